// Stand-in for Minecraft's BlockColors (the host is not rebuilt).
package net.minecraft.client.renderer.color;

public class BlockColors {
}
