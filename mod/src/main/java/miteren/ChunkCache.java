/*
 * Answers block, biome, solidity, power, air and light queries from chunks held in a ChunkBuffer,
 * finding each chunk through Util by position. The solidity, power, air and light queries first
 * check that y lies in [0, height) and that a chunk was found, and fall back to a fixed answer
 * otherwise. The world field is read only for the world type and for the sky light flag in the
 * light query.
 */
package miteren;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Biomes;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.Chunk$EnumCreateEntityType;

final class ChunkCache implements IBlockAccess
{

    public final ChunkBuffer chunkStorage;
    private World world;
    public final int height;

    @Override
    public final Biome func_180494_b(BlockPos pos)
    {
        Chunk chunk;
        // A missing chunk yields Biomes.field_76772_c; otherwise the chunk resolves the biome with
        // an object taken from its own world, not from this cache's world field.
        return (chunk = Util.getChunkAt(this, pos)) == null ? Biomes.field_76772_c
                : chunk.func_177411_a(pos, chunk.func_177412_p().func_72959_q());
    }

    public final WorldType func_175624_G()
    {
        return this.world.func_175624_G();
    }

    public final boolean isSideSolid(BlockPos pos, EnumFacing facing, boolean _default)
    {
        Chunk chunk;
        // Out-of-range y or a missing chunk returns the caller's _default without reading any
        // state.
        return pos.func_177956_o() >= 0 && pos.func_177956_o() < this.height
                && (chunk = Util.getChunkAt(this, pos)) != null ? chunk.func_177435_g(pos).isSideSolid(this, pos, facing)
                : _default;
    }

    public final TileEntity func_175625_s(BlockPos pos)
    {
        return Util.getTileEntity(this, pos, Chunk$EnumCreateEntityType.CHECK);
    }

    public final int func_175627_a(BlockPos pos, EnumFacing facing)
    {
        Chunk chunk;
        IBlockState state;
        // The AIR test is by reference and short-circuits, so air, out-of-range and missing-chunk
        // positions give 0 without calling func_185893_b.
        return pos.func_177956_o() >= 0 && pos.func_177956_o() < this.height
                && (chunk = Util.getChunkAt(this, pos)) != null
                && (state = chunk.func_177435_g(pos)) != BlockStates.AIR ? state.func_185893_b(this,
                        pos, facing) : 0;
    }

    public final boolean func_175623_d(BlockPos pos)
    {
        Chunk chunk;
        IBlockState state;
        // Only a non-AIR state reaches the block's own isAir, so such a block can still report
        // itself as air; every other case counts as air.
        if (pos.func_177956_o() >= 0 && pos.func_177956_o() < this.height
                && (chunk = Util.getChunkAt(this, pos)) != null
                && (state = chunk.func_177435_g(pos)) != BlockStates.AIR)
        {
            return state.func_177230_c().isAir(state, this, pos);
        }
        return true;
    }

    /**
     * Packs sky light shifted left 20 with block light shifted left 4, the blockLight argument
     * acting as a floor; sky 15 and block 7 give 15 << 20 | 7 << 4 = 15728752.
     */
    @Override
    public final int func_175626_b(BlockPos pos, int blockLight)
    {
        int x = pos.func_177958_n();
        int y = pos.func_177956_o();
        int z = pos.func_177952_p();
        boolean hasSkyLight = this.world.field_73011_w.func_191066_m();
        Chunk chunk;
        int skyLight;
        if (y >= 0 && y < this.height
                && (chunk = Util.getChunk(this, x, z)) != null)
        {
            // When func_185916_f is false the light stored at this exact position is read; when
            // true, the neighbour scan below is used instead.
            if (!chunk.func_186032_a(x, y, z).func_185916_f())
            {
                // Masking with 15 gives the in-chunk coordinate and also works for negative x: x =
                // -1 gives 15.
                int localX = x & 15;
                int localZ = z & 15;
                skyLight = hasSkyLight ? Util.getLight(chunk, localX, y, localZ, true) : 0;
                blockLight = Math.max(Util.getLight(chunk, localX, y, localZ, false),
                        blockLight);
            } else
            {
                // take the brightest neighbour
                skyLight = 0;
                EnumFacing[] facings = EnumFacing.field_82609_l;
                int facingCount = facings.length;
                int index = 0;
                while (index < facingCount)
                {
                    EnumFacing facing;
                    // DOWN is skipped at y = 0 and UP at y = height - 1, so neighbourY never
                    // leaves [0, height).
                    if ((!(facing = facings[index]).equals(EnumFacing.DOWN)
                            || y != 0)
                            && (!facing.equals(EnumFacing.UP)
                            || y != this.height - 1))
                    {
                        int neighbourX = x + facing.func_82601_c();
                        int neighbourY = y + facing.func_96559_d();
                        int neighbourZ = z + facing.func_82599_e();
                        Chunk neighbour;
                        // A neighbour in a missing chunk adds nothing; if every checked neighbour
                        // is missing, sky light stays 0 and block light keeps its incoming value.
                        if ((neighbour = Util.getChunk(this, neighbourX, neighbourZ)) != null)
                        {
                            int localX = neighbourX & 15;
                            int localZ = neighbourZ & 15;
                            if (hasSkyLight)
                            {
                                skyLight = Math.max(skyLight,
                                        Util.getLight(neighbour, localX, neighbourY, localZ, true));
                            }

                            blockLight = Math.max(blockLight, Util.getLight(neighbour, localX, neighbourY, localZ, false));
                        }
                    }

                    ++index;
                }
            }
        } else
        {
            // Reports full sky light, 15, when the world has sky light, and leaves block light as
            // passed in.
            skyLight = hasSkyLight ? 15 : 0;
        }

        return skyLight << 20 | blockLight << 4;
    }

    public ChunkCache(World world, ChunkBuffer chunkBuffer)
    {
        this.chunkStorage = chunkBuffer;
        this.world = world;
        // Height is counted in blocks, 16 per unit of chunkBuffer.height, so 16 gives 256.
        this.height = chunkBuffer.height << 4;
    }

    @Override
    public final IBlockState func_180495_p(BlockPos pos)
    {
        return Util.getBlockState(this, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }
}
