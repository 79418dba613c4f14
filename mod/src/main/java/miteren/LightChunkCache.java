package miteren;

import java.util.Arrays;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

/**
 * The 3x3 chunks around one chunk, as the light engine reads them: slots start as EMPTY_CHUNK and
 * are filled from the world on first use (BbcodeNode.loadCachedChunk). As an IBlockAccess it reads
 * the world's chunks.
 */
final class LightChunkCache implements IBlockAccess {

    static final Chunk EMPTY_CHUNK = new Chunk(null, 0, 0);

    final Chunk[] chunks = new Chunk[9];
    final int minChunkX, minChunkZ;
    final World world;

    LightChunkCache(Chunk chunk) {
        Arrays.fill(chunks, EMPTY_CHUNK);
        minChunkX = chunk.field_76635_g - 1;
        minChunkZ = chunk.field_76647_h - 1;
        world = chunk.func_177412_p();
        chunks[4] = chunk;
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        return world.func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4).func_177435_g(pos);
    }

    @Override
    public Biome func_180494_b(BlockPos pos) {
        return world.func_180494_b(pos);
    }

    /** Sky light at bit 20 and block light at bit 4; blockLight is a floor for the block light. */
    @Override
    public int func_175626_b(BlockPos pos, int blockLight) {
        int y = pos.func_177956_o();
        Chunk chunk = world.func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        ExtendedBlockStorage data = y >= 0 && y < 256 ? chunk.func_76587_i()[y >> 4] : null;
        int x = pos.func_177958_n() & 15, z = pos.func_177952_p() & 15;
        int sky = data != null && data.func_76671_l() != null ? data.func_76670_c(x, y & 15, z)
                : world.field_73011_w.func_191066_m() && y >= chunk.func_76611_b(x, z) ? 15 : 0;
        int block = data != null ? data.func_76674_d(x, y & 15, z) : 0;
        return sky << 20 | Math.max(block, blockLight) << 4;
    }
}
