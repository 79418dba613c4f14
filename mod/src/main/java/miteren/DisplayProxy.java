/*
 * Stands in for LWJGL Display calls by encoding each one as a command on the current render
 * state's command buffer. Calls that return data or can fail submit the buffer and block on the
 * result, rethrowing an LWJGLException cause unwrapped. Other calls use the send helpers.
 * createDisplay stores the returned GlInfo, which the getters such as getWidth and
 * isCloseRequested read without sending anything, and destroyDisplay clears it, so those getters
 * depend on a successful createDisplay. A few queries go straight to Display.
 */
package miteren;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.Drawable;
import org.lwjgl.opengl.PixelFormat;

@Instrumented
public class DisplayProxy {

    public static void createDisplay(PixelFormat format) throws LWJGLException {
        RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;
        // The payload written below is eight ints and three flag bytes, 35 bytes in all.
        ByteBuffer buf = ContextManager.begin(bq, GLCommand.DISPLAY_CREATE, 39);
        buf.putInt(format.getBitsPerPixel());
        buf.putInt(format.getAlphaBits());
        buf.putInt(format.getDepthBits());
        buf.putInt(format.getStencilBits());
        buf.putInt(format.getSamples());
        buf.putInt(format.getAuxBuffers());
        buf.putInt(format.getAccumulationBitsPerPixel());
        buf.putInt(format.getAccumulationAlpha());
        buf.put((byte) (format.isStereo() ? 1 : 0));
        buf.put((byte) (format.isFloatingPoint() ? 1 : 0));
        buf.put((byte) (format.isSRGB() ? 1 : 0));

        try {
            // Blocks until the command has run; the returned GlInfo becomes the stored info, and
            // only then is the render state bound.
            GlInfo profile = (GlInfo) ContextManager.submit(bq).get();
            ContextManager.setInfo(profile);
            ContextManager.bind(rs);
        } catch (Exception x) {
            // An LWJGLException cause is rethrown as is so the declared checked exception reaches
            // the caller; any other failure is wrapped in RuntimeException.
            if (x.getCause() instanceof LWJGLException) {
                throw (LWJGLException) x.getCause();
            }
            throw new RuntimeException(x);
        }
    }

    public static void destroyDisplay() {
        // Info is cleared before the destroy command is sent, so isCreated returns false from this
        // point.
        ContextManager.setInfo(null);
        CommandBuffer bq = ContextManager.current().gl;
        ContextManager.send(bq, GLCommand.DISPLAY_DESTROY);
    }

