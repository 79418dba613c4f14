// Stand-in for LaunchWrapper's ITweaker (the host is not rebuilt).
package net.minecraft.launchwrapper;

public interface ITweaker {
    void injectIntoClassLoader(LaunchClassLoader classLoader);
}
