// Stand-in for LaunchWrapper's VanillaTweaker (the host is not rebuilt).
package net.minecraft.launchwrapper;

public class VanillaTweaker implements ITweaker {
    public void injectIntoClassLoader(LaunchClassLoader classLoader) {}
}
