package miteren;

import java.lang.invoke.MethodHandle;

/**
 * The launch entry FcBootstrap.init names: the game's main runs on a MethodHandleThread, whose GL
 * commands the render loop executes on the launching thread, which owns the context.
 */
public final class LaunchEntry {

    public static void main(MethodHandle game, String[] args) throws InterruptedException {
        MethodHandleThread thread = MethodHandleThread.current = new MethodHandleThread(game, args);

        thread.start();
        ContextManager.run(thread);
    }
}
