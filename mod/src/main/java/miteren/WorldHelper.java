/*
 * Static hooks for chunk lighting, entity and block collision gathering, biome decoration
 * guarding, tile entity registration, thread checks, fast arctangent math and the server tick
 * loop, most delegating to BbcodeNode, ArrayUtils and AsmUtil. relightChunk builds bit layers of
 * opaque and light-emitting blocks in thread-local buffers, propagates them with
 * BbcodeNode.propagateLevelSets and writes them back with applyLevels. markChunkDirty spreads
 * light across the four chunk edges once all four diagonal neighbours pass func_177423_u. The
 * collision methods scan the chunks overlapping a padded box and append into one list.
 * beginDecoration and endDecoration share the static DecorationGuard state and must be called in
 * pairs.
 */
package miteren;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer.StateImplementation;
import net.minecraft.block.state.IBlockState;
import net.minecraft.crash.CrashReport;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.Team;
import net.minecraft.scoreboard.Team.CollisionRule;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.ITickable;
import net.minecraft.util.IntHashMap;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockPos.MutableBlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeDecorator;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.common.DimensionManager;

import org.apache.logging.log4j.Logger;

public class WorldHelper {
	/**
	 * Log category used by logException for debug-level exception reports.
	 */
	private static final Category excLog = new NamedCategory("ExcLog");

	/**
	 * True only when all three chunk checks pass and the flag read through ChunkFields.chunkField
	 * is clear; relightChunk sets that flag and markChunkDirty clears it.
	 */
	public static boolean isChunkReady(Chunk chunk) {
		return (chunk.func_186035_j() && chunk.func_177419_t() && chunk.func_177423_u() && !ArrayUtils.getChunkFlag(ChunkFields.chunkField, chunk));
	}

	public static void reportCrash(CrashReport report, String category, Throwable exception) {
		BbcodeNode.trimStackTrace(exception);
	}

	public static void onChunkUnload(Chunk chunk) {
	}

