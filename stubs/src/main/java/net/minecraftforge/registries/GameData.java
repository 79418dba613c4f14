// Stand-in for Forge's GameData (the host is not rebuilt).
package net.minecraftforge.registries;

public class GameData {
    private static final int MAX_BLOCK_ID = 4095;
}