    public static boolean isCreated() {
        // Reports only whether GlInfo is stored; no command is sent.
        GlInfo profile = ContextManager.info();

        if (profile != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void setFullscreen(boolean fullscreen) {
        RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;
        ContextManager.sendBoolean(bq, GLCommand.DISPLAY_SET_FULLSCREEN, fullscreen);
    }

    public static void setDisplayMode(DisplayMode displayMode) throws LWJGLException {
        RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;
        // The payload is four ints followed by one flag byte.
        ByteBuffer buf = ContextManager.begin(bq, GLCommand.DISPLAY_SET_DISPLAY_MODE, 21);
        buf.putInt(displayMode.getWidth());
        buf.putInt(displayMode.getHeight());
        buf.putInt(displayMode.getBitsPerPixel());
        buf.putInt(displayMode.getFrequency());
        buf.put((byte) (displayMode.isFullscreenCapable() ? 1 : 0));

        try {
            ContextManager.submit(bq).get();
        } catch (Exception x) {
            if (x.getCause() instanceof LWJGLException) {
                throw (LWJGLException) x.getCause();
            }
            throw new RuntimeException(x);
        }
    }

    public static DisplayMode getDisplayMode() {
        // Reads from LWJGL Display directly, not from the command buffer or the stored info.
        return Display.getDisplayMode();
    }

    public static void updateDisplay() {
        RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;

        // The update is sent first; then a frame-state command is built on the buffer fetched
        // again from the current state and awaited, so the call returns only after that command
        // completes.
        ContextManager.send(bq, GLCommand.DISPLAY_UPDATE);

        bq = ContextManager.current().gl;
        ContextManager.begin(bq, GLCommand.DISPLAY_UPDATE_FRAMESTATE, 4);
        ContextManager.awaitResult(ContextManager.submit(bq));
    }

    public static int getWidth() {
        GlInfo profile = ContextManager.info();
        // Reads cached display data from the stored info, so it throws NullPointerException when
        // no info is stored.
        return profile.display.width;
    }

    public static boolean isDecorated() {
        GlInfo profile = ContextManager.info();
        return profile.display.decorated;
    }

    public static void setTitle(String title) {
        RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;
        // Reserves a 4-byte length plus two bytes per UTF-16 char; for example "Hi" takes 4 + 4 =
        // 8 bytes.
        ByteBuffer buf = ContextManager.begin(bq, GLCommand.DISPLAY_SET_TITLE, 4 + (title.length() << 1));
        buf.putInt(title.length());

        for (int i = 0; i < title.length(); i++) {
            buf.putChar(title.charAt(i));
        }
        // Committed rather than submitted, so no result is awaited.
        CommandBuffer.commit(bq);
    }

    public static int getFrequency() {
        GlInfo profile = ContextManager.info();
        return profile.display.frequency;
    }

    public static DisplayMode[] getAvailableDisplayModes() throws LWJGLException {
        RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;
        ContextManager.begin(bq, GLCommand.DISPLAY_GET_AVAILABLE_DISPLAY_MODES, 4);

        try {
            return (DisplayMode[]) ContextManager.submit(bq).get();
        } catch (Exception x) {
            if (x.getCause() instanceof LWJGLException) {
                throw (LWJGLException) x.getCause();
            }
            throw new RuntimeException(x);
        }
    }

    public static DisplayMode getDesktopDisplayMode() {
        return Display.getDesktopDisplayMode();
    }

    public static void setSwapInterval(int value) {
        RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;
        ContextManager.sendInt(bq, GLCommand.DISPLAY_SYNC, value);
    }

    public static int setWindowIcon(ByteBuffer[] icons) {
        RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;

        // size starts at 4 for the icon count, and each icon adds a 4-byte length plus its
        // remaining bytes; two 16-byte icons give 4 + 20 + 20 = 44.
        int size = 4;

        for (ByteBuffer icon : icons) {
            size += 4 + icon.remaining();
        }

        ByteBuffer buf = ContextManager.begin(bq, GLCommand.DISPLAY_SET_ICON, 4 + size);
        buf.putInt(icons.length);

        for (ByteBuffer icon : icons) {
            buf.putInt(icon.remaining());
            int p = icon.position();
            buf.put(icon);
            // put advances the icon's position, so it is restored to leave the caller's buffer as
            // it was.
            icon.position(p);
        }

        // Blocks for the command's result and unboxes it as an Integer.
        return (Integer) ContextManager.awaitResult(ContextManager.submit(bq));
    }

    public static void processMessages() {
        // Nothing is sent when func_152345_ab on the Minecraft instance returns false.
        if (!Minecraft.func_71410_x().func_152345_ab()) {
            return;
        }

        RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;
        ContextManager.send(bq, GLCommand.DISPLAY_PROCESS_MESSAGES);
    }

    public static boolean isCloseRequested() {
        GlInfo profile = ContextManager.info();
        return profile.display.closeRequested;
    }

    public static boolean isVisible() {
        GlInfo profile = ContextManager.info();
        return profile.display.visible;
    }

    public static void setVsyncEnabled(boolean b) {
        RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;
        ContextManager.sendBoolean(bq, GLCommand.DISPLAY_SET_VSYNC_ENABLED, b);
    }
    
    public static void setResizable(boolean b) {
    	RenderState rs = ContextManager.current();
        CommandBuffer bq = rs.gl;
        ContextManager.sendBoolean(bq, GLCommand.DISPLAY_SET_RESIZABLE, b);
    }

    public static boolean isSupported() {
        // Always returns true without checking anything.
        return true;
    }

    public static Drawable getDrawable() {
        return Display.getDrawable();
    }
}