	public static void relightChunk(Chunk chunk) {
		// Nothing runs unless func_177419_t holds for this chunk.
		if (chunk.func_177419_t()) {
			int chunkX = chunk.field_76635_g;
			int chunkZ = chunk.field_76647_h;
			World world = chunk.func_177412_p();
			IChunkProvider chunkProvider = world.func_72863_F();
			// When field_72995_K is false, the neighbours at -X-Z, -X and -Z must be loaded and
			// pass the same check, or the method returns with nothing changed.
			if (!world.field_72995_K) {
				Chunk chunk0 = chunkProvider.func_186026_b(chunkX - 1, chunkZ - 1);
				if (chunk0 == null || !chunk0.func_177419_t())
					return;
				Chunk chunk1 = chunkProvider.func_186026_b(chunkX - 1, chunkZ);
				if (chunk1 == null || !chunk1.func_177419_t())
					return;
				Chunk chunk2 = chunkProvider.func_186026_b(chunkX, chunkZ - 1);
				if (chunk2 == null || !chunk2.func_177419_t())
					return;
			}

			// Scratch buffers come from a thread-local and are reused between calls, which is why
			// every layer is cleared below before use.
			ChunkLayers layers = (ChunkLayers) ChunkReflectionFields.threadLocalCache.get();
			LightChunkCache cache = BbcodeNode.chunkCacheFor(chunk);
			MutableBlockPos cursor = layers.cursor;
			ExtendedBlockStorage[] storageArray = chunk.func_76587_i();
			LongBitSet baseLayer = layers.blockIds;
			LongBitSet[] lightLayers = layers.sectionLayers;
			// flags holds 4-bit opacities, 16 per long; one section of 4096 blocks needs 256
			// longs, so storageArray.length * 256 words are reset.
			long[] flags = layers.packedBits;
			boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();

			// baseLayer collects opaque blocks that emit nothing, and lightLayers[n] collects
			// blocks emitting level n + 1, so 15 layers cover levels 1 to 15.
			AsmUtil.clearBits(baseLayer);
			for (int i = 0; i < 15; i++)
				AsmUtil.clearBits(lightLayers[i]);
			// every block starts with an opacity of 1, packed as 4 bits per block
			Arrays.fill(flags, 0, storageArray.length * 256, 0x1111111111111111L);

			for (int y = 0; y < storageArray.length; y++) {
				ExtendedBlockStorage storage = storageArray[y];
				// A null section adds no layer bits and keeps the default opacity of 1.
				if (storage == null)
					continue;

				// Stored light in each present section is zeroed before new levels are computed;
				// the second array only when hasSky.
				Arrays.fill(storage.func_76661_k().func_177481_a(), (byte) 0);
				if (hasSky)
					Arrays.fill(storage.func_76671_l().func_177481_a(), (byte) 0);

				BlockStateContainer states = storage.func_186049_g();

				int offsetX = chunk.field_76635_g << 4;
				// Chunk coordinates times 16 give this chunk's world block origin.
				int offsetZ = chunk.field_76647_h << 4;
				{
					long[] f = flags;
					LongBitSet baseLm = baseLayer;
					LongBitSet[] lms = lightLayers;
					MutableBlockPos cur = cursor;
					int baseZ = offsetZ;
					int offX = offsetX;
					int baseY = y << 4;
					BlockStateContainer palette = states;
					LightChunkCache cc = cache;
					for (int dy = 0; dy < 16; dy++) {
						int posY = baseY + dy;
						for (int dz = 0; dz < 16; dz++) {
							int posZ = baseZ + dz;
							for (int dx = 0; dx < 16; dx++) {
								// The palette lookup uses the section-local index with dy, while
								// index below uses the absolute posY so each bit position is
								// unique across the whole chunk.
								IBlockState iblockstate = BbcodeNode.getStateAt(palette, dx | (dz << 4) | (dy << 8));
								if (iblockstate == BlockStates.AIR)
									continue;
								// column-major index within the chunk: x | z << 4 | y << 8
								int index = dx | (dz << 4) | (posY << 8);
								// index >>> 8 recovers posY, so the cursor holds world
								// coordinates. Example: dx 3, dz 2, posY 70 gives index 3 | 32 |
								// 17920 = 17955, and 17955 >>> 8 = 70.
								cur.func_181079_c(offX + dx, index >>> 8, posZ);
								int opacity = iblockstate.getLightOpacity(cc, cur);
								int emitted = iblockstate.getLightValue(cc, cur);
								// Opacity 15 or more goes into baseLayer if nothing is emitted,
								// else into the layer for the emitted level; its opacity nibble
								// stays at the filled value 1.
								if (opacity >= 15) {
									if (emitted == 0)
										AsmUtil.addBit(baseLm, index);
									else
										AsmUtil.addBit(lms[emitted - 1], index);
								} else {
									if (emitted > 0)
										AsmUtil.addBit(lms[emitted - 1], index);
									// Opacities of 0 and 1 keep the filled value 1, so only larger
									// ones are written.
									if (opacity > 1) {
										// Nibble address is word index >>> 4 at shift (index & 15)
										// * 4. Example: index 17955 lands in word 1122 at shift
										// 12, replacing bits 12 to 15 with the opacity.
										int i = index >>> 4;
										int s = (index & 15) << 2;
										f[i] = (f[i] & ~(0xFL << s)) | ((long) opacity << s);
									}
								}
							}
						}
					}
				}
			}
			// Highest absolute y covered by the sections; 16 sections give 255.
			int maxSectY = (storageArray.length << 4) - 1;

			LongBitSet metadata;
			// With sky, the opaque bits are copied into layers.metadata and the copy goes to the
			// block-light pass, leaving baseLayer for the sky pass below; without sky, baseLayer
			// is passed directly.
			if (hasSky) {
				metadata = layers.metadata;
				LongBitSet baseLm = baseLayer;
				LongBitSet metadataLm = metadata;

				// copy the opaque block bits into the metadata layer
				if (baseLm.maxBit == -1) {
					// A maxBit of -1 marks an empty set, so metadata words up to its old highest
					// bit are zeroed.
					if (metadataLm.maxBit != -1) {
						int maxWord = metadataLm.maxBit >> 6;
						for (int i = 0; i <= maxWord; i++)
							metadataLm.bits[i] = 0L;
					}
				} else if (metadataLm.maxBit <= baseLm.maxBit) {
					// Number of words holding baseLm's bits, e.g. maxBit 130 gives (130 >> 6) + 1
					// = 3; the array is regrown when metadata's is shorter.
					int newOffset = (baseLm.maxBit >> 6) + 1;
					if (metadataLm.bits.length < newOffset) {
						metadataLm.bits = Arrays.copyOf(baseLm.bits, newOffset);
					} else {
						System.arraycopy(baseLm.bits, 0, metadataLm.bits, 0, newOffset);
					}
				} else {
					// Metadata had set words beyond baseLm's last, so those words are zeroed up to
					// metadata's old last word.
					int offset = (baseLm.maxBit >> 6) + 1;
					System.arraycopy(baseLm.bits, 0, metadataLm.bits, 0, offset);
					int v = metadataLm.maxBit >> 6;
					while (offset <= v) {
						metadataLm.bits[offset++] = 0L;
					}
				}
				// maxBit is set last because the branches above read the old value.
				metadataLm.maxBit = baseLm.maxBit;
			} else {
				metadata = baseLayer;
			}

			// Block-light pass: the emitted layers propagate with the opaque set and the opacity
			// nibbles up to maxSectY, then applyLevels writes them with false, where the sky pass
			// below uses true.
			BbcodeNode.propagateLevelSets(lightLayers, metadata, flags, maxSectY);
			BbcodeNode.applyLevels(lightLayers, chunk, false);

			if (hasSky) {
				// The sky pass reuses the same layers, so they are cleared again; lightLayers[14],
				// the level-15 slot, seeds the sky.
				for (int i = 0; i < 15; i++)
					AsmUtil.clearBits(lightLayers[i]);
				int maxHeight = 0;
				int[] heightMap = chunk.func_177445_q();
				LongBitSet skyLayer = lightLayers[14];
				// maxHeight is the largest height map value over all 256 columns; if every value
				// is 0 the sky layer stays empty.
				for (int column : heightMap) {
					if (column > maxHeight)
						maxHeight = column;
				}

				if (maxHeight != 0) {
					// Every column is seeded at y = maxHeight, and each column also from its own
					// height up to maxHeight - 1. Example: maxHeight 70 seeds bits 17920 to 18175,
					// and a column of height 64 also gets y 64 to 69.
					int fromIndex = maxHeight << 8;
					int toIndex = fromIndex + 256;

					ArrayUtils.setBitRange(skyLayer, fromIndex, toIndex);
					for (int cX = 0; cX < 256; cX++) {
						int cHeight = heightMap[cX];
						for (int cY = cHeight; cY < maxHeight; cY++) {
							AsmUtil.addBit(skyLayer, cX | (cY << 8));
						}
					}
				}

				// Sky propagation is bounded by maxHeight - 1 and uses baseLayer, which the block
				// pass did not receive.
				BbcodeNode.propagateLevelSets(lightLayers, baseLayer, flags, maxHeight - 1);
				LongBitSet skyLm = lightLayers[14];
				ExtendedBlockStorage[] ebss = storageArray;
				int sectY = maxHeight;
				int pos = sectY << 8;
				int sect = sectY >>> 4;

				// clear the sky layer bits of the layer above the highest column
				int endPos = pos + 256;
				// endPos is pos + 256, so pos > endPos only holds on int overflow.
				if (pos < 0 || pos > endPos)
					throw new IllegalArgumentException("invalid positions");
				// Only words up to skyLm.maxBit can hold set bits, so the cleared range is cut at
				// maxBit + 1.
				if (pos != endPos && pos <= skyLm.maxBit) {
					int end = Math.min(endPos, skyLm.maxBit + 1);
					int startWord = pos >> 6;
					int startBit = pos & 63;
					// endWord is exclusive and rounded up; endBit 0 means the range ends on a word
					// boundary. Example: pos 17920 gives startWord 280, startBit 0; end 18176
					// gives endWord 284, endBit 0, so words 280 to 283 are zeroed whole.
					int endWord = end + 63 >> 6;
					int endBit = end & 63;
					// A range inside one word is cleared with a single mask of endBit - startBit
					// bits.
					if (startWord == endWord - 1 && endBit > startBit) {
						skyLm.bits[startWord] &= ~(ArrayUtils.lowBitMask(endBit - startBit) << startBit);
					} else {
						if (startBit > 0) {
							skyLm.bits[startWord] &= ArrayUtils.lowBitMask(startBit);
							startWord++;
						}
						if (endBit > 0) {
							skyLm.bits[endWord - 1] &= ~ArrayUtils.lowBitMask(endBit);
							endWord--;
						}
						for (; startWord < endWord; startWord++)
							skyLm.bits[startWord] = 0L;
					}
					// If the tail was cleared, maxBit falls back to the last set bit below pos, or
					// -1 when pos is 0.
					if (end > skyLm.maxBit)
						skyLm.maxBit = pos == 0 ? -1 : ArrayUtils.previousSetBit(skyLm, pos - 1);
				}

				assert ArrayUtils.previousSetBit(skyLm, Integer.MAX_VALUE) < pos;

				// If maxHeight is not on a section boundary, its section's second light array is
				// filled with 0xFF (two nibbles of 15) from that layer to the top, and sections
				// above are filled whole. Example: pos 17920 gives (17920 & 0xFFF) >>> 1 = 768,
				// the byte where y 70 starts.
				if ((sectY & 15) != 0) {
					ExtendedBlockStorage ebs = ebss[sect];
					if (ebs != null)
						Arrays.fill(ebs.func_76671_l().func_177481_a(), (pos & 0xFFF) >>> 1, 2048, (byte) 0xFF);
					else
						assert false;
					sect++;
				}
				for (int sectIndex = sect; sectIndex < ebss.length; sectIndex++) {
					ExtendedBlockStorage ebs = ebss[sectIndex];
					if (ebs != null)
						Arrays.fill(ebs.func_76671_l().func_177481_a(), (byte) 0xFF);
				}

				BbcodeNode.applyLevels(lightLayers, chunk, true);
			}

			// Setting the ChunkFields flag makes isChunkReady false until markChunkDirty clears
			// it.
			chunk.func_177421_e(true);
			ArrayUtils.setChunkFlag(ChunkFields.chunkField, chunk, true);

			if (world.field_72995_K) {
				// The range spans x and z from chunk origin to origin + 16 and y up to section
				// count times 16.
				world.func_147458_c(chunkX << 4, 0, chunkZ << 4, (chunkX + 1) << 4, chunk.func_76587_i().length << 4, (chunkZ + 1) << 4);
			} else {
				chunk.func_177427_f(true);
			}
		}
	}

