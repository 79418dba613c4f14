package miteren;

import miteren.asm.Opcodes;

public class ReturnOpcodes {
    /**
     * IRETURN through RETURN, the six contiguous JVM return opcodes in order.
     */
    public static final int[] RETURN_OPCODES = { Opcodes.IRETURN, Opcodes.LRETURN, Opcodes.FRETURN, Opcodes.DRETURN, Opcodes.ARETURN, Opcodes.RETURN };
    public static PathResolver provider = new IdentityNameMapper();
}
