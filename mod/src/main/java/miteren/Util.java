package miteren;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.Chunk$EnumCreateEntityType;

final class Util {
   static final Pattern OBJECT_TYPE = Pattern.compile("L([^;]+);");

   /** An internal name: the rule's class becomes owner, a name in the rule's map its value. */
   static String remapDesc(ClassMerger rule, String name, String owner) {
      if (name.startsWith("[")) return remapName(rule, name, owner);
      return name.equals(rule.name) ? owner : (String) rule.attributes.getOrDefault(name, name);
   }

   /** A descriptor, remapped type by type; the same string when nothing changed. */
   static String remapName(ClassMerger rule, String desc, String owner) {
      if (desc == null) return null;
      Matcher m = OBJECT_TYPE.matcher(desc);
      StringBuffer out = new StringBuffer();
      while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement('L' + remapDesc(rule, m.group(1), owner) + ';'));
      m.appendTail(out);
      return desc.contentEquals(out) ? desc : out.toString();
   }

   static Object[] remapFrames(ClassMerger rule, Object[] values, String owner) {
      if (values == null) return null;
      Object[] out = values.clone();
      for (int i = 0; i < out.length; i++) if (out[i] instanceof String) out[i] = remapDesc(rule, (String) out[i], owner);
      return out;
   }

   static int sortOf(PrimitiveType type) {
      return type.sort;
   }

   static String descriptorOf(PrimitiveType type) {
      return AsmUtil.describe(type);
   }

   static PrimitiveType typeOf(String desc) {
      return (PrimitiveType) ClassReader.value(miteren.asm.Type.getType(desc));
   }

	private Util() {
	}

	/** Direct copies of shared float arrays, one a slot, held so that their addresses stay valid. */
	private static final java.nio.FloatBuffer[] mirrors = new java.nio.FloatBuffer[3];

	/** The native address of slot's direct copy of data. */
	static long addressOf(int slot, float[] data) {
		mirrors[slot] = org.lwjgl.BufferUtils.createFloatBuffer(data.length).put(data);
		return org.lwjgl.MemoryUtil.getAddress0(mirrors[slot]);
	}

	/** The smallest power of two not below n, at least 1: a palette length or an entry width that divides 64. */
	public static int capacityFor(int n) {
		return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
	}

	/** The bits an index into n entries takes, at least 1. */
	public static int bitsNeeded(int n) {
		return Math.max(1, 32 - Integer.numberOfLeadingZeros(n - 1));
	}

	/**
	 * Adds key to the set. A key equal to the set's empty marker first moves the marker to a random
	 * value the set does not hold.
	 */
	public static void addKey(IntHashSet set, int key) {
		if (key == set.defaultValue) {
			int old = key, fresh;
			do {
				fresh = IntHashSet.random.nextInt();
			} while (fresh == old || AsmUtil.containsValue(set, fresh));
			for (int i = 0; i < set.table.length; i++) {
				if (set.table[i] == old) {
					set.table[i] = fresh;
				}
			}
			set.defaultValue = fresh;
		}
		AsmUtil.addValue(set, key);
	}

   // ChunkCache: a ChunkBuffer holds each chunk at its coordinates modulo its side.

   static Chunk getChunk(ChunkCache cache, int x, int z) {
      ChunkBuffer buffer = cache.chunkStorage;
      Chunk chunk = buffer.chunks[Math.floorMod(x >> 4, buffer.side) + Math.floorMod(z >> 4, buffer.side) * buffer.side];
      return chunk != null && chunk.field_76635_g == x >> 4 && chunk.field_76647_h == z >> 4 ? chunk : null;
   }

   static Chunk getChunkAt(ChunkCache cache, BlockPos pos) {
      return getChunk(cache, pos.func_177958_n(), pos.func_177952_p());
   }

   /** Air outside the height range and where no chunk is held. */
   static IBlockState getBlockState(ChunkCache cache, int x, int y, int z) {
      Chunk chunk;
      return y >= 0 && y < cache.height && (chunk = getChunk(cache, x, z)) != null ? chunk.func_186032_a(x, y, z) : BlockStates.AIR;
   }

   static int getLight(Chunk chunk, int x, int y, int z, boolean sky) {
      return sky ? BbcodeNode.getSkyLightAt(chunk, x, y, z) : BbcodeNode.getBlockLightAt(chunk, x, y, z);
   }

   /** The loaded tile entity at pos: a cache only looks it up (CHECK), it creates none. */
   static TileEntity getTileEntity(ChunkCache cache, BlockPos pos, Chunk$EnumCreateEntityType type) {
      Chunk chunk = getChunkAt(cache, pos);
      return chunk == null ? null : (TileEntity) chunk.func_177434_r().get(pos);
   }
}
