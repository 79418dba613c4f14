/*
 * Snapshots the current GL context when constructed: its capabilities, vendor, renderer and
 * version strings and the viewport size, with RenderSettings.DEFAULT as the display state.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLContext;

public class GlInfo
{

    /**
     * Display state.
     */
    public final RenderSettings display;

    /**
     * GL capabilities.
     */
    public final ContextCapabilities capabilities;

    /**
     * GL vendor.
     */
    public final String vendor;

    /**
     * GL renderer.
     */
    public final String renderer;

    /**
     * GL version.
     */
    public final String version;

    /**
     * Viewport width.
     */
    public final int viewportWidth;

    /**
     * Viewport height.
     */
    public final int viewportHeight;

    @Instrumented
    public GlInfo()
    {
        // The order is set before asIntBuffer because an int view takes its byte order when
        // created; GL_VIEWPORT yields x, y, width and height, so width and height sit at byte
        // offsets 8 and 12.
        ByteBuffer viewport = ByteBuffer.allocateDirect(64)
                .order(ByteOrder.nativeOrder());

        this.capabilities = GLContext.getCapabilities();
        this.vendor = GL11.glGetString(GL11.GL_VENDOR);
        this.renderer = GL11.glGetString(GL11.GL_RENDERER);
        this.version = GL11.glGetString(GL11.GL_VERSION);

        GL11.glGetInteger(GL11.GL_VIEWPORT, viewport.asIntBuffer());
        this.viewportWidth = viewport.getInt(8);
        this.viewportHeight = viewport.getInt(12);
        // These checks run only with assertions enabled; otherwise a viewport that differs from
        // the Display size goes unnoticed.
        assert this.viewportWidth == Display.getWidth();
        assert this.viewportHeight == Display.getHeight();
        this.display = RenderSettings.DEFAULT;
    }
}