	public static void logException(Throwable exception) {
		ArrayUtils.log(LogLevel.DEBUG, excLog, "Detected an exception.", exception);
	}

	public static DifficultyInstance getDifficultyAt(World world, BlockPos pos) {
		return BbcodeNode.getDifficultyAt(world, pos);
	}

	public static IntHashMap createIntHashMap() {
		return new FastIntHashMap();
	}

	public static void checkClientThread() {
		// The failure is logged before it is thrown, so it leaves a log entry even if the caller
		// catches it.
		if (!MiterenModContainer.proxy.isReady()) {
			IllegalStateException exception = new IllegalStateException("invalid thread (expecting client): " + Thread.currentThread().getName());
			AsmUtil.error(Logs.generalCategory, "Thread check failed.", exception);
			throw exception;
		}
	}

	/**
	 * Approximates atan with an odd polynomial on v = |f| or 1/|f|, whichever is at most 1, then
	 * uses atan(x) = pi/2 - atan(1/x) and atan(-x) = -atan(x). Example: f = 1 gives 1 - 0.3276 +
	 * 0.1593 - 0.0465 = 0.7852, near pi/4 = 0.7854.
	 */
	public static double fastAtan(double f) {
		final double a3 = -0.327622764;
		final double a5 = 0.15931422;
		final double a7 = -0.0464964749;
		double abs = Math.abs(f);
		double v = abs <= 1.0D ? abs : (1.0D / abs);
		double square = v * v;
		// Horner form of v + a3 v^3 + a5 v^5 + a7 v^7.
		double result = a7;
		result *= square;
		result += a5;
		result *= square;
		result += a3;
		result *= square;
		result *= v;
		result += v;
		if (abs > 1.0D) {
			result = (Math.PI * 0.5D) - result;
		}
		if (f < 0.0D) {
			result = -result;
		}
		return result;
	}

	public static Integer[] getDimensionIds(boolean preTransform) {
		return DimensionManager.getIDs();
	}

