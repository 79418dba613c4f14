/*
 * Owns one GL program id and deletes it on close; when GlResourceTracker.$assertionsOff is set,
 * construction registers a LeakedRef and close removes and clears it.
 */
package miteren;

import java.io.Closeable;

import org.lwjgl.opengl.GL20;

public final class GlProgram implements Closeable {
	@Override
	public final void close() {
		LeakedRef reference;
		if(GlResourceTracker.$assertionsOff && (reference = GlResourceTracker.tracked.remove(this)) != null)
			reference.clear();
		GL20.glDeleteProgram(id);
	}
	public GlProgram(int id) {
		this.id = id;
		if(GlResourceTracker.$assertionsOff)
			GlResourceTracker.tracked.put(this, new LeakedRef(this, GlResourceTracker.queue));
	}
	public final int id;
}
