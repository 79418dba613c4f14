// Stand-in for Minecraft's WorldType (the host is not rebuilt).
package net.minecraft.world;

public class WorldType {
}
