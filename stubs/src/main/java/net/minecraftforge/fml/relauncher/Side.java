// Stand-in for Forge's Side (the host is not rebuilt).
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT, SERVER
}
