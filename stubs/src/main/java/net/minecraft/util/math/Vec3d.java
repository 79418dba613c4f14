// Stand-in for Minecraft's Vec3d (the host is not rebuilt).
package net.minecraft.util.math;

public class Vec3d {
}
