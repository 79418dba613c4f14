package miteren;

/**
 * The same flag picks exactly one of primary and secondary; tertiary exists only when primary
 * does.
 */
final class ThreadLocalHolder2
{
    public static final ThreadLocal primary;
    public static final ThreadLocal secondary;
    public static final ThreadLocal tertiary;

    static 
    {
        primary = Globals.assertionsOff ? new PrimaryThreadLocal() : null;
        secondary = !Globals.assertionsOff ? new FallbackThreadLocal() : null;
        tertiary = Globals.assertionsOff ? new ScratchPool() : null;
    }
}
