/*
 * Counts each rewritten call in patchCount; isDone asks AsmUtil.countsMatch whether that count
 * meets expectedCount, and reset zeroes it before another pass. apply walks the method's
 * instructions once and handles each MethodInsnNode that AsmUtil.matchesName ties to callKey. With
 * a target, the call's owner and name change and extra values can be pushed right before it;
 * without one, its arguments and receiver are popped and the call is replaced.
 */
package miteren;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.ListIterator;

import miteren.asm.Opcodes;

/**
 * Rewrites every call matching callKey in a method, either redirecting it to targetName or
 * removing it.
 */
final class MethodRedirectPatch implements MethodTransformer
{
    private String callKey;
    /**
     * Null selects removal of the call instead of a redirect.
     */
    private String targetName;
    /**
     * Replaces the descriptor outright; when null, the descriptor is extended in place for
     * passThis and for each argument.
     */
    private String newDescriptor;
    private boolean passThis;
    private int expectedCount;
    private int patchCount;
    private RedirectArgument[] arguments;
    private static RedirectArgument[] NO_ARGS = new RedirectArgument[0];

    public MethodRedirectPatch(String callKey, String targetName, String newDescriptor, int expectedCount, boolean passThis, RedirectArgument... arguments) {
        this.callKey = callKey;
        this.targetName = targetName;
        this.newDescriptor = newDescriptor;
        this.expectedCount = expectedCount;
        this.passThis = passThis;
        this.arguments = arguments;
    }

    public MethodRedirectPatch(String callKey, String targetName, String newDescriptor, int expectedCount)
    {
        this(callKey, targetName, newDescriptor, expectedCount, false, NO_ARGS);
    }

    @Override
    public final boolean isDone()
    {
        return AsmUtil.countsMatch(this.patchCount, this.expectedCount);
    }

    @Override
    public final void reset()
    {
        this.patchCount = 0;
    }

    @Override
    public final boolean apply(ClassNodeBuilder classNode, MethodNode method)
    {
        ListIterator iterator = ArrayUtils.listIteratorAt(method.instructions, 0);

        while (iterator.hasNext())
        {
            AbstractInsn insn = (AbstractInsn)iterator.next();

            if (insn instanceof MethodInsnNode)
            {
                MethodInsnNode call = (MethodInsnNode)insn;

                if (AsmUtil.matchesName(call, callKey))
                {
                    RedirectArgument arg;
                    if (targetName == null)
                    {
                        // no target: drop the call, popping from the top of the stack down, its
                        // arguments from the last, then its receiver
                        iterator.previous();
                        // Example: for an instance call with (JI)V the inserts are POP for I, POP2
                        // for the size-2 J, then POP for the receiver.
                        Iterator argTypes = Lists.reverse(AsmUtil.argumentTypes(call.descriptor)).iterator();
                        while (argTypes.hasNext()) {
                            String argType = (String) argTypes.next();
                            if (AsmUtil.typeSize(argType) == 1) {
                                iterator.add(new InsnNode(Opcodes.POP));
                            } else {
                                iterator.add(new InsnNode(Opcodes.POP2));
                            }
                        }
                        if (call.opcode != Opcodes.INVOKESTATIC) {
                            iterator.add(new InsnNode(Opcodes.POP));
                        }

                        // Moves back over the call so remove and set act on it; void calls vanish,
                        // others become the instruction AsmUtil.castInsnFor gives for the return
                        // type.
                        iterator.next();

                        String returnType =  AsmUtil.returnType(call.descriptor);
                        if (returnType.equals("V"))
                        {
                            iterator.remove();
                        }
                        else
                        {
                            iterator.set(AsmUtil.castInsnFor(returnType));
                        }
                    }
                    else
                    {
                        // Split at the last slash, for example a/b/Hooks/run gives owner a/b/Hooks
                        // and name run.
                        final int lastSlash = this.targetName.lastIndexOf('/');
                        AsmUtil.setOwnerAndName(call, this.targetName.substring(0, lastSlash), this.targetName.substring(lastSlash + 1));

                        if (this.newDescriptor != null)
                        {
                            call.descriptor = this.newDescriptor;
                        }

                        if (this.passThis)
                        {
                            // ALOAD 0 lands after the call's existing arguments, so this becomes
                            // the last parameter; for example (I)V in class a/B turns into
                            // (ILa/B;)V.
                            AsmUtil.insertBefore(method.instructions, call, new VarInsnNode(Opcodes.ALOAD, 0));
                            if (this.newDescriptor == null) {
                                call.descriptor = call.descriptor.replace(")", new StringBuilder().append("L").append(classNode.name).append(";").append(")").toString());
                            }
                        }

                        RedirectArgument[] slots = this.arguments;
                        int length = slots.length;

                        for (int i = 0; i < length; ++i)
                        {
                            arg = slots[i];
                            // One ALOAD of local 8 goes in per entry of arguments, after any this;
                            // without newDescriptor arg.name is appended to the parameter list in
                            // the same order.
                            AsmUtil.insertBefore(method.instructions, call, new VarInsnNode(Opcodes.ALOAD, 8));

                            if (this.newDescriptor == null)
                            {
                                call.descriptor = call.descriptor.replace(")", arg.name + ")");
                            }
                        }
                    }

                    // Removed and redirected calls count alike toward expectedCount.
                    ++this.patchCount;
                }
            }
        }

        // Returns false in every case; progress shows only in patchCount.
        return false;
    }

    @Override
    public final String toString()
    {
        return new StringBuilder().append("dr ").append(AsmHelper.describe(this.callKey)).append(" ").append(this.patchCount).append(" ").append(this.expectedCount).toString();
    }
}
