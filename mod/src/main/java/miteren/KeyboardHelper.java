package miteren;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;

/**
 * Static pass-throughs to LWJGL Keyboard; each method only forwards its argument and result.
 */
@Instrumented public class KeyboardHelper {

    /**
     * Advances to the next queued event. The getEvent methods read the event made current by the
     * last call that returned true.
     */
    public static boolean nextEvent() {
        return Keyboard.next();
    }

    public static boolean isRepeatEvent() {
        return Keyboard.isRepeatEvent();
    }

    public static int getEventKey() {
        return Keyboard.getEventKey();
    }

    public static boolean getEventKeyState() {
        return Keyboard.getEventKeyState();
    }

    public static boolean areRepeatEventsEnabled() {
        return Keyboard.areRepeatEventsEnabled();
    }

    public static boolean isKeyDown(int key) {
        return Keyboard.isKeyDown(key);
    }

    public static void enableRepeatEvents(boolean enable) {
        Keyboard.enableRepeatEvents(enable);
    }

    public static void destroy() {
        Keyboard.destroy();
    }

    public static char getEventCharacter() {
        return Keyboard.getEventCharacter();
    }

    public static void create() throws LWJGLException {
        Keyboard.create();
    }

    public static String getKeyName(int key) {
        return Keyboard.getKeyName(key);
    }

    public static boolean isCreated() {
        return Keyboard.isCreated();
    }

}