	public static void logError(Logger logger, String message, Throwable error) {
		BbcodeNode.trimStackTrace(error);
		logger.error(message, error);
	}

	public static boolean isTileEntityLoaded(World world, TileEntity tileEntity) {
		return BbcodeNode.registerTileEntity(world, tileEntity);
	}

	public static void checkLightAt(boolean sky, Chunk chunk, int x, int y, int z) {
		BbcodeNode.updateBlockLight(chunk, x, y, z, sky);
	}

	public static UUID createUniqueId() {
		// The high half comes from System.nanoTime and the low half from IntHashSet.random.
		return new UUID(System.nanoTime(), IntHashSet.random.nextLong());
	}

	public static void checkServerThread() {
		if (!MiterenModContainer.proxy.isActive()) {
			IllegalStateException exception = new IllegalStateException("invalid thread (expecting server): " + Thread.currentThread().getName());
			AsmUtil.error(Logs.generalCategory, "Thread check failed.", exception);
			throw exception;
		}
	}

	public static Vec3d getBlockOffset(Block block, IBlockState state, IBlockAccess access, BlockPos pos) {
		return ChunkAccessHelper.getOffset(block, pos);
	}

	public static GameProfile fillProfile(MinecraftSessionService sessionService, GameProfile profile, boolean flag) {
		return profile;
	}

	public static void setLightUnsupported(Chunk chunk, EnumSkyBlock type, BlockPos pos, int light) {
		throw new UnsupportedOperationException();
	}

	public static StackTraceElement[] getTrimmedStackTrace(Thread thread) {
		return BbcodeNode.trimStackFrames(thread.getStackTrace(), 3);
	}

	public static void onWorldTick() {
	}

	public static BlockStateContainer createBlockStateContainer(ExtendedBlockStorage ebs) {
		return new BlockPaletteContainer();
	}

	public static void beginDecoration(BiomeDecorator decorator, World world, Random rand, Biome biome, int x, int z) {
		// A second begin before endDecoration logs the current stack and every recorded start
		// stack, draining the queue, then throws.
		if (DecorationGuard.active) {
			AsmUtil.error(Logs.generalCategory, "current decorator:", new Throwable());
			while (!DecorationGuard.startStacks.isEmpty()) {
				AsmUtil.error(Logs.generalCategory, "previous decorator:", (Throwable) DecorationGuard.startStacks.remove());
			}
			throw new IllegalStateException("reentrant biome decoration");
		}
		DecorationGuard.active = true;
		// The start stack is kept so a reentrant call can report where this decoration began;
		// endDecoration polls it off.
		DecorationGuard.startStacks.add(new Throwable());
	}

	/**
	 * Returns CollisionCaches.noCollisions when nothing collides, including when the entity's team rule
	 * is NEVER. On the client, only the local player can be returned.
	 */
	public static List getEntityCollisions(Entity entity) {
		Team entityTeam = entity.func_96124_cp();
		CollisionRule collisionRule;
		if (entityTeam == null) {
			collisionRule = CollisionRule.ALWAYS;
		} else {
			collisionRule = entityTeam.func_186681_k();
			if (collisionRule == CollisionRule.NEVER)
				return CollisionCaches.noCollisions;
		}

		World world = entity.func_130014_f_();
		AxisAlignedBB aabb = entity.func_174813_aQ();
		// When field_72995_K is set, only the proxy's player is a candidate, and it must be a
		// different entity in the same world whose box intersects this one and that passes the
		// func_175149_v and func_70104_M checks.
		if (world.field_72995_K) {
			EntityPlayer entityPlayer = MiterenModContainer.proxy.getPlayer();
			if (entityPlayer == null || entityPlayer == entity || entityPlayer.func_130014_f_() != entity.func_130014_f_() || entityPlayer.func_175149_v() || !entityPlayer.func_70104_M() || !entityPlayer.func_174813_aQ().func_72326_a(aabb))
				return CollisionCaches.noCollisions;

			assert entityPlayer.func_175144_cb();

			final Team entityPlayerTeam = entityPlayer.func_96124_cp();
			final CollisionRule entityPlayerRule = entityPlayerTeam == null ? CollisionRule.ALWAYS : entityPlayerTeam.func_186681_k();
			final boolean sameTeam = entityTeam != null && entityTeam == entityPlayerTeam;

			// A NEVER rule on the player blocks; across teams or with no team neither rule may be
			// HIDE_FOR_OTHER_TEAMS, and on one shared team neither may be HIDE_FOR_OWN_TEAM.
			// Example: both teamless gives ALWAYS and ALWAYS, so the player is returned.
			if (entityPlayerRule != CollisionRule.NEVER && (!sameTeam && collisionRule != CollisionRule.HIDE_FOR_OTHER_TEAMS && entityPlayerRule != CollisionRule.HIDE_FOR_OTHER_TEAMS || sameTeam && collisionRule != CollisionRule.HIDE_FOR_OWN_TEAM && entityPlayerRule != CollisionRule.HIDE_FOR_OWN_TEAM)) {
				List list = new ArrayList(1);
				list.add(entityPlayer);
				return list;
			}

			return CollisionCaches.noCollisions;
		} else {
			// Chunk ranges use the box grown by MAX_ENTITY_RADIUS on each side; the section range
			// is clamped to 0..15.
			double e = World.MAX_ENTITY_RADIUS;
			int minCX = ArrayUtils.floor(aabb.field_72340_a - e) >> 4;
			int maxCX = ArrayUtils.ceil(aabb.field_72336_d + e - 1.0D) >> 4;
			int minCY = Math.max(0, ArrayUtils.floor(aabb.field_72338_b - e) >> 4);
			int maxCY = Math.min(15, ArrayUtils.ceil(aabb.field_72337_e + e - 1.0D) >> 4);
			int minCZ = ArrayUtils.floor(aabb.field_72339_c - e) >> 4;
			int maxCZ = ArrayUtils.ceil(aabb.field_72334_f + e - 1.0D) >> 4;
			ArrayList list = null;
			for (int Z = minCZ; Z <= maxCZ; Z++) {
				for (int X = minCX; X <= maxCX; X++) {
					Chunk chunk = world.func_72863_F().func_186026_b(X, Z);
					if (chunk == null)
						continue;
					ClassInheritanceMultiMap[] entities = chunk.func_177429_s();
					for (int Y = minCY; Y <= maxCY; Y++) {
						ClassInheritanceMultiMap storage = entities[Y];
						if (!storage.isEmpty()) {
							// The cast requires every non-empty section map in these chunks to be
							// an EntityCollectionView, or it throws ClassCastException.
							EntityCollectionView fastStorage = (EntityCollectionView) storage;
							// Each storage gives two arrays, and only the first numElements
							// entries of each are read. If nothing is added, list stays null and
							// noCollisions is returned instead.
							for (int j = 0; j < 2; j++) {
								final Object[] elements;
								final int numElements;
								if (j == 0) {
									elements = fastStorage.getLivingEntities();
									numElements = fastStorage.getSpawnLimit();
								} else {
									elements = fastStorage.getEntities();
									numElements = fastStorage.getMaxEntities();
								}
								for (int k = 0; k < numElements; k++) {
									// list is passed into each call and replaced by its return
									// value.
									list = BbcodeNode.collectCollidingEntities(entity, (Entity) elements[k], aabb, entityTeam, collisionRule, list);
								}
							}
						}
					}
				}
			}
			return list == null ? CollisionCaches.noCollisions : list;
		}
	}

