package miteren;

public class ReturnOpcodes {
    /**
     * IRETURN through RETURN, the six contiguous JVM return opcodes in order.
     */
    public static final int[] RETURN_OPCODES = { 172, 173, 174, 175, 176, 177 };
    public static PathResolver provider = new IdentityNameMapper();
}
