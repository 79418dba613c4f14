package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.BufferBuilder$State;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;

import org.lwjgl.BufferUtils;

/**
 * A write-only vertex sink. Only position, texture, colour, light and vertex-end calls are served.
 * Every other inherited operation throws, so unsupported use fails at once.
 */
final class DirectBufferBuilder extends BufferBuilder 
{	
	  static final boolean isBigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
	  /**
	   * Its own direct buffer of 16 * 4 * 56 = 3584 bytes. At 7 ints (28 bytes) per vertex, that
	   * holds 128 vertices.
	   */
	  public ByteBuffer byteBuffer = BufferUtils.createByteBuffer(16 * (4 * 56));
	  /**
	   * This view shares the bytes above, so its position is the write cursor counted in ints.
	   */
	  public IntBuffer intBuffer = this.byteBuffer.asIntBuffer();
	  
	  
	  public DirectBufferBuilder()
	  {
	    // The inherited buffer is requested at size 0. Vertex data lives in byteBuffer instead.
	    super(0);
	  }
	  
	  public final BufferBuilder func_187315_a(double u, double v)
	  {
	    return ChunkAccessHelper.tex(this, u, v);
	  }
	  
	  public final VertexFormat func_178973_g()
	  {
	    return DefaultVertexFormats.field_176599_b;
	  }
	  
	  /**
	   * The light coordinates are not passed on. Only the builder is returned, for chaining.
	   */
	  public final BufferBuilder func_187314_a(int lightU, int lightV)
	  {
	    return ChunkAccessHelper.self(this);
	  }
	  
	  public final int func_78909_a(int index)
	  {
	     throw new UnsupportedOperationException();
	  }
	  
	  public final void func_178968_d(int sortState)
	  {
	     throw new UnsupportedOperationException();
	  }

	  public final void func_178978_a(float red, float green, float blue, int index)
	  {
	     throw new UnsupportedOperationException();
	  }
	  
	  public final void func_178994_b(float x, float y, float z, int index)
	  {
	     throw new UnsupportedOperationException();
	  }
	  
	  public final void func_181674_a(float red, float green, float blue)
	  {
	     throw new UnsupportedOperationException();
	  }
	  
	  public final void func_181675_d()
	  {
	    // Each finished vertex takes 7 ints. This call only moves the cursor and writes nothing.
	    intBuffer.position(intBuffer.position() + 7);
	  }
	  
	  public final BufferBuilder func_181666_a(float red, float green, float blue, float alpha)
	  {
	    return ChunkAccessHelper.color(this, red, green, blue, alpha);
	  }
	  
	  public final BufferBuilder func_181669_b(int red, int green, int blue, int alpha)
	  {
	    return ChunkAccessHelper.color(this, red, green, blue, alpha);
	  }
	  
	  public final void func_178965_a()
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final BufferBuilder$State func_181672_a()
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final void func_178993_a(BufferBuilder$State state)
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final void func_181668_a(int mode, VertexFormat format)
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final void putColorRGBA(int index, int red, int green, int blue, int alpha)
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final BufferBuilder func_181663_c(float x, float y, float z)
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final void func_178975_e(float x, float y, float z)
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final void func_178990_f(float dx, float dy, float dz)
	  {
	     throw new UnsupportedOperationException();
	  }
	  
	  public final void func_178962_a(int index, int red, int green, int blue)
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final int func_178979_i()
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final void func_78914_f()
	  {
	     throw new UnsupportedOperationException();
	  }
	  
	  public final void func_178987_a(double x, double y, double z)
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final void func_178977_d()
	  {
	    throw new UnsupportedOperationException();
	  }
	  
	  public final int func_178989_h()
	  {
	     throw new UnsupportedOperationException();
	  }
	  
	  public final BufferBuilder func_181662_b(double x, double y, double z)
	  {
	    return ChunkAccessHelper.pos(this, x,y, z);
	  }
	  
	  public final ByteBuffer func_178966_f()
	  {
	     throw new UnsupportedOperationException();
	  }
	  
	  public final void func_178981_a(int[] rawData)
	  {
	     throw new UnsupportedOperationException();
	  }
	  
	  public final void func_178969_c(double x, double y, double z)
	  {
	    throw new UnsupportedOperationException();
	  }
}
