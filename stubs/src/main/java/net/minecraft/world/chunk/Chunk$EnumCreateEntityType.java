// Stand-in for Minecraft's Chunk.EnumCreateEntityType (the host is not rebuilt); the project names it with '$'.
package net.minecraft.world.chunk;

public enum Chunk$EnumCreateEntityType {
    CHECK
}
