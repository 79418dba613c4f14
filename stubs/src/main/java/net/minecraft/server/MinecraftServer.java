// Stand-in for Minecraft's MinecraftServer (the host is not rebuilt): a running flag and a tick counter.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

public class MinecraftServer {
    private boolean field_71296_Q;
    public volatile boolean running = true;
    public boolean dedicated;
    public int ticks;
    public final PlayerList players = new PlayerList();

    public boolean func_71278_l() { return running; }

    public void func_71217_p() { ticks++; }

    public boolean func_152345_ab() { return true; }

    public boolean func_71262_S() { return dedicated; }

    public PlayerList func_184103_al() { return players; }

    public static class PlayerList {
        public boolean func_152596_g(GameProfile profile) { return false; }
    }
}
