/*
 * Injects code built by CodeUtil.buildCode from target into a method. For the FIRST kind the code
 * goes in once, at the method start or, in a constructor, right after the call that initializes
 * this; with REPLACE, the body after that point, or the whole body, is discarded first. For any
 * other kind a fresh copy goes before each exit instruction, and REPLACE also removes the exit.
 * Each transform call increments count, which reset zeroes and hasPendingWork tests, and transform
 * always returns false.
 */
package miteren;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;

import miteren.asm.Opcodes;

final class InlineTransformer implements MethodTransformer
{

    /**
     * Number of transform calls since the last reset, also printed by toString.
     */
    private int count;
    private int mode;
    private String target;
    private int kind;
    private boolean enabled;
    private boolean trackLocals;
    private boolean changed;

    @Override
    public final void reset()
    {
        this.count = 0;
    }

    @Override
    public final boolean transform(ClassNodeBuilder classNode, MethodNode methodNode)
    {
        // code is null only when target is null, which the constructor allows only for FIRST with
        // REPLACE, a path that never reads code.
        MethodWriter code = this.target != null
                ? CodeUtil.buildCode(classNode, methodNode, this.target,
                        this.mode, this.trackLocals, this.enabled,
                        this.kind == FlagConstants.SECOND) : null;
        if (this.kind == FlagConstants.FIRST)
        {
            AbstractInsn superCall = null;
            // Only constructors are scanned; for any other method superCall stays null, so FIRST
            // code goes at the very start.
            if (methodNode.name.equals("<init>"))
            {
                // tracks which stack entries hold the uninitialized "this"
                Queue stack = Collections.asLifoQueue(new ArrayDeque());
                // asLifoQueue makes the deque a stack: add pushes, element and remove read the
                // top. Example: ALOAD 0 then INVOKESPECIAL java/lang/Object.<init>()V leaves
                // [true], pops is 1 so the argument loop is skipped, and the removed true marks
                // that call as superCall.
                ListIterator insns = ArrayUtils.listIteratorAt(methodNode.instructions, 0);
                while (insns.hasNext())
                {
                    AbstractInsn insn;
                    if ((insn = (AbstractInsn) insns.next()).opcode
                            == Opcodes.ALOAD && ((VarInsnNode) insn).operand == 0)
                    {
                        stack.add(Boolean.valueOf(true));
                    } else if (insn.opcode == Opcodes.DUP && ((Boolean) stack.element())
                            .booleanValue())
                    {
                        // A DUP copies the flag only when the top holds this; a DUP of any other
                        // value falls to the generic stack effect below.
                        stack.add(Boolean.valueOf(true));
                    } else
                    {
                        int amount;
                        if (insn.opcode == Opcodes.INVOKESPECIAL && ((MethodInsnNode) insn).name.equals("<init>"))
                        {
                            // Arguments are popped first and the receiver last. In new Foo(this),
                            // NEW and DUP leave false entries and ALOAD 0 a true one, so pops = 2
                            // removes the true argument and then a false receiver, and superCall
                            // is not set.
                            StackEffect effect;
                            amount = (effect = CodeUtil.stackEffect(insn)).pops;

                            for (int i = 1; i < amount; ++i)
                            {
                                stack.remove();
                            }

                            if (((Boolean) stack.remove()).booleanValue())
                            {
                                superCall = insn;
                            }

                            amount = effect.pushes;

                            for (int i = 0; i < amount; ++i)
                            {
                                stack.add(Boolean.valueOf(false));
                            }
                        } else
                        {
                            // The scan stops at the first exit or type-7 instruction, keeping any
                            // superCall found before it.
                            if (CodeUtil.isExitOpcode(insn.opcode)
                                    || insn.getType() == 7)
                            {
                                break;
                            }

                            StackEffect effect;
                            amount = (effect = CodeUtil.stackEffect(insn)).pops;

                            for (int i = 0; i < amount; ++i)
                            {
                                stack.remove();
                            }

                            amount = effect.pushes;

                            for (int i = 0; i < amount; ++i)
                            {
                                stack.add(Boolean.valueOf(false));
                            }
                        }
                    }
                }
            }

            if (this.mode == Mode.REPLACE)
            {
                // Everything after superCall is removed except a label that is the final
                // instruction; the removed labels are collected so try-catch entries that point at
                // them can be dropped too.
                if (superCall != null)
                {
                    List labels = new ArrayList();
                    Iterator insns = ArrayUtils.listIteratorAt(methodNode.instructions,
                            CodeUtil.indexOf(methodNode.instructions, superCall) + 1);
                    while (insns.hasNext())
                    {
                        AbstractInsn insn;
                        if ((insn = (AbstractInsn) insns.next())
                                .getType() == 8)
                        {
                            if (!insns.hasNext())
                            {
                                break;
                            }

                            labels.add((LabelNode) insn);
                        }

                        insns.remove();
                    }

                    if (!labels.isEmpty())
                    {
                        // An entry whose start, end or handler label was removed is dropped, as it
                        // would otherwise name labels no longer in the list.
                        Iterator blocks = methodNode.tryCatchBlocks.iterator();

                        while (blocks.hasNext())
                        {
                            TryCatchBlock block;
                            if (labels.contains((block = (TryCatchBlock) blocks.next()).start)
                                    || labels.contains(block.end)
                                    || labels.contains(block.handler))
                            {
                                blocks.remove();
                            }
                        }
                    }
                } else
                {
                    CodeUtil.clear(methodNode.instructions);
                    methodNode.tryCatchBlocks.clear();
                }

                // Local variable tables and their annotations are dropped whole, since their
                // ranges may name removed labels.
                methodNode.localVariables = null;
                methodNode.visibleLocalVariableAnnotations = null;
                methodNode.invisibleLocalVariableAnnotations = null;
                if (this.target != null)
                {
                    CodeUtil.append(methodNode.instructions, code);
                } else
                {
                    // With no target, the body becomes just the return instruction for the
                    // descriptor's return type.
                    CodeUtil.add(methodNode.instructions, AsmUtil.returnInsn(AsmUtil.returnType(
                            methodNode.desc)));
                }
            } else if (superCall == null)
            {
                // insert the code at the start of the method
                MethodWriter target = methodNode.instructions;
                // The code's nodes are relinked into the method list by hand: size grows, the
                // code's last node joins the old first, and cache is nulled so no stale value
                // survives; clearing code afterwards keeps two lists from holding the same nodes.
                if (code.size != 0)
                {
                    target.size += code.size;
                    if (target.first == null)
                    {
                        target.first = code.first;
                        target.last = code.last;
                    } else
                    {
                        AbstractInsn last = code.last;
                        target.first.prev = last;
                        last.next = target.first;
                        target.first = code.first;
                    }

                    target.cache = null;
                    CodeUtil.clear(code);
                }
            } else
            {
                // insert the code right after the super constructor call
                MethodWriter target = methodNode.instructions;
                if (code.size != 0)
                {
                    target.size += code.size;
                    AbstractInsn first = code.first;
                    AbstractInsn last = code.last;
                    AbstractInsn next;
                    // When superCall was the last node, target.last moves to the inserted code's
                    // end; otherwise the following node's prev points back at it.
                    if ((next = superCall.next) == null)
                    {
                        target.last = last;
                    } else
                    {
                        next.prev = last;
                    }

                    superCall.next = first;
                    last.next = next;
                    first.prev = superCall;
                    target.cache = null;
                    CodeUtil.clear(code);
                }
            }
        } else
        {
            ListIterator insns = ArrayUtils.listIteratorAt(methodNode.instructions, 0);
            while (insns.hasNext())
            {
                AbstractInsn insn;
                if (CodeUtil.isExitOpcode((insn = (AbstractInsn) insns.next())
                        .opcode))
                {
                    // A fresh copy goes in at each exit because one node can sit in only one
                    // place; with REPLACE the exit itself is then removed.
                    CodeUtil.insertBefore(methodNode.instructions, insn,
                            CodeUtil.copy(code));
                    if (this.mode == Mode.REPLACE)
                    {
                        insns.remove();
                    }
                }
            }
        }

        ++this.count;

        return false;
    }

    @Override
    public final boolean hasPendingWork()
    {
        return CodeUtil.isBelow(this.count, 1);
    }

    public InlineTransformer(int kind, String target, int mode,
            boolean trackLocals)
    {
        // A null target is accepted only for FIRST with REPLACE, the one path that emits a bare
        // return instead of code.
        if (target == null && (kind != FlagConstants.FIRST
                || mode != Mode.REPLACE))
        {
            throw new IllegalArgumentException();
        } else
        {
            this.kind = kind;
            this.target = target;
            this.mode = mode;
            this.trackLocals = trackLocals;
            this.enabled = true;
            this.changed = false;
        }
    }

    @Override
    public final String toString()
    {
        // Prints "h ", kind minus one and count; a kind of 2 after three calls gives "h 1 3".
        return (new StringBuilder("h ")).append(this.kind - 1)
                .append(" ").append(this.count).toString();
    }
}
