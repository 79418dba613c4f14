/*
 * Makes a class declare a public method with the given name and descriptor. apply reuses the first
 * method matching both, wiping its code, handlers and local variable table, or adds a new one. It
 * then sets maxLocals and, when a hook is given, fills the body from CodeUtil.buildCode. isApplied
 * reports whether apply has run since the last reset.
 */
package miteren;

import java.util.Iterator;

import miteren.asm.Opcodes;

final class MethodInjector implements MethodTransform
{
    private String name;
    private String desc;
    private int access;
    private String hook;
    private boolean injected;
    private boolean applied;

    /**
     * The call of hook ("owner/name") becomes the body; null leaves the method abstract with no code.
     */
    public MethodInjector(String name, String desc, String hook)
    {
        this.name = name;
        this.desc = desc;
        // Never changed afterwards, so flags never carry ACC_STATIC and the this slot is always
        // reserved.
        access = Opcodes.ACC_PUBLIC;
        this.hook = hook;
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
        for(Iterator iterator = classNode.methods.iterator(); iterator.hasNext();)
        {
            if((candidate = (MethodNode)iterator.next()).name.equals(name) && candidate.desc.equals(desc))
            {
                method = candidate;
                break;
            }
        }

        int flags = access;
        // without code the method is declared abstract
        if(hook == null)
            flags |= Opcodes.ACC_ABSTRACT;
        if(method == null)
        {
            method = new MethodNode(flags, name, desc, null, null);
            classNode.methods.add(method);
        } else
        {
            // The old modifiers are replaced rather than merged, so static or final on an existing
            // method do not survive.
            method.access = flags;
            ArrayUtils.clearInsns(method.instructions);
            // Handlers and local variable entries point into the instructions just removed, so
            // they are dropped as well.
            method.tryCatchBlocks.clear();
            method.localVariables = null;
        }
        // maxLocals is the sum of ArrayUtils.argumentSize over the arguments, plus one slot for
        // this. For example, arguments sized 2 and 1 give 3, then 4.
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
        if((flags & Opcodes.ACC_STATIC) == 0)
            locals++;
        method.maxLocals = locals;
        if(hook != null)
        {
            ArrayUtils.appendInsns(method.instructions, CodeUtil.buildCode(classNode, method, hook, Mode.BODY, false, true, false));
        }
        applied = true;
        return false;
    }

    @Override
    public final void reset()
    {
        applied = false;
    }

}
