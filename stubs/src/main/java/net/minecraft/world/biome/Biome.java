// Stand-in for Minecraft's Biome (the host is not rebuilt).
package net.minecraft.world.biome;

public class Biome {
}
