// Stand-in for Minecraft's WorldBorder (the host is not rebuilt): the bounds on x and z.
package net.minecraft.world.border;

public class WorldBorder {
    public double minX = -Double.MAX_VALUE, maxX = Double.MAX_VALUE, minZ = -Double.MAX_VALUE, maxZ = Double.MAX_VALUE;

    public double func_177726_b() { return minX; }

    public double func_177728_d() { return maxX; }

    public double func_177736_c() { return minZ; }

    public double func_177733_e() { return maxZ; }
}
