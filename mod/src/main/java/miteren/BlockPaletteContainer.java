package miteren;

import io.netty.handler.codec.DecoderException;

import java.util.Arrays;
import java.util.NoSuchElementException;

import net.minecraft.block.state.IBlockState;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;

/**
 * Holds 4096 states in one of three forms. Uniform: storage is null and defaultStateId is the
 * state id. Paletted: defaultStateId counts used palette entries and storage holds indices.
 * Direct: palette is null and storage holds state ids. Storage is bitsPerEntry << 6 longs.
 */
public final class BlockPaletteContainer extends BlockStateContainer {
    private short[] palette;
    private short bitsPerEntry;
    private short defaultStateId = (short) BbcodeNode.getBlockStateId(BlockStates.AIR);
    private long[] storage;

    /**
     * @return amount of bytes {@link #func_186009_b(PacketBuffer)} writes for this block state map
     */
    public final int func_186018_a() {
        // Matches what func_186009_b writes for the uniform form: a one-entry palette plus 64 zero
        // longs (512 bytes).
        if (this.storage == null) {
            return 1 + PacketBuffer.func_150790_a(1) + PacketBuffer.func_150790_a(this.defaultStateId) + PacketBuffer.func_150790_a(64) + 512;
        }
        /* bits per entry */
        int primitiveSize = 1;
        /* storage array length */
        primitiveSize += PacketBuffer.func_150790_a(this.storage.length);
        // 8 bytes per long.
        primitiveSize += this.storage.length << 3;
        if (this.palette != null) {
            /* palette length */
            primitiveSize += PacketBuffer.func_150790_a(this.defaultStateId);
            for (int i = 0; i < this.defaultStateId; i++) {
                /* state block ids */
                primitiveSize += PacketBuffer.func_150790_a(this.palette[i] & 0xFFFF);
            }
        } else {
            // Counts the palette length of 0 that func_186009_b writes for the direct form.
            primitiveSize += 1;
        }
        return primitiveSize;
    }

	/**
	 * writes the block state map in a way which can be read with {@link #func_186010_a(PacketBuffer)}
	 * @param buffer packet buffer to write to
	 */
	public final void func_186009_b(PacketBuffer buffer) {
		if (this.storage == null) {
			/* uniform map: one-entry palette followed by 64 zeroed longs */
			buffer.writeByte(1);
			buffer.func_150787_b(1);
			buffer.func_150787_b(this.defaultStateId);
			buffer.func_150787_b(64);
			for (int i = 0; i < 64; i++) {
				buffer.writeLong(0);
			}
		} else {
			buffer.writeByte(this.bitsPerEntry);
			if (this.palette == null) {
				buffer.func_150787_b(0);
			} else {
				buffer.func_150787_b(this.defaultStateId);
				for (int i = 0; i < this.defaultStateId; i++) {
					buffer.func_150787_b(this.palette[i] & 0xFFFF);
				}
			}
			buffer.func_186865_a(this.storage);
		}
	}

