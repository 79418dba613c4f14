// Stand-in for Minecraft's MinecraftServer (the host is not rebuilt): a running flag, a tick counter and the operators.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.HashSet;
import java.util.Set;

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
        public final Set<GameProfile> operators = new HashSet<>();

        public boolean func_152596_g(GameProfile profile) { return operators.contains(profile); }
    }
}
