package miteren;

import java.util.Iterator;
import java.util.List;

/**
 * Adds a method with this exact name and descriptor, or rewrites the one that matches both.
 */
final class MethodInjector implements MethodTransform
{
    private String name;
    private String desc;
    private int access;
    private String initialValue;
    private boolean injected;
    private boolean applied;

    /**
     * initialValue is compiled as the body; null leaves the method abstract with no code.
     */
    public MethodInjector(String name, String desc, String initialValue)
    {
        this.name = name;
        this.desc = desc;
        // Public access (ACC_PUBLIC).
        access = 1;
        this.initialValue = initialValue;
        injected = false;
    }

    @Override
    public final boolean isApplied()
    {
        return applied;
    }

    @Override
    public final String toString()
    {
        return (new StringBuilder()).append("am ").append(name).append(" ").append(desc).toString();
    }

    @Override
    public final boolean apply(ClassNodeBuilder classNode, MethodNode target)
    {
        MethodNode method = null;
        MethodNode candidate;
        for(Iterator iterator = ((List) (classNode.methods)).iterator(); iterator.hasNext();)
        {
            if((candidate = (MethodNode)iterator.next()).name.equals(name) && candidate.desc.equals(desc))
            {
                method = candidate;
                break;
            }
        }

        int flags = access;
        // without code the method is declared abstract
        if(initialValue == null)
            flags |= 0x400;
        if(method == null)
        {
            method = new MethodNode(flags, name, desc, null, null);
            classNode.methods.add(method);
        } else
        {
            method.access = flags;
            ArrayUtils.clearInsns(method.instructions);
            ((List) (method.tryCatchBlocks)).clear();
            method.localVariables = null;
        }
        // maxLocals is the sum of argumentSize over the descriptor's arguments.
        int locals = 0;
        PrimitiveType[] types = ArrayUtils.argumentTypes(desc);
        int count = types.length;
        int i = 0;
        do
        {
            if(i >= count)
                break;
            PrimitiveType type = types[i];
            locals += ArrayUtils.argumentSize(type);
            i++;
        } while(true);
        // non-static methods reserve a slot for "this"
        if((flags & 8) == 0)
            locals++;
        method.maxLocals = locals;
        if(initialValue != null)
        {
            ArrayUtils.appendInsns(method.instructions, CodeUtil.buildCode(classNode, method, initialValue, Mode.BODY, false, true, false));
        }
        // Always returns false; reset clears the applied mark so the transform can run again.
        applied = true;
        return false;
    }

    @Override
    public final void reset()
    {
        applied = false;
    }

}
