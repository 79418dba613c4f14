package miteren;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Rewrites every call matching ownerName in a method, either redirecting it to targetName or
 * removing it.
 */
final class MethodRedirectPatch implements MethodTransformer
{
    private String ownerName;
    private String targetName;
    private String newDescriptor;
    private boolean hasReplacement;
    private int expectedCount;
    private int patchCount;
    private RedirectArgument[] arguments;
    private static RedirectArgument[] NO_ARGS = new RedirectArgument[0];

    public MethodRedirectPatch(String ownerName, String targetName, String newDescriptor, int expectedCount, boolean flag, RedirectArgument... arguments) {
        this.ownerName = ownerName;
        this.targetName = targetName;
        this.newDescriptor = newDescriptor;
        this.expectedCount = expectedCount;
        this.hasReplacement = flag;
        this.arguments = arguments;
    }

    public MethodRedirectPatch(String ownerName, String targetName, String newDescriptor, int expectedCount)
    {
        this(ownerName, targetName, newDescriptor, expectedCount, false, NO_ARGS);
    }

    @Override
    public final boolean isDone()
    {
        // Finished when AsmUtil.countsMatch accepts the patch count against the expected count.
        return AsmUtil.countsMatch(this.patchCount, this.expectedCount);
    }

    @Override
    public final void reset()
    {
        this.patchCount = 0;
    }

    @Override
    public final boolean apply(ClassNodeBuilder patch, MethodNode node)
    {
        ListIterator iterator = ArrayUtils.listIteratorAt(node.instructions, 0);

        while (iterator.hasNext())
        {
            AbstractInsn insn = (AbstractInsn)iterator.next();

            if (insn instanceof MethodInsnNode)
            {
                MethodInsnNode call = (MethodInsnNode)insn;

                if (AsmUtil.matchesName(call, ownerName))
                {
                    RedirectArgument arg;
                    if (targetName == null)
                    {
                        // no target: drop the call, popping from the top of the stack down, its
                        // arguments from the last, then its receiver
                        iterator.previous();
                        Iterator argTypes = Lists.reverse(AsmUtil.argumentTypes(call.descriptor)).iterator();
                        while (argTypes.hasNext()) {
                            String argType = (String) argTypes.next();
                            if (AsmUtil.typeSize(argType) == 1) {
                                iterator.add(new InsnNode(87));
                            } else {
                                iterator.add(new InsnNode(88));
                            }
                        }
                        if (call.opcode != 184) {
                            iterator.add(new InsnNode(87));
                        }

                        // Move back onto the call itself.
                        iterator.next();

                        String returnType =  AsmUtil.returnType(call.descriptor);
                        if (returnType.equals("V"))
                        {
                            iterator.remove();
                        }
                        else
                        {
                            // A non-void call is replaced, not removed, by the instruction built
                            // for its return type.
                            iterator.set(AsmUtil.castInsnFor(returnType));
                        }
                    }
                    else
                    {
                        // targetName is owner and name split at the last '/': "a/b/C/run" gives
                        // owner "a/b/C" and name "run".
                        final int lastSlash = this.targetName.lastIndexOf(47);
                        AsmUtil.setOwnerAndName(call, this.targetName.substring(0, lastSlash), this.targetName.substring(lastSlash + 1));

                        if (this.newDescriptor != null)
                        {
                            call.descriptor = this.newDescriptor;
                        }

                        if (this.hasReplacement)
                        {
                            // ALOAD 0, placed just before the call, so this becomes the last
                            // argument. Without a new descriptor the patched class is appended as
                            // the last parameter.
                            AsmUtil.insertBefore(node.instructions, call, new VarInsnNode(25, 0));
                            if (this.newDescriptor == null) {
                                call.descriptor = call.descriptor.replace(")", new StringBuilder().append("L").append(patch.name).append(";").append(")").toString());
                            }
                        }

                        RedirectArgument[] slots = this.arguments;
                        int length = slots.length;

                        for (int i = 0; i < length; ++i)
                        {
                            arg = slots[i];
                            // Each extra argument is ALOAD 8. Without a new descriptor, the
                            // argument's type is appended to the parameters.
                            AsmUtil.insertBefore(node.instructions, call, new VarInsnNode(25, 8));

                            if (this.newDescriptor == null)
                            {
                                call.descriptor = call.descriptor.replace(")", arg.name + ")");
                            }
                        }
                    }

                    ++this.patchCount;
                }
            }
        }

        // Always returns false.
        return false;
    }

    @Override
    public final String toString()
    {
        return new StringBuilder().append("dr ").append(AsmHelper.describe(this.ownerName)).append(" ").append(this.patchCount).append(" ").append(this.expectedCount).toString();
    }
}