	/**
	 * reads a block state map written by {@link #func_186009_b(PacketBuffer)}
	 * @param buffer packet buffer to read from
	 */
	public final void func_186010_a(PacketBuffer buffer) {
		final byte bitsPerEntry = buffer.readByte();
		// Widths outside 1..32 are rejected before anything is allocated.
		if (bitsPerEntry <= 0 || bitsPerEntry > 32) {
			throw new DecoderException("invalid data width");
		}
		final int paletteLength = buffer.func_150792_a();
		// For example, width 4 allows at most 16 palette entries.
		if (paletteLength > 1 << bitsPerEntry) {
			throw new DecoderException("invalid palette size");
		}
		short[] palette;
		// palette stays null for the direct form (length 0), or when the length matches the
		// current palette. In that case entries are compared, and the current array is overwritten
		// from the first difference onward.
		if (paletteLength == 0 || this.palette != null && paletteLength == this.defaultStateId) {
			palette = null;
		} else {
			this.defaultStateId = (short) paletteLength;
			palette = new short[Util.capacityFor(paletteLength)];
		}
		for (int i = 0; i < paletteLength; i++) {
			int stateId = buffer.func_150792_a();
			if (palette == null) {
				if (stateId == (this.palette[i] & 0xFFFF)) {
					continue;
				}
				palette = this.palette;
			}
			palette[i] = (short) stateId;
		}
		final int dataLength = buffer.func_150792_a();
		// Rejects a count that the remaining bytes cannot hold at 8 bytes per long, before any
		// array is sized from it.
		if (dataLength > buffer.readableBytes() >>> 3) {
			throw new DecoderException("truncated data");
		}
		// A uniform payload keeps the uniform form only if this map is already uniform, and its
		// 512 zero bytes are skipped unread. palette is non-null here, because a uniform map never
		// keeps a palette.
		if (this.storage == null && bitsPerEntry == 1 && paletteLength == 1) {
			if (dataLength != 64) {
				throw new DecoderException("invalid data size");
			}
			buffer.skipBytes(512);
			this.storage = null;
			this.palette = null;
			this.defaultStateId = palette[0];
			return;
		} else if (palette == null && bitsPerEntry == this.bitsPerEntry) {
			long[] data = this.storage;
			if (dataLength != data.length) {
				throw new DecoderException("invalid data size");
			}
			for (int i = 0; i < data.length; i++) {
				data[i] = buffer.readLong();
			}
			if (paletteLength == 0) {
				this.palette = null;
			} else {
				assert this.defaultStateId == paletteLength;
			}
			return;
		} else if (dataLength != bitsPerEntry << 6) {
			throw new DecoderException("invalid data size");
		}
		final int[] inverse;
		// inverse, built from the new palette, is handed to readData. It stays null when the
		// palette was reused or is absent.
		if (paletteLength > 0) {
			if (palette != null) {
				inverse = BbcodeNode.buildIndexRemap(palette, paletteLength);
				this.palette = palette;
			} else {
				inverse = null;
			}
			assert this.defaultStateId == paletteLength;
		} else {
			assert palette == null;
			inverse = null;
			this.palette = null;
		}
		// Storage is rebuilt at the width from Util.capacityFor, and readData converts from the
		// wire width.
		this.bitsPerEntry = (short) Util.capacityFor(bitsPerEntry);
		this.storage = new long[this.bitsPerEntry << 6];
		BbcodeNode.readPalettedData(buffer, bitsPerEntry, this.bitsPerEntry, paletteLength, inverse, this.storage);
	}

    /**
     * gets the block state at the given index
     * @param index block location in this map, encoded as (yPos << 8 | zPos << 4 | xPos) (0xFFF)
     * @return IBlockState stored at the location
     */
    public final IBlockState func_186015_a(final int index) {
        final int stateId;
        final long[] storage = this.storage;
        if (storage == null) {
            stateId = this.defaultStateId;
        } else {
            final short width = this.bitsPerEntry;
            final int mask = (1 << width) - 1;
            // Each entry is read from a single long, so a width must divide 64. For example, width
            // 4 and index 20 give bit 80, which is storage[1] at offset 16.
            final int bitIndex = index * width;
            final int storageIndex = bitIndex >>> 6;
            final int bitOffset = bitIndex & 0x3F;
            int handle = (int) (storage[storageIndex] >>> bitOffset) & mask;
            IBlockState blockState;
            final short[] palette = this.palette;
            if (palette != null) {
                // A handle beyond the palette array falls back to the default state instead of
                // throwing, as does an id missing from the registry.
                try {
                    handle = palette[handle] & 0xFFFF;
                } catch (final ArrayIndexOutOfBoundsException ex) {
                    return BlockStates.AIR;
                }
            }
            return (blockState = (IBlockState) BlockStates.registry.get(handle)) != null ? blockState : BlockStates.AIR;
        }
        IBlockState blockState;
        return (blockState = (IBlockState) BlockStates.registry.get(stateId)) != null ? blockState : BlockStates.AIR;
    }

    @Override public final IBlockState func_186016_a(final int xPos, final int yPos, final int zPos) {
        return this.func_186015_a(yPos << 8 | zPos << 4 | xPos);
    }

    public final void func_186013_a(final int xPos, final int yPos, final int zPos, final IBlockState state) {
        this.func_186014_b(yPos << 8 | zPos << 4 | xPos, state);
    }