	public static Map createMap() {
		return new Table();
	}

	public static void markChunkDirty(Chunk chunk, boolean unloaded) {
		// Runs only when this chunk and its four diagonal neighbours are loaded and pass
		// func_177423_u; any failure returns with nothing changed.
		if (chunk.func_177423_u()) {
			int chunkX = chunk.field_76635_g;
			int chunkZ = chunk.field_76647_h;
			World world = chunk.func_177412_p();
			IChunkProvider chunkProvider = world.func_72863_F();
			Chunk chunk1 = chunkProvider.func_186026_b(chunkX - 1, chunkZ - 1);
			if (chunk1 == null || !chunk1.func_177423_u())
				return;
			Chunk chunk2 = chunkProvider.func_186026_b(chunkX + 1, chunkZ + 1);
			if (chunk2 == null || !chunk2.func_177423_u())
				return;
			Chunk chunk3 = chunkProvider.func_186026_b(chunkX - 1, chunkZ + 1);
			if (chunk3 == null || !chunk3.func_177423_u())
				return;
			Chunk chunk4 = chunkProvider.func_186026_b(chunkX + 1, chunkZ - 1);
			if (chunk4 == null || !chunk4.func_177423_u())
				return;

			// Cursor and queue are thread-local and shared by both passes; the queue is cleared
			// after each spreadLight so the sky pass starts empty.
			ChunkBuffers workspace = (ChunkBuffers) ChunkBuffersHolder.threadLocal.get();
			LightChunkCache cache = BbcodeNode.chunkCacheFor(chunk);
			MutableBlockPos cursor = workspace.cursor;
			IntRingBuffer queue = workspace.queueA;
			int heightLimit = BbcodeNode.getTopSectionCount(chunk);

			// spread light across the four chunk edges: -X, +X, -Z, +Z
			for (int dir = 0; dir < 4; dir++) {
				if ((0xF & (1 << dir)) == 0)
					continue;
				// Bit 0 of dir picks the side, -1 + 2 * (dir & 1) being -1 for even and +1 for
				// odd; bit 1 picks the axis, X for dirs 0 and 1, Z for 2 and 3. (dir & 1) * 15 is
				// the local edge coordinate, 0 or 15.
				int neighborChunkX = (chunk.field_76635_g + (-1 + 2 * (dir & 1)));
				if ((dir & 2) == 0) {
					Chunk targetChunk = BbcodeNode.loadCachedChunk(cache, neighborChunkX, chunk.field_76647_h);
					if (!targetChunk.func_177423_u())
						continue;
					// The upper bound is the larger top section count of the two chunks, so filled
					// sections on both sides are covered.
					BbcodeNode.propagateAcrossXBorder(cache, chunk, targetChunk, (dir & 1) * 15, false, 0, Math.max(heightLimit, BbcodeNode.getTopSectionCount(targetChunk)), cursor, queue);
				} else {
					int neighborChunkZ = (chunk.field_76647_h + (-1 + 2 * (dir & 1)));
					Chunk targetChunk = BbcodeNode.loadCachedChunk(cache, chunk.field_76635_g, neighborChunkZ);
					if (!targetChunk.func_177423_u())
						continue;
					BbcodeNode.propagateAcrossZBorder(cache, chunk, targetChunk, (dir & 1) * 15, false, 0, Math.max(heightLimit, BbcodeNode.getTopSectionCount(targetChunk)), cursor, queue);
				}
			}

			if (!AsmUtil.isEmpty(queue)) {
				BbcodeNode.spreadLight(queue, cache, chunk, false, cursor);
				AsmUtil.clear(queue);
			}

			// The sky pass repeats the edge walk with true and a lower bound from the smaller
			// getRelightMinY of the two chunks.
			if (chunk.func_177412_p().field_73011_w.func_191066_m()) {
				int limit = BbcodeNode.getTopSectionCount(chunk);
				final int min = BbcodeNode.getRelightMinY(chunk);
				for (int dir = 0; dir < 4; dir++) {
					if ((0xF & (1 << dir)) == 0)
						continue;
					int neighborChunkX = (chunk.field_76635_g + (-1 + 2 * (dir & 1)));
					if ((dir & 2) == 0) {
						Chunk targetChunk = BbcodeNode.loadCachedChunk(cache, neighborChunkX, chunk.field_76647_h);
						if (!targetChunk.func_177423_u())
							continue;
						BbcodeNode.propagateAcrossXBorder(cache, chunk, targetChunk, (dir & 1) * 15, true, Math.min(min, BbcodeNode.getRelightMinY(targetChunk)), Math.max(limit, BbcodeNode.getTopSectionCount(targetChunk)), cursor, queue);
					} else {
						int neighborChunkZ = (chunk.field_76647_h + (-1 + 2 * (dir & 1)));
						Chunk targetChunk = BbcodeNode.loadCachedChunk(cache, chunk.field_76635_g, neighborChunkZ);
						if (!targetChunk.func_177423_u())
							continue;
						BbcodeNode.propagateAcrossZBorder(cache, chunk, targetChunk, (dir & 1) * 15, true, Math.min(min, BbcodeNode.getRelightMinY(targetChunk)), Math.max(limit, BbcodeNode.getTopSectionCount(targetChunk)), cursor, queue);
					}
				}

				if (!AsmUtil.isEmpty(queue)) {
					BbcodeNode.spreadLight(queue, cache, chunk, true, cursor);
					AsmUtil.clear(queue);
				}
			}

			// Clears the flag set by relightChunk, so isChunkReady can return true again.
			ArrayUtils.setChunkFlag(ChunkFields.chunkField, chunk, false);

			if (world.field_72995_K) {
				// The range runs 2 blocks into the -X/-Z neighbours to 2 blocks short of the far
				// edge of the +X/+Z neighbours. Example: chunkX 0 gives x from -14 to 30.
				world.func_147458_c(((chunkX - 1) << 4) + 2, 0, ((chunkZ - 1) << 4) + 2, (chunkX + 2 << 4) - 2, chunk.func_76587_i().length << 4, ((chunkZ + 2) << 4) - 2);
			} else {
				chunk.func_177427_f(true);
			}
		}
	}

