// Stand-in for LaunchWrapper's AlphaVanillaTweaker (the host is not rebuilt).
package net.minecraft.launchwrapper;

public class AlphaVanillaTweaker implements ITweaker {
    public void injectIntoClassLoader(LaunchClassLoader classLoader) {}
}
