package miteren;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.GlStateManager;

@Instrumented
public class GlHooks {
	public static void setBlendColor(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
		ContextManager.submit(ContextManager.current().gl, GLCommand.GL14_BLEND_COLOR, paramFloat1, paramFloat2, paramFloat3, paramFloat4);
	}

	public static void setBlendFuncSeparate(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		RenderState localRenderState = ContextManager.current();

		// Mirrors the new factors into GlStateManager's cached blend state before queuing, so that
		// cache matches what is sent.
		GlStateManager.BlendState localObject = GlStateManager.field_179157_e;
		localObject.field_179211_b = paramInt1;
		localObject.field_179212_c = paramInt2;
		localObject.field_179209_d = paramInt3;
		localObject.field_179210_e = paramInt4;
		ContextManager.submit(localRenderState.gl, GLCommand.GL14_BLEND_FUNC_SEPARATE, paramInt1, paramInt2, paramInt3, paramInt4);
	}

	public static void multiDrawArrays(int paramInt, IntBuffer paramIntBuffer1, IntBuffer paramIntBuffer2) {
		RenderState localRenderState;
		// beginMode other than -1 marks an open glBegin..glEnd, which gives GL_INVALID_OPERATION
		// (1282).
		if ((localRenderState = ContextManager.current()).beginMode != -1) {
			ContextManager.setError(localRenderState, 1282, "glMultiDrawArrays within glBegin..glEnd", new Object[0]);
			return;
		}
		// Modes 0 to 9 cover GL_POINTS through GL_POLYGON. Others give GL_INVALID_ENUM (1280).
		if ((paramInt < 0) || (paramInt > 9)) {
			ContextManager.setError(localRenderState, 1280, "invalid mode for glMultiDrawArrays: %d", Integer.valueOf(paramInt));
			return;
		}
		if (paramIntBuffer1.remaining() > paramIntBuffer2.remaining())
			throw new IllegalArgumentException("piCount has less remaining elements than piFirst");
		// The first buffer sets the draw count, so an empty one queues nothing.
		if (!paramIntBuffer1.hasRemaining()) {
			return;
		}
		if (localRenderState.synced == 0) {
			ContextManager.syncState(localRenderState, false);
		}
		if (localRenderState.vertexArrayBinding == 0) {
			// Client-side vertex, colour, normal (32884, 32886, 32885) and texture-coordinate
			// (32888) arrays cannot be copied here and are refused.
			if (((localRenderState.vertexArrayBuffer == 0) && (AsmUtil.containsValue(localRenderState.clientStates, 32884))) || ((localRenderState.colorArrayBuffer == 0) && (AsmUtil.containsValue(localRenderState.clientStates, 32886))) || ((localRenderState.normalArrayBuffer == 0) && (AsmUtil.containsValue(localRenderState.clientStates, 32885))))
			{
				throw new UnsupportedOperationException("glMultiDrawArrays from client memory is not implemented");
			}

			int i = ContextManager.maxTextureUnit(localRenderState);
			for (int j = 0; j <= i; j++) {
				VertexAttribute localVertexAttribute;
				if (((localVertexAttribute = localRenderState.textureUnits[j]).bufferBinding == 0) && (AsmUtil.containsValue(localVertexAttribute.clientStates, 32888))) {
					throw new UnsupportedOperationException("glMultiDrawArrays from client memory is not implemented");
				}
			}
		}
		int k = paramIntBuffer1.remaining();

		CommandBuffer localCommandBuffer = localRenderState.gl;

		// mode and count, followed by k first indices and k counts
		ByteBuffer localByteBuffer = ContextManager.begin(localCommandBuffer, GLCommand.GL14_MULTI_DRAW_ARRAYS, 8 + k * 8);
		localByteBuffer.putInt(paramInt);
		localByteBuffer.putInt(k);

		int m = paramIntBuffer1.position();
		for (int n = 0; n < k; n++) {
			localByteBuffer.putInt(paramIntBuffer1.get());
		}
		// Positions are restored, so the caller's buffers come back as they were passed.
		paramIntBuffer1.position(m);

		int n = paramIntBuffer2.position();
		for (int i1 = 0; i1 < k; i1++) {
			localByteBuffer.putInt(paramIntBuffer2.get());
		}
		paramIntBuffer2.position(n);
		CommandBuffer.commit(localCommandBuffer);
	}

	public static void setBlendEquation(int paramInt) {
		ContextManager.sendInt(ContextManager.current().gl, GLCommand.GL14_BLEND_EQUATION, paramInt);
	}
}
