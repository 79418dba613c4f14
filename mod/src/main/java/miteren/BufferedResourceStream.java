package miteren;

import java.io.InputStream;
import java.nio.ByteBuffer;

import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.util.ResourceLocation;

/**
 * Serves bytes from buffer's position to its limit. func_110527_b returns this object, so reading
 * the resource's stream consumes the buffer.
 */
final class BufferedResourceStream extends InputStream implements IResource {
    /**
     * 1 << 18 gives 262144 bytes of capacity.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(1 << 18);
    public IResource resource;
    public IMetadataSection animationMetadata;

    public BufferedResourceStream() {
    }

	@Override public final int read(byte[] bytes, int offset, int length) {
		if (offset < 0 || length < 0 || length > bytes.length - offset) {
		    throw new IndexOutOfBoundsException();
		}
		// A zero-length read returns 0 even at end of data, as InputStream requires.
		if (length == 0) {
		    return 0;
		}
		if (!this.buffer.hasRemaining()) {
			return -1;
		}
		final int n = Math.min(length, this.buffer.remaining());
		this.buffer.get(bytes, offset, n);
		return n;
	}

    @Override public final int read() {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        // The mask keeps byte 0xFF as 255, distinct from the -1 end marker.
        return this.buffer.get() & 255;
    }

    @Override public final ResourceLocation func_177241_a() {
        return this.resource.func_177241_a();
    }

    @Override public final InputStream func_110527_b() {
        return this;
    }

    @Override public final <T extends IMetadataSection> T func_110526_a(final String metadataSectionName) {
        // Only "animation" comes from animationMetadata, which may be null; every other section
        // goes to resource.
        if (metadataSectionName.equals("animation")) {
            return (T) this.animationMetadata;
        }
        return this.resource.<T>func_110526_a(metadataSectionName);
    }

    @Override public final int available() {
        return this.buffer.remaining();
    }

    @Override public final String func_177240_d() {
        return this.resource.func_177240_d();
    }

    @Override public final boolean func_110528_c() {
        return this.resource.func_110528_c();
    }
}