    public final NibbleArray func_186017_a(final byte[] ids, final NibbleArray data) {
        final long[] storage = this.storage;
        final short bitsPerEntry = this.bitsPerEntry;
        NibbleArray extended = null;
        final short[] palette = this.palette;
        for (int i = 0; i < 4096; ++i) {
            int stateId;
            if (storage == null) {
                stateId = this.defaultStateId;
            } else {
                final int bitIndex = i * bitsPerEntry;
                final int storageIndex = bitIndex >>> 6;
                final int bitOffset = bitIndex & 0x3F;
                final int handle = (int) (storage[storageIndex] >>> bitOffset) & (1 << bitsPerEntry) - 1;
                stateId = (palette != null) ? (palette[handle] & 0xFFFF) : handle;
            }
            // Each id is split across three arrays: 0x1234 gives ids byte 0x23, data nibble 4 and
            // extended nibble 1.
            ids[i] = (byte) (stateId >>> 4);
            data.func_177482_a(i, stateId & 0xF);
            if ((stateId & ~0xFFF) != 0x0) {
                // extended is allocated only when some id has bits above 0xFFF, so a null result
                // means none did.
                if (extended == null) {
                    extended = new NibbleArray();
                }
                extended.func_177482_a(i, stateId >>> 12);
            }
        }
        return extended;
    }

    public final void func_186014_b(final int index, final IBlockState state) {
        int stateId = BbcodeNode.getBlockStateId(state);
        final long[] storage = this.storage;
        final short bitsPerEntry = this.bitsPerEntry;
        if (storage == null) {
            // Writing the current uniform state again leaves the uniform form untouched.
            if (stateId != this.defaultStateId) {
                /* leave the uniform state: two-entry palette with 1 bit per entry */
                this.palette = new short[] { this.defaultStateId, (short) stateId };
                this.bitsPerEntry = 1;
                this.defaultStateId = 2;
                // The new longs are all zero, so every entry starts at index 0 (the old state),
                // and only this one is set to index 1.
                BbcodeNode.setPackedValue(this.storage = new long[64], 1, index, 1);
                return;
            }
        } else {
            final short[] palette = this.palette;
            if (palette != null) {
                final int entryIndex;
                // The search covers only the first defaultStateId entries. A negative result
                // encodes the insertion point as -(point + 1).
                if ((entryIndex = BbcodeNode.binarySearchShort(palette, this.defaultStateId, stateId)) < 0) {
                    /* state not in the palette yet, insert it at its sorted position */
                    final int insertAt = -(entryIndex + 1);
                    long[] data = this.storage;
                    short[] oldPal = this.palette;
                    final int oldMax = this.defaultStateId;
                    int oldBits = this.bitsPerEntry;
                    // The index space is full at 2^bits entries (16 at width 4), so the width
                    // doubles before index 16 can be stored.
                    if (oldMax == 1 << oldBits) {
                        /* palette is full, double the bits per entry */
                        final short newBits = (short) (oldBits << 1);
                        final long[] newData = new long[newBits << 6];

                        /* fast path for 8 bit (256 entries): drop the palette and store state ids directly */
                        if (oldBits == 8) {
                            // Each old long holds eight 8-bit indices and becomes two longs of
                            // four 16-bit state ids. So 512 longs become 1024, which is 16 << 6.
                            for (int i = 0; i < 512; ++i) {
                                final long current = data[i];
                                newData[i << 1] = (long) (oldPal[(int) current & 0xFF] & 0xFFFF)
                                        | (long) (oldPal[(int) (current >>> 8) & 0xFF] & 0xFFFF) << 16
                                        | (long) (oldPal[(int) (current >>> 16) & 0xFF] & 0xFFFF) << 32
                                        | (long) (oldPal[(int) (current >>> 24) & 0xFF] & 0xFFFF) << 48;
                                // The top index needs no mask, because >>> 56 leaves only 8 bits.
                                newData[(i << 1) + 1] = (long) (oldPal[(int) (current >>> 32) & 0xFF] & 0xFFFF)
                                        | (long) (oldPal[(int) (current >>> 40) & 0xFF] & 0xFFFF) << 16
                                        | (long) (oldPal[(int) (current >>> 48) & 0xFF] & 0xFFFF) << 32
                                        | (long) (oldPal[(int) (current >>> 56)] & 0xFFFF) << 48;
                            }
                            this.storage = newData;
                            this.palette = null;
                            this.bitsPerEntry = newBits;
                            BbcodeNode.setPackedValue(newData, newBits, index, stateId);
                            return;
                        }
                        final long mask = (1 << oldBits) - 1;
                        // Each entry at offset bit moves to offset 2 * bit. Low-half entries go to
                        // the even word and high-half entries to the odd word. At width 1, bit 3
                        // goes to bit 6 of the even word and bit 35 to bit 6 of the odd word. The
                        // width must divide 32.
                        for (int word = 0, words = oldBits << 6; word < words; ++word) {
                            final long current = data[word];
                            long newData1 = 0, newData2 = 0;
                            for (int bit = 0; bit < 32; bit += oldBits) {
                                newData1 |= ((current & (mask << bit)) << bit);
                                newData2 |= ((current & (mask << (bit + 32))) >>> 32 - bit);
                            }
                            newData[word << 1] = newData1;
                            newData[(word << 1) + 1] = newData2;
                        }
                        data = newData;
                        this.storage = newData;
                        // The index shift below must use the new width, so oldBits is updated
                        // first.
                        oldBits = newBits;
                        this.bitsPerEntry = newBits;
                    }
                    // The array doubles only when every slot is already used.
                    if (oldMax == oldPal.length) {
                        this.palette = oldPal = Arrays.copyOf(oldPal, oldMax << 1);
                    }
                    shift: {
                        // Appending at the end needs no renumbering.
                        if (insertAt == oldMax) {
                            break shift;
                        }
                        /* make room in the palette and bump every stored index at or above the new one */
                        System.arraycopy(oldPal, insertAt, oldPal, insertAt + 1, oldMax - insertAt);
                        int bitsPerEntry0 = oldBits;
                        final long[] data0 = data;
                        final long mask = (1 << bitsPerEntry0) - 1;
                        // Walks all 4096 entries, since any of them may hold an index at or above
                        // insertAt.
                        for (int word = 0, words = bitsPerEntry0 << 6; word < words; ++word) {
                            long old = data0[word];
                            for (int bit = 0; bit < 64; bit += bitsPerEntry0) {
                                if ((old >>> bit & mask) >= insertAt) {
                                    old = (old & ~(mask << bit)) | ((old >>> bit & mask) + (long) 1 << bit);
                                }
                            }
                            data0[word] = old;
                        }
                    }
                    oldPal[insertAt] = (short) stateId;
                    this.defaultStateId++;
                    BbcodeNode.setPackedValue(data, oldBits, index, insertAt);
                    return;
                }
                // Found, so the palette index is stored instead of the state id.
                stateId = entryIndex;
            }
            // The direct form stores the state id itself.
            BbcodeNode.setPackedValue(storage, bitsPerEntry, index, stateId);
        }
    }

