// Stand-in for Minecraft's ItemColors (the host is not rebuilt).
package net.minecraft.client.renderer.color;

public class ItemColors {
}
