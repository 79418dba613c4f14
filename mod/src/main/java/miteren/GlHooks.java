package miteren;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.opengl.GL11;

@Instrumented
public class GlHooks {
	public static void setBlendColor(float red, float green, float blue, float alpha) {
		ContextManager.sendFloat4(ContextManager.current().gl, GLCommand.GL14_BLEND_COLOR, red, green, blue, alpha);
	}

	public static void setBlendFuncSeparate(int sfactorRGB, int dfactorRGB, int sfactorAlpha, int dfactorAlpha) {
		RenderState state = ContextManager.current();

		// Mirrors the new factors into GlStateManager's cached blend state before queuing, so that
		// cache matches what is sent.
		GlStateManager.BlendState blendState = GlStateManager.field_179157_e;
		blendState.field_179211_b = sfactorRGB;
		blendState.field_179212_c = dfactorRGB;
		blendState.field_179209_d = sfactorAlpha;
		blendState.field_179210_e = dfactorAlpha;
		ContextManager.sendInt4(state.gl, GLCommand.GL14_BLEND_FUNC_SEPARATE, sfactorRGB, dfactorRGB, sfactorAlpha, dfactorAlpha);
	}

	public static void multiDrawArrays(int mode, IntBuffer piFirst, IntBuffer piCount) {
		RenderState state;
		// beginMode other than -1 marks an open glBegin..glEnd, which gives GL_INVALID_OPERATION.
		if ((state = ContextManager.current()).beginMode != -1) {
			ContextManager.setError(state, GL11.GL_INVALID_OPERATION, "glMultiDrawArrays within glBegin..glEnd");
			return;
		}
		// Modes 0 to 9 cover GL_POINTS through GL_POLYGON. Others give GL_INVALID_ENUM.
		if ((mode < 0) || (mode > 9)) {
			ContextManager.setError(state, GL11.GL_INVALID_ENUM, "invalid mode for glMultiDrawArrays: %d", mode);
			return;
		}
		if (piFirst.remaining() > piCount.remaining())
			throw new IllegalArgumentException("piCount has less remaining elements than piFirst");
		// The first buffer sets the draw count, so an empty one queues nothing.
		if (!piFirst.hasRemaining()) {
			return;
		}
		if (state.synced == 0) {
			ContextManager.syncState(state, false);
		}
		if (state.vertexArrayBinding == 0) {
			// Client-side vertex, colour, normal and texture-coordinate arrays cannot be copied here
			// and are refused.
			if (((state.vertexArrayBuffer == 0) && (AsmUtil.containsValue(state.clientStates, GL11.GL_VERTEX_ARRAY))) || ((state.colorArrayBuffer == 0) && (AsmUtil.containsValue(state.clientStates, GL11.GL_COLOR_ARRAY))) || ((state.normalArrayBuffer == 0) && (AsmUtil.containsValue(state.clientStates, GL11.GL_NORMAL_ARRAY))))
			{
				throw new UnsupportedOperationException("glMultiDrawArrays from client memory is not implemented");
			}

			int maxUnit = ContextManager.maxTextureUnit(state);
			for (int unit = 0; unit <= maxUnit; unit++) {
				VertexAttribute attribute;
				if (((attribute = state.textureUnits[unit]).bufferBinding == 0) && (AsmUtil.containsValue(attribute.clientStates, GL11.GL_TEXTURE_COORD_ARRAY))) {
					throw new UnsupportedOperationException("glMultiDrawArrays from client memory is not implemented");
				}
			}
		}
		int count = piFirst.remaining();

		CommandBuffer gl = state.gl;

		// mode and count, followed by count first indices and count counts
		ByteBuffer args = ContextManager.begin(gl, GLCommand.GL14_MULTI_DRAW_ARRAYS, 8 + count * 8);
		args.putInt(mode);
		args.putInt(count);

		int firstPosition = piFirst.position();
		for (int i = 0; i < count; i++) {
			args.putInt(piFirst.get());
		}
		// Positions are restored, so the caller's buffers come back as they were passed.
		piFirst.position(firstPosition);

		int countPosition = piCount.position();
		for (int i = 0; i < count; i++) {
			args.putInt(piCount.get());
		}
		piCount.position(countPosition);
		CommandBuffer.commit(gl);
	}

	public static void setBlendEquation(int mode) {
		ContextManager.sendInt(ContextManager.current().gl, GLCommand.GL14_BLEND_EQUATION, mode);
	}
}
