// Stand-in for Minecraft's RenderHelper (the host is not rebuilt).
package net.minecraft.client.renderer;

public class RenderHelper {
    public static void func_74519_b() {}
}
