/*
 * Keeps vertex data as ints in its own public array instead of the parent's byte buffer, which the
 * constructor creates with size zero. The colour, texture, lightmap and position setters hand the
 * builder itself and the values to ChunkAccessHelper and return whatever it returns. Within this
 * class, rawIndex moves only in func_181675_d, by one vertex stride per call, and func_178989_h
 * works the vertex count back out of rawIndex. Most other overrides throw
 * UnsupportedOperationException. A caller may therefore use only the setters, the end-vertex call,
 * the count and the fixed format.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.BufferBuilder$State;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;

/**
 * Writes vertices into rawIntBuffer. Only color, texture, lightmap, position and end-vertex work,
 * each handed to ChunkAccessHelper; everything else throws.
 */
public final class FastBufferBuilder extends BufferBuilder
{
    static final boolean bigEndian;

    static
    {
        // Native byte order, read once.
        bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    /**
     * Sized once in the constructor and never grown or replaced by any method shown here. With
     * 4096 vertices of vertexInts ints each, a caller must not end more than 4096 vertices.
     */
    public int[] rawIntBuffer;
    public int vertexCount;
    public int drawState;
    public int colorIndex;
    /**
     * Int offset of the vertex being written. It starts at zero and only ever increases here, so
     * nothing in this class rewinds the builder for reuse.
     */
    public int rawIndex;
    public float offsetX;
    public float offsetY;

    public FastBufferBuilder()
    {
        // The parent gets a zero-size buffer, since vertex data goes into rawIntBuffer.
        super(0);
        // Room for 4096 vertices.
        this.rawIntBuffer = new int[4096 * WorldEntityRenderer.vertexInts];
    }

    /**
     * Throws instead of starting a draw, because the int array needs no setup beyond what the
     * constructor does.
     */
    @Override
    public final void func_181668_a(int glMode, VertexFormat format)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final BufferBuilder$State func_181672_a()
    {
        throw new UnsupportedOperationException();
    }

    public final void func_178993_a(BufferBuilder$State state)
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

    /**
     * Each colour, texture, lightmap and position setter returns the helper's result, not
     * necessarily this builder. Chained calls continue on that returned object.
     */
    @Override
    public final BufferBuilder func_181666_a(float red, float green, float blue, float alpha)
    {
        return ChunkAccessHelper.applyColorFloat(this, red, green, blue, alpha);
    }

    @Override
    public final BufferBuilder func_181669_b(int red, int green, int blue, int alpha)
    {
        return ChunkAccessHelper.applyColorInt(this, red, green, blue, alpha);
    }

    @Override
    public final BufferBuilder func_187315_a(double u, double v)
    {
        return ChunkAccessHelper.applyTexCoord(this, u, v);
    }

    @Override
    public final BufferBuilder func_187314_a(int skyLight, int blockLight)
    {
        return ChunkAccessHelper.applyLightmap(this, skyLight, blockLight);
    }

    /**
     * A position call does not move rawIndex. func_181675_d has to follow each vertex's setters
     * before the next vertex starts.
     */
    @Override
    public final BufferBuilder func_181662_b(double x, double y, double z)
    {

        return ChunkAccessHelper.applyVertex(this, x, y, z);
    }

    /**
     * Worked example: with vertexInts at 7, a rawIndex of 28 gives 28 / 7 = 4 vertices. Any
     * rawIndex that is not a multiple of vertexInts rounds down.
     */
    @Override
    public final int func_178989_h()
    {
        // The vertex count comes from rawIndex divided by the ints of a vertex.
        return this.rawIndex / WorldEntityRenderer.vertexInts;
    }

    public final void func_181674_a(float x, float y, float z) {
        throw new UnsupportedOperationException();
    }

    public final void func_78914_f() {
        throw new UnsupportedOperationException();
    }

    /**
     * The advance uses vertexSize / 4 while the count divides by vertexInts. The count is exact
     * only when vertexSize is four times vertexInts, for example a size of 28 with 7 ints.
     */
    @Override
    public final void func_181675_d()
    {
        // Advances by one vertex's worth of ints. For example, a 28-byte stride moves 7 ints.
        rawIndex += WorldEntityRenderer.vertexSize / 4;
    }

    public final void func_178981_a(int[] vertexData) {
        throw new UnsupportedOperationException();
    }

    public final int func_78909_a(int vertexIndex) {
        throw new UnsupportedOperationException();
    }

    public final void func_178968_d(int color) {
        throw new UnsupportedOperationException();
    }

    public final void func_178987_a(double x, double y, double z) {
        throw new UnsupportedOperationException();
    }

    public final void func_178962_a(int vertex0, int vertex1, int vertex2, int vertex3) {
        throw new UnsupportedOperationException();
    }

    public final void func_178990_f(float red, float green, float blue) {
        throw new UnsupportedOperationException();
    }

    public final void func_178994_b(float red, float green, float blue, int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void func_178969_c(double x, double y, double z) {
        throw new UnsupportedOperationException();
    }

    /**
     * Callers get this format whatever layout ChunkAccessHelper actually writes into rawIntBuffer.
     */
    public final VertexFormat func_178973_g() {
        // Always reports this one format, whatever was drawn.
        return DefaultVertexFormats.field_176600_a;
    }

    public final void func_178965_a() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void func_178977_d() {
        throw new UnsupportedOperationException();
    }

    public final int func_178979_i() {
        throw new UnsupportedOperationException();
    }

    public final ByteBuffer func_178966_f() {
        throw new UnsupportedOperationException();
    }

    public final void func_178975_e(float x, float y, float z) {
        throw new UnsupportedOperationException();
    }

    public final void func_178978_a(float red, float green, float blue, int index) {
        throw new UnsupportedOperationException();
    }
}
