// Stand-in for Minecraft's BiomeDecorator (the host is not rebuilt).
package net.minecraft.world.biome;

public class BiomeDecorator {
}
