/*
 * Entry point that asks LaunchBootstrap for a launch target. When the target has a handle, it
 * invokes the handle with the target's arguments and prints whether the main thread ended normally
 * or with an exception.
 */
package miteren.launch;

public class Main {

    public static void main(String[] args) {
        try {
            LaunchTarget target = LaunchBootstrap.launch(args);

            // A null handle ends main quietly, without invoking anything.
            if (target.handle == null) {
                return;
            }

            try {
                // invokeExact needs the call's static type to match the handle exactly, which is
                // why the array is cast to String[].
                target.handle.invokeExact((String[]) target.arguments.toArray(new String[0]));
                System.out.println("Main thread exiting normally.");

            } catch (Throwable t) {
                System.out.println("Main thread exiting with exception " + t.getClass().getName() + ": " + t.getMessage() + ".");

                throw t;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
