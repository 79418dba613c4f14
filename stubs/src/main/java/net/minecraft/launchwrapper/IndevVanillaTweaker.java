// Stand-in for LaunchWrapper's IndevVanillaTweaker (the host is not rebuilt).
package net.minecraft.launchwrapper;

public class IndevVanillaTweaker implements ITweaker {
    public void injectIntoClassLoader(LaunchClassLoader classLoader) {}
}
