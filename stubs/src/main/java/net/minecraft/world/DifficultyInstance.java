// Stand-in for Minecraft's DifficultyInstance (the host is not rebuilt).
package net.minecraft.world;

public class DifficultyInstance {
    public DifficultyInstance(Object difficulty, long worldTime, long chunkTime, float moonPhase) {}
}
