/*
 * Thread that calls a MethodHandle with a String array as a main-style entry point, and owns a
 * fresh RenderState around its own CommandBuffer.
 */
package miteren;

import java.lang.invoke.MethodHandle;

public class MethodHandleThread extends Thread
{
    private MethodHandle handle;
    private String[] args;
    public static MethodHandleThread current;
    
    public MethodHandleThread(MethodHandle handle, String[] args) {
        this.state = new RenderState(new CommandBuffer());
        this.handle = handle;
        this.args = args;
    }
    
    @Override
    public void run() {
        try {
            // invokeExact requires the handle's type to be exactly (String[])void, hence the cast;
            // any Throwable is printed and rethrown wrapped, ending the thread.
            this.handle.invokeExact((String[])this.args);
        }
        catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    public RenderState state;
}
