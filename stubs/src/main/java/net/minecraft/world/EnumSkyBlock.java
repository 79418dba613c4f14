// Stand-in for Minecraft's EnumSkyBlock (the host is not rebuilt).
package net.minecraft.world;

public enum EnumSkyBlock {
    SKY, BLOCK
}
