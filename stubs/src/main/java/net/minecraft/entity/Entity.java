// Stand-in for Minecraft's Entity (the host is not rebuilt): a box, a world, a team and the collision hooks subclasses override.
package net.minecraft.entity;

import net.minecraft.network.datasync.DataParameter;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

public class Entity {
    public World world;
    public AxisAlignedBB box;
    public Team team;
    public boolean pushable = true, outsideBorder;

    public AxisAlignedBB func_174813_aQ() { return box; }

    public AxisAlignedBB func_70046_E() { return null; }

    public AxisAlignedBB func_70114_g(Entity other) { return null; }

    public Entity[] func_70021_al() { return null; }

    public boolean func_70104_M() { return pushable; }

    public Team func_96124_cp() { return team; }

    public boolean func_184223_x(Entity other) { return false; }

    public World func_130014_f_() { return world; }

    public boolean func_174832_aS() { return outsideBorder; }

    public void func_174821_h(boolean b) { outsideBorder = b; }

    public void func_184206_a(DataParameter key) {}

    public boolean shouldRenderInPass(int pass) { return pass == 0; }

    public boolean func_184215_y(Entity viewer) { return false; }
}
