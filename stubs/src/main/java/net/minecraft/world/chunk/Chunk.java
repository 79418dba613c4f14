// Stand-in for Minecraft's Chunk (the host is not rebuilt): 16 sections, height map, entity lists and flags.
package net.minecraft.world.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public class Chunk {
    public final int field_76635_g, field_76647_h;
    private final World world;
    private final ExtendedBlockStorage[] sections = new ExtendedBlockStorage[16];
    private final int[] heightMap = new int[256];
    private final Map tileEntities = new HashMap();
    private final ClassInheritanceMultiMap[] entityLists = new ClassInheritanceMultiMap[16];
    public boolean loaded = true, lightPopulated = true, populated = true, modified, unsaved, dirty;
    public long inhabitedTime;
    private int field_82912_p;
    private final int[] field_76638_b = new int[256];
    private boolean field_76650_s;

    public Chunk(World world, int x, int z) {
        this.world = world;
        field_76635_g = x;
        field_76647_h = z;
        for (int i = 0; i < 16; i++) entityLists[i] = new ClassInheritanceMultiMap();
    }

    public World func_177412_p() { return world; }

    public ExtendedBlockStorage[] func_76587_i() { return sections; }

    public int[] func_177445_q() { return heightMap; }

    public int func_76611_b(int x, int z) { return heightMap[z << 4 | x]; }

    public int func_177442_v() { return field_82912_p; }

    public IBlockState func_186032_a(int x, int y, int z) {
        ExtendedBlockStorage s = y >> 4 < 16 ? sections[y >> 4] : null;
        return s == null ? Blocks.field_150350_a.func_176223_P() : s.func_177485_a(x & 15, y & 15, z & 15);
    }

    public IBlockState func_177435_g(BlockPos pos) { return func_186032_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()); }

    public Biome func_177411_a(BlockPos pos, Object biomes) { return null; }

    public Map func_177434_r() { return tileEntities; }

    public ClassInheritanceMultiMap[] func_177429_s() { return entityLists; }

    public long func_177416_w() { return inhabitedTime; }

    public boolean func_177419_t() { return loaded; }

    public boolean func_177423_u() { return lightPopulated; }

    public boolean func_186035_j() { return populated; }

    public void func_177421_e(boolean b) { modified = b; }

    public void func_177427_f(boolean b) { unsaved = b; }

    public void func_177446_d(boolean b) { dirty = b; }
}
