package miteren;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * Server side has no local player and is never ready. It is active only when a server exists and
 * func_152345_ab returns true.
 */
public class ServerSideProxy implements PlayerSource {

   @Override
   public final EntityPlayer getPlayer() {
      return null;
   }

   @Override
   public final boolean isReady() {
      return false;
   }

   @Override
   public final boolean isActive() {
      MinecraftServer server;
      if ((server = FMLCommonHandler.instance().getMinecraftServerInstance()) != null && server.func_152345_ab()) {
         return true;
      } else {
         return false;
      }
   }
}