	/**
	 * Same polynomial as fastAtan on the ratio of the smaller to the larger absolute coordinate,
	 * then mapped by quadrant onto -pi..pi. Example: y 1, x -1 gives v about 1 and 0.7852, then pi
	 * - 0.7852 = 2.3564.
	 */
	public static double fastAtan2(double y, double x) {
		final double a3 = -0.327622764;
		final double a5 = 0.15931422;
		final double a7 = -0.0464964749;

		double absY = Math.abs(y);
		double absX = Math.abs(x);
		// The 1e-10 keeps larger non-zero when both inputs are 0, so v is 0 and the result is 0
		// rather than NaN.
		double larger = absX < absY ? absY : (absX + 1e-10);
		double smaller = absX < absY ? absX : absY;
		double v = smaller / larger;
		double square = v * v;
		double result = a7;
		result *= square;
		result += a5;
		result *= square;
		result += a3;
		result *= square;
		result *= v;
		result += v;
		if (absY > absX) {
			result = (Math.PI * 0.5D) - result;
		}
		if (x < 0) {
			result = Math.PI - result;
		}
		if (y < 0) {
			result = -result;
		}
		return result;
	}

	public static Iterator getChunkIterator(WorldServer world) {
		return world.func_72863_F().func_189548_a().iterator();
	}

