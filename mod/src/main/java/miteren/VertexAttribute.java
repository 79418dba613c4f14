package miteren;

/** The texture-coordinate array of one texture unit: the buffer it reads and its client states. */
public class VertexAttribute {

    /** Buffer the array was pointed at, 0 for client memory. */
    public int bufferBinding;

    /** Enabled client states of the unit (GL_TEXTURE_COORD_ARRAY). */
    public final IntHashSet clientStates = new IntHashSet();
}
