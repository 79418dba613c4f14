package miteren;

import java.lang.invoke.MethodHandle;

/**
 * The launch entry FcBootstrap.init names: the game's main runs on a MethodHandleThread, whose GL
 * commands the render loop executes on the launching thread, which owns the context. The failure
 * that ended the game thread is thrown on once the loop ends.
 */
public final class LaunchEntry {

    public static void main(MethodHandle game, String[] args) throws Throwable {
        MethodHandleThread thread = MethodHandleThread.current = new MethodHandleThread(game, args);
        Throwable[] failure = new Throwable[1];

        // The thread has printed its failure already and rethrows it wrapped.
        thread.setUncaughtExceptionHandler((t, e) -> failure[0] = e.getCause());
        thread.start();
        ContextManager.run(thread);
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
