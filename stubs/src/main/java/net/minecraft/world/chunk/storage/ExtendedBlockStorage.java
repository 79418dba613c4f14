// Stand-in for Minecraft's ExtendedBlockStorage (the host is not rebuilt): a 16-high section with its states and light.
// The project's patch replaces field_177488_d with its own container; a test sets it as the patch would.
package net.minecraft.world.chunk.storage;

import net.minecraft.block.state.IBlockState;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;

public class ExtendedBlockStorage {
    private final int yBase;
    public BlockStateContainer field_177488_d = new BlockStateContainer();
    private final NibbleArray blockLight = new NibbleArray();
    private final NibbleArray skyLight;

    public ExtendedBlockStorage(int yBase, boolean hasSky) {
        this.yBase = yBase;
        skyLight = hasSky ? new NibbleArray() : null;
    }

    public IBlockState func_177485_a(int x, int y, int z) { return field_177488_d.func_186016_a(x, y, z); }

    public void func_177484_a(int x, int y, int z, IBlockState state) { field_177488_d.func_186013_a(x, y, z, state); }

    public BlockStateContainer func_186049_g() { return field_177488_d; }

    public NibbleArray func_76671_l() { return skyLight; }

    public NibbleArray func_76661_k() { return blockLight; }

    public int func_76670_c(int x, int y, int z) { return skyLight.func_177480_a(y << 8 | z << 4 | x); }

    public void func_76657_c(int x, int y, int z, int v) { skyLight.func_177482_a(y << 8 | z << 4 | x, v); }

    public int func_76674_d(int x, int y, int z) { return blockLight.func_177480_a(y << 8 | z << 4 | x); }

    public void func_76677_d(int x, int y, int z, int v) { blockLight.func_177482_a(y << 8 | z << 4 | x, v); }
}
