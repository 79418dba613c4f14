// Stand-in for Minecraft's AxisAlignedBB (the host is not rebuilt).
package net.minecraft.util.math;

public class AxisAlignedBB {
    public final double field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f;

    public AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        field_72340_a = Math.min(minX, maxX); field_72338_b = Math.min(minY, maxY); field_72339_c = Math.min(minZ, maxZ);
        field_72336_d = Math.max(minX, maxX); field_72337_e = Math.max(minY, maxY); field_72334_f = Math.max(minZ, maxZ);
    }

    public boolean func_72326_a(AxisAlignedBB o) {
        return func_186668_a(o.field_72340_a, o.field_72338_b, o.field_72339_c, o.field_72336_d, o.field_72337_e, o.field_72334_f);
    }

    public boolean func_186668_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return field_72340_a < maxX && field_72336_d > minX && field_72338_b < maxY && field_72337_e > minY && field_72339_c < maxZ && field_72334_f > minZ;
    }
}
