package miteren;

import org.lwjgl.opengl.ContextCapabilities;

/**
 * The GL state of one thread as the game sees it: the buffer its commands go to and a shadow of
 * the client state that calls are checked against before they are sent. A buffer slot holds the
 * buffer bound to its target, 0 when none.
 */
public class RenderState {

    public final CommandBuffer gl;

    /** Capabilities of the context, set by ContextManager.bind once the display is created. */
    public ContextCapabilities capabilities;

    /** The first GL error set by a call and not read yet; GL_NO_ERROR (0) when none. */
    public int error;

    /** -1 outside glBegin..glEnd. */
    public int beginMode = -1;

    /** 0 until ContextManager.syncState has run. */
    public int synced;

    /** Nonzero while a vertex array object is bound, whose arrays GL itself checks. */
    public int vertexArrayBinding;

    /** Buffer ids generated or bound and not deleted. */
    public final IntHashSet knownBuffers = new IntHashSet();

    /** Enabled client arrays: GL_VERTEX_ARRAY, GL_COLOR_ARRAY, GL_NORMAL_ARRAY. */
    public final IntHashSet clientStates = new IntHashSet();

    /** Buffers bound to GL_ARRAY_BUFFER, GL_ELEMENT_ARRAY_BUFFER, GL_PIXEL_PACK_BUFFER, GL_PIXEL_UNPACK_BUFFER. */
    public int arrayBufferBinding, elementArrayBufferBinding, pixelPackBufferBinding, pixelUnpackBufferBinding;

    /** Buffers the vertex, colour and normal arrays were pointed at. */
    public int vertexArrayBuffer, colorArrayBuffer, normalArrayBuffer;

    public final VertexAttribute[] textureUnits = new VertexAttribute[8];

    public RenderState(CommandBuffer gl) {
        this.gl = gl;
        for (int i = 0; i < textureUnits.length; i++) {
            textureUnits[i] = new VertexAttribute();
        }
    }
}
