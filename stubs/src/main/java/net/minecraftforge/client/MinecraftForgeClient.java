// Stand-in for Forge's MinecraftForgeClient (the host is not rebuilt).
package net.minecraftforge.client;

public class MinecraftForgeClient {
    public static int getRenderPass() { return 0; }
}
