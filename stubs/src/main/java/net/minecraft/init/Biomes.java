// Stand-in for Minecraft's Biomes (the host is not rebuilt).
package net.minecraft.init;

import net.minecraft.world.biome.Biome;

public class Biomes {
    public static final Biome field_76787_r = new Biome(), field_76772_c = new Biome();
}
