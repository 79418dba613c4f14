package miteren;

import java.util.Iterator;

import miteren.asm.Opcodes;

/**
 * Before each catch handler's first real instruction, inserts a dup and a static call that
 * takes a Throwable and returns void. The call consumes the copy, leaving the exception for the
 * handler.
 */
final class ExceptionHandlerInjector implements MethodTransformer {
    private int handlerCount;
    private int handlerIndex = 0;

    @Override
    public final boolean isEnabled() {
        return AsmUtil.optionEnabled(0, 0);
    }

    public ExceptionHandlerInjector() {
    }

    @Override
    public final boolean transform(ClassNodeBuilder classNode, MethodNode methodNode) {
        Iterator blocks = methodNode.tryCatchBlocks.iterator();

        while (blocks.hasNext()) {
            AbstractInsn handler;
            // Skip pseudo instructions (opcode -1) to reach the handler's first real instruction.
            for (handler = ((TryCatchBlock) blocks.next()).handler; handler.opcode == -1; handler = handler.next) {
                ;
            }

            AsmUtil.insertBefore(methodNode.instructions, handler, new InsnNode(Opcodes.DUP));
            AsmUtil.insertBefore(methodNode.instructions, handler, ArrayUtils.staticCall("miteren/ci/a", "(Ljava/lang/Throwable;)V"));
        }

        return false;
    }

    @Override
    public final void reset() {
        this.handlerCount = 0;
    }
}
