// Stand-in for Minecraft's EntityPlayer (the host is not rebuilt).
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

public class EntityPlayer extends EntityLivingBase {
    public boolean spectator;
    public GameProfile profile;
    public MinecraftServer server;

    public boolean func_175149_v() { return spectator; }

    public boolean func_175144_cb() { return true; }

    public void func_145747_a(ITextComponent message) {}

    public GameProfile func_146103_bH() { return profile; }

    public MinecraftServer func_184102_h() { return server; }
}
