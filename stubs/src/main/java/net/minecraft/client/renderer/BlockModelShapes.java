// Stand-in for Minecraft's BlockModelShapes (the host is not rebuilt).
package net.minecraft.client.renderer;

public class BlockModelShapes {
}
