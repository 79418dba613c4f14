package miteren;

import miteren.bootstrap.FcBootstrap;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class ClientSideProxy implements PlayerSource {

   @Override
   public final boolean isActive() {
      MinecraftServer server;
      if ((server = FMLCommonHandler.instance().getMinecraftServerInstance()) != null && server.func_152345_ab()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Without OptiFine, the option's maximum is capped at the configured distance first, then a
    * higher current setting is lowered to it. ChunkAccessHelper.init runs either way.
    */
   public ClientSideProxy() {
      if (!AsmUtil.isModLoaded(KnownMod.OptiFine)) {
         int maxDistance = AsmUtil.renderDistanceOf(FcBootstrap.getConfig().transparentTweaks.maxRenderDistance);
         GameSettings.Options.RENDER_DISTANCE.func_148263_a(maxDistance);
         if (Minecraft.func_71410_x().field_71474_y.field_151451_c > maxDistance) {
            Minecraft.func_71410_x().field_71474_y.field_151451_c = maxDistance;
         }
      }

      ChunkAccessHelper.ensureInitialized();
   }

   @Override
   public final boolean isReady() {
      return Minecraft.func_71410_x().func_152345_ab();
   }

   @Override
   public final EntityPlayer getPlayer() {
      return Minecraft.func_71410_x().field_71439_g;
   }

   static {
      // Checked once on class load: ChunkProviderClient must hold a Long2ObjectMap field.
      AsmUtil.checkFieldType(ChunkProviderClient.class, Long2ObjectMap.class, true);
   }
}
