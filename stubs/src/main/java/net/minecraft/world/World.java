// Stand-in for Minecraft's World (the host is not rebuilt): its chunks, lists, flags and border.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class World implements IBlockAccess {
    public static double MAX_ENTITY_RADIUS = 2.0D;
    public final Provider field_73011_w = new Provider();
    public boolean field_72995_K, field_147481_N;
    public List field_147482_g = new ArrayList(), field_147484_a = new ArrayList(), field_175730_i = new ArrayList(), field_72996_f = new ArrayList(), field_73007_j = new ArrayList();
    public WorldBorder border = new WorldBorder();
    public IChunkProvider chunkProvider;
    public long time;

    public IChunkProvider func_72863_F() { return chunkProvider; }

    public Chunk func_72964_e(int x, int z) { return chunkProvider.func_186026_b(x, z); }

    public IBlockState func_180495_p(BlockPos pos) {
        Chunk c = func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        return c == null ? null : c.func_177435_g(pos);
    }

    public Biome func_180494_b(BlockPos pos) { return null; }

    public int func_175626_b(BlockPos pos, int blockLight) { return blockLight; }

    public void func_147458_c(int x1, int y1, int z1, int x2, int y2, int z2) {}

    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {}

    public float func_130001_d() { return 0F; }

    public Object func_175659_aa() { return null; }

    public long func_72820_D() { return time; }

    public Object func_72959_q() { return null; }

    public WorldType func_175624_G() { return null; }

    public WorldBorder func_175723_af() { return border; }

    public boolean func_191503_g(Entity e) {
        AxisAlignedBB b = e.func_174813_aQ();
        return b.field_72340_a > border.minX && b.field_72336_d < border.maxX && b.field_72339_c > border.minZ && b.field_72334_f < border.maxZ;
    }

    public static class Provider {
        public boolean hasSkyLight = true;

        public boolean func_191066_m() { return hasSkyLight; }
    }
}
