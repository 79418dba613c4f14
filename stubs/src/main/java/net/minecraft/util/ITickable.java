// Stand-in for Minecraft's ITickable (the host is not rebuilt).
package net.minecraft.util;

public interface ITickable {
}