	public final void func_186019_a(byte[] ids, NibbleArray data, NibbleArray highBits) {
		IntHashSet set = new IntHashSet();
		// i holds the previous id so that runs of equal ids skip the set insert; -1 never equals
		// an id read here.
		for (int i = -1, index = 0; index < 4096; index++) {
			int id = (ids[index] & 0xFF) << 4 | data.func_177480_a(index);
			if (highBits != null) {
				id |= highBits.func_177480_a(index) << 12;
			}
			if (id != i) {
				Util.addKey(set, i = id);
			}
		}
		// A single distinct id collapses to the uniform form.
		if (set.size == 1) {
			for (int id : set.table) {
				if (id != set.defaultValue) {
					this.defaultStateId = (short) id;
					this.storage = null;
					this.palette = null;
					return;
				}
			}
			throw new NoSuchElementException();
		} else if (set.size > 255) {
			this.bitsPerEntry = 16;
			this.palette = null;
		} else {
			final int bits = Util.bitsNeeded(set.size);
			this.bitsPerEntry = (short) Util.capacityFor(bits);
			int index = 0;
			this.defaultStateId = (short) set.size;
			// The palette array is reused only when its length is already 2^bits.
			if (this.palette == null || this.palette.length != 1 << bits) {
				this.palette = new short[1 << bits];
			}
			for (IntIterator iterator = AsmUtil.iterate(set); iterator.hasNext();) {
				this.palette[index++] = (short) iterator.nextInt();
			}
			// Sorted so that the binarySearch in the second pass finds each id's index.
			BbcodeNode.sortShortArray(this.palette, this.defaultStateId);
		}
		long[] storage;
		// Existing storage is reused when its length already fits the chosen width.
		if ((storage = this.storage) == null || storage.length != this.bitsPerEntry << 6) {
			storage = this.storage = new long[this.bitsPerEntry << 6];
		}
		for (int index = 0; index < 4096; index++) {
			int id = (ids[index] & 0xFF) << 4 | data.func_177480_a(index);
			if (highBits != null) {
				id |= highBits.func_177480_a(index) << 12;
			}
			if (this.palette != null) {
				id = BbcodeNode.binarySearchShort(this.palette, this.defaultStateId, id);
			}
			BbcodeNode.setPackedValue(storage, this.bitsPerEntry, index, id);
		}
	}
}