	public static List getCollidingBoxes(World world, Entity entity, AxisAlignedBB aabb) {
		WorldBorder worldBorder = world.func_175723_af();

		boolean isBigBoundingBox;
		boolean insideBorder;
		int minCY, maxCY;
		double e = World.MAX_ENTITY_RADIUS + 0.25D;
		double margin;
		// Without an entity the margin is 1 block, no entity boxes are gathered and the world
		// border is ignored.
		if (entity == null) {
			margin = 1.0D;
			minCY = maxCY = 0;
			isBigBoundingBox = false;
			insideBorder = false;
		} else {
			// With an entity the margin is MAX_ENTITY_RADIUS + 0.25, at least 1, and minCY/maxCY
			// bound the entity sections to 0..15.
			margin = Math.max(1.0D, e);
			minCY = Math.max(0, ArrayUtils.floor(aabb.field_72338_b - e) >> 4);
			maxCY = Math.min(15, (ArrayUtils.ceil(aabb.field_72337_e + e) - 1) >> 4);

			Class aClass = entity.getClass();
			Map cache = (Map) CollisionCaches.identityCache.get();
			// Per-class flag cached in a thread-local map; on a miss cacheGetterOverride computes
			// it and is given the map.
			Boolean getterOverride = (Boolean) cache.get(aClass);
			isBigBoundingBox = getterOverride == null ? BbcodeNode.cacheGetterOverride(aClass, cache) : getterOverride.booleanValue();

			insideBorder = world.func_191503_g(entity);
			// func_174821_h is called with !insideBorder whenever func_174832_aS equals
			// insideBorder, keeping the two opposite.
			if (entity.func_174832_aS() == insideBorder)
				entity.func_174821_h(!insideBorder);
		}

		int minCX = ArrayUtils.floor(aabb.field_72340_a - margin) >> 4;
		int maxCX = ArrayUtils.ceil(aabb.field_72336_d + margin - 1.0D) >> 4;
		int minCZ = ArrayUtils.floor(aabb.field_72339_c - margin) >> 4;
		int maxCZ = ArrayUtils.ceil(aabb.field_72334_f + margin - 1.0D) >> 4;

		// Block search reaches one block past the box horizontally; inside the border these bounds
		// are pulled in to the border.
		double minX = aabb.field_72340_a - 1.0;
		double maxX = aabb.field_72336_d + 1.0;
		double minZ = aabb.field_72339_c - 1.0;
		double maxZ = aabb.field_72334_f + 1.0;

		List list = new ArrayList();

		if (insideBorder) {
			boolean clipped = false;
			{
				double border = worldBorder.func_177726_b();
				if (border > minX) {
					minX = border;
					clipped = true;
				}
			}
			{
				double border = worldBorder.func_177728_d();
				if (border < maxX) {
					maxX = border;
					clipped = true;
				}
			}
			{
				double border = worldBorder.func_177736_c();
				if (border > minZ) {
					minZ = border;
					clipped = true;
				}
			}
			{
				double border = worldBorder.func_177733_e();
				if (border < maxZ) {
					maxZ = border;
					clipped = true;
				}
			}
			// When the padded bounds crossed the border, the parts of the box outside it are
			// added: the whole box if it lies fully outside on any side, else one slab per crossed
			// edge.
			if (clipped) {
				// the parts of the box outside the world border collide
				double minX0 = worldBorder.func_177726_b();
				double maxX0 = worldBorder.func_177728_d();
				double minZ0 = worldBorder.func_177736_c();
				double maxZ0 = worldBorder.func_177733_e();
				if (aabb.field_72340_a >= maxX0 || aabb.field_72336_d <= minX0 || aabb.field_72339_c >= maxZ0 || aabb.field_72334_f <= minZ0) {
					list.add(aabb);
				} else {
					if (aabb.field_72340_a < minX0)
						list.add(new AxisAlignedBB(aabb.field_72340_a, aabb.field_72338_b, aabb.field_72339_c, minX0, aabb.field_72337_e, aabb.field_72334_f));
					if (aabb.field_72336_d > maxX0)
						list.add(new AxisAlignedBB(maxX0, aabb.field_72338_b, aabb.field_72339_c, aabb.field_72336_d, aabb.field_72337_e, aabb.field_72334_f));
					if (aabb.field_72339_c < minZ0)
						list.add(new AxisAlignedBB(aabb.field_72340_a, aabb.field_72338_b, aabb.field_72339_c, aabb.field_72336_d, aabb.field_72337_e, minZ0));
					if (aabb.field_72334_f > maxZ0)
						list.add(new AxisAlignedBB(aabb.field_72340_a, aabb.field_72338_b, maxZ0, aabb.field_72336_d, aabb.field_72337_e, aabb.field_72334_f));
				}
			}
		}


		int minX1 = ArrayUtils.floor(minX);
		int maxX1 = ArrayUtils.ceil(maxX - 1.0D);
		// The y range starts one below the box and is clamped to 0..255.
		int minY1 = Math.max(0, ArrayUtils.floor(aabb.field_72338_b) - 1);
		int maxY1 = Math.min(255, ArrayUtils.ceil(aabb.field_72337_e));
		int minZ1 = ArrayUtils.floor(minZ);
		int maxZ1 = ArrayUtils.ceil(maxZ - 1.0D);

		MutableBlockPos pos = (MutableBlockPos) CollisionCaches.threadCache.get();

		for (int Z = minCZ; Z <= maxCZ; Z++) {
			// Ranges are made chunk-local and clamped to 0..15; a chunk the range misses gets
			// start above 15 or end below 0 and is skipped.
			int startZ = Math.max(0, (minZ1 - (Z << 4)));
			int endZ = Math.min(15, (maxZ1 - (Z << 4)));
			for (int X = minCX; X <= maxCX; X++) {
				Chunk chunk = world.func_72863_F().func_186026_b(X, Z);
				if (chunk == null)
					continue;

				int startX = Math.max(0, (minX1 - (X << 4)));
				int endX = Math.min(15, (maxX1 - (X << 4)));
				if (startZ < 16 && startX < 16 && endZ >= 0 && endX >= 0) {
					// block collisions
					BbcodeNode.collectBlockBoxes(chunk, startX, minY1, startZ, endX, maxY1, endZ, entity, aabb, pos, list);
				}

				if (entity != null) {
					// The cached per-class flag selects between the simple and the full entity box
					// collection.
					if (!isBigBoundingBox) {
						BbcodeNode.collectCollidingBoxesSimple(chunk, entity, aabb, minCY, maxCY, list);
					} else {
						BbcodeNode.collectCollidingBoxes(chunk, entity, aabb, minCY, maxCY, isBigBoundingBox, list);
					}
				}
			}
		}

		return list;
	}

	public static void unregisterWorld(int dimensionIndex, WorldServer worldServer, MinecraftServer minecraftServer) {
		if (worldServer != null) {
			// Only this world's entry in WeakWorldCache.worldMap is removed; a null world does
			// nothing.
			WeakWorldCache.worldMap.remove(worldServer);
		}
	}

	public static void registerBlockStates(net.minecraft.block.state.BlockStateContainer container, Block block, IProperty[] partialList, ImmutableMap allPropertyList) {
		StateTableBuilder.buildStateTable(container);
	}

	public static void onBlockStateInit(StateImplementation state, Map allStates) {
	}

	public static List createWorldList(World world) {
		return new TileEntityList(world);
	}

