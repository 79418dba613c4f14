package miteren;

import org.lwjgl.opengl.GL11;

public class RangeElementsCommand {

    /**
     * Validates a glDrawRangeElements call and, only when count is positive, queues it on
     * state.gl. Errors are recorded on the state and nothing is sent.
     */
    public static void drawRangeElements(int mode, int start, int end, int count,
                                         int type, long offset) {
        var state = ContextManager.current();
        // A beginMode other than -1 counts as being inside glBegin..glEnd.
        if (state.beginMode != -1) {
            ContextManager.setError(state, GL11.GL_INVALID_OPERATION,
                    "glDrawRangeElements within glBegin..glEnd");
            return;
        }
        // Modes 0 through 9 are accepted; anything else is GL_INVALID_ENUM.
        if (mode < 0 || mode > 9) {
            ContextManager.setError(state, GL11.GL_INVALID_ENUM, "invalid mode for glDrawRangeElements: %d", mode);
            return;
        }
        if (type != GL11.GL_UNSIGNED_BYTE && type != GL11.GL_UNSIGNED_SHORT
                && type != GL11.GL_UNSIGNED_INT) {
            ContextManager.setError(state, GL11.GL_INVALID_ENUM, "invalid type for glDrawRangeElements: %d", type);
            return;
        }
        if (end < start) {
            ContextManager.setError(state, GL11.GL_INVALID_VALUE, "end < start for glDrawRangeElements: %d - %d", start, end);
            return;
        }
        if (count < 0) {
            ContextManager.setError(state, GL11.GL_INVALID_VALUE, "invalid indices_count for glDrawRangeElements: %d", count);
            return;
        }
        if (offset < 0) {
            ContextManager.setError(state, GL11.GL_INVALID_VALUE, "invalid indices_buffer_offset for glDrawRangeElements: %d", offset);
            return;
        }
        // A zero count passes every check but queues nothing.
        if (count > 0) {
            if (state.synced == 0) {
                ContextManager.syncState(state, false);
            }
            // Any listed array whose paired buffer slot is 0 would be read from client memory.
            // That case throws instead of setting a GL error.
            if (state.vertexArrayBinding == 0) {
                if ((state.vertexArrayBuffer == 0 && AsmUtil.containsValue(state.clientStates, GL11.GL_VERTEX_ARRAY))
                        || (state.colorArrayBuffer == 0 && AsmUtil.containsValue(state.clientStates, GL11.GL_COLOR_ARRAY))
                        || (state.normalArrayBuffer == 0 && AsmUtil.containsValue(state.clientStates, GL11.GL_NORMAL_ARRAY))) {
                    throw new UnsupportedOperationException("glDrawRangeElements from client memory is not implemented");
                }
                int maxTU = ContextManager.maxTextureUnit(state);
                // The bound is inclusive, so unit maxTU itself is checked.
                for (int i = 0; i <= maxTU; i++) {
                    VertexAttribute attr = state.textureUnits[i];
                    if (attr.bufferBinding == 0 && AsmUtil.containsValue(attr.clientStates, GL11.GL_TEXTURE_COORD_ARRAY)) {
                        throw new UnsupportedOperationException("glDrawRangeElements from client memory is not implemented");
                    }
                }
            }
            var holder = state.gl;
            {
                // The size must match the bytes written below: five ints (20) plus one long (8)
                // gives 28.
                var bb = ContextManager.begin(holder, GLCommand.GL12_DRAW_RANGE_ELEMENTS, 28);
                bb.putInt(mode);
                bb.putInt(start);
                bb.putInt(end);
                bb.putInt(count);
                bb.putInt(type);
                bb.putLong(offset);
            }
            CommandBuffer.commit(holder);
        }
    }

}