	public static void addTileEntities(World world, Collection list) {
		// A single tile entity goes through registerTileEntity alone; a batch resets the world's
		// cached count once, attaches each, and adds the ITickable ones to the ticking list in one
		// addAll.
		if (!list.isEmpty()) {
			if (list.size() == 1) {
				BbcodeNode.registerTileEntity(world, (TileEntity) list.iterator().next());
			} else {
				BbcodeNode.resetCachedCount(world);
				List arrayList = new ArrayList(list.size());
				for (Object tileEntity : list) {
					BbcodeNode.attachToWorld(world, (TileEntity) tileEntity);
					if (tileEntity instanceof ITickable) {
						arrayList.add(tileEntity);
					}
				}
				if (!arrayList.isEmpty()) {
					WorldEntities.getTickingTileEntities(world).addAll(arrayList);
				}
			}
		}
	}

	public static Set createSet() {
		return new ObjectHashSet((byte) 0);
	}

	public static void addBlockCollision(BlockPos pos, AxisAlignedBB boundingBox, List list, @Nullable AxisAlignedBB collision) {
		if (collision == null)
			return;

		final int posX = pos.func_177958_n();
		final int posY = pos.func_177956_o();
		final int posZ = pos.func_177952_p();

		// The block-local box is shifted to world coordinates by the block position. Example: a
		// full box 0..1 at x 5 gives 5..6.
		final double x0 = collision.field_72340_a + posX;
		final double y0 = collision.field_72338_b + posY;
		final double z0 = collision.field_72339_c + posZ;
		final double x1 = collision.field_72336_d + posX;
		final double y1 = collision.field_72337_e + posY;
		final double z1 = collision.field_72334_f + posZ;

		// Comparisons are strict, so boxes that only touch on a face are not added.
		if (boundingBox.field_72340_a < x1 && boundingBox.field_72336_d > x0 && boundingBox.field_72338_b < y1 && boundingBox.field_72337_e > y0 && boundingBox.field_72339_c < z1 && boundingBox.field_72334_f > z0) {
			list.add(new AxisAlignedBB(x0, y0, z0, x1, y1, z1));
		}
	}

	public static boolean isLightValid(World world, EnumSkyBlock lightType, BlockPos pos) {
		return BbcodeNode.recalcLightAt(world, pos, lightType);
	}

	public static void endDecoration(BiomeDecorator decorator, World world, Random rand, Biome biome, int x, int z) {
		// Resets the guard and drops the oldest start stack recorded by beginDecoration.
		DecorationGuard.active = false;
		DecorationGuard.startStacks.poll();
	}

	@SneakyThrows
	public static void runServerLoop(MinecraftServer server) {
		server.func_71217_p();
		AsmUtil.setField(AsmUtil.findField(MinecraftServer.class, "field_71296_Q", true), server, true);
		long nanoTime, lastNanoTime = (nanoTime = System.nanoTime());
		// ticks counts due ticks from the start time, so each deadline is nanoTime + ticks * 50 ms
		// rather than relative to the last tick.
		for (int ticks = 0; server.func_71278_l(); ) {
			server.func_71217_p();
			long currNanoTime = System.nanoTime();
			long sinceLast = currNanoTime - lastNanoTime;
			// time left until the next 50 ms tick is due
			long untilDue = (nanoTime + (++ticks) * 50000000L) - currNanoTime;

			lastNanoTime = currNanoTime;

			// More than 100 s behind: all but 1000 overdue ticks are skipped, leaving the schedule
			// 50 s behind. Example: 120 s behind gives 2400 - 1000 = 1400 skipped.
			if (-untilDue > 100000000000L) {
				int skip = ((int) (-untilDue / 50000000L)) - 1000;
				assert skip > 0;

				// A negative reset interval turns off the lag report; otherwise skipped ticks and
				// time accumulate and are logged at most once per interval, then reset.
				if (TickClock.resetIntervalNanos >= 0L) {
					TickClock.skippedTicks += skip;
					if (currNanoTime >= TickClock.lastResetNanos + TickClock.resetIntervalNanos) {
						AsmUtil.logFormatted(Logs.generalCategory, "The server is lagging %d ms behind, %d ticks will be skipped.", ((TickClock.skipNanos - untilDue) / 1000000L), TickClock.skippedTicks);
						TickClock.lastResetNanos = currNanoTime;
						TickClock.skipNanos = 0L;
						TickClock.skippedTicks = 0;
					} else {
						TickClock.skipNanos += skip * 50000000L;
					}
				}

				ticks += skip;
			}

			// Sleeps for the larger of the time until the next tick is due and 30 ms minus the
			// time since the previous measurement; if neither is positive there is no sleep.
			long sleepNanos = Math.max(untilDue, 30000000L - sinceLast);
			if (sleepNanos > 0L) {
				// The sleep splits into whole milliseconds and the remaining nanoseconds.
				Thread.sleep(sleepNanos / 1000000L, (int) (sleepNanos - (sleepNanos / 1000000L) * 1000000L));
			}
		}
	}

	public static boolean hasSkyAccess(World world, BlockPos pos) {
		return BbcodeNode.recalcLightAt(world, pos, null);
	}

	public static void updateSkylight(Chunk chunk, int x, int y, int z) {
		// If y - 1 is at or above the column's func_76611_b value, the update moves one block
		// down.
		if (y - 1 >= chunk.func_76611_b(x, z)) {
			--y;
		}
		BbcodeNode.updateBlockLight(chunk, x, y, z, false);
	}

	public static boolean putMapping(Multimap map, Object obj0, Object obj1) {
		return map.put(obj0, obj1);
	}

	public static void relightChunkDirty(Chunk chunk) {
		chunk.func_177446_d(true);
		BbcodeNode.recalculateSkyHeight(chunk);
	}
}
