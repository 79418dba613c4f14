/*
 * Replaces a range of instructions in a method with a static call to handlerClass. transform walks
 * the instructions until one matches the anchor, steps back by index to pick the range start, and
 * takes the next instruction as the range end. It inserts the call before the start, then removes
 * the instructions from the start up to, but not including, the end. Only the first match is
 * handled per call; count records successful removals, and reset zeroes it.
 */
package miteren;

import java.util.Iterator;
import java.util.ListIterator;

import miteren.asm.Opcodes;

/**
 * Replaces a range of instructions with a static call to handlerClass. For [a, b, c] with the anchor
 * matching b and index -1, start is a and end is b. The call goes before a, then only a is
 * removed.
 */
final class MethodInliner implements MethodTransform {

    public MethodInliner(String handlerClass,
            AbstractInsn anchorInsn, String returnDesc,
            ProcessingHook... preprocessors) {
        // A null handler class is rejected here, so handlerClass is never null afterwards.
        if (handlerClass == null) {
            throw new NullPointerException();
        } else {
            this.handlerClass = handlerClass;
            this.anchor = anchorInsn;
            this.index = -1;
            this.catchType = null;
            this.maxLocals = 0;
            this.returnDesc = returnDesc;
            this.handlers = preprocessors;
        }
    }

    @Override
    public final boolean transform(ClassNodeBuilder classNode, MethodNode method) {
        // startInsn stays null while the anchor is sought; once it is set, the next instruction
        // the iterator returns becomes the range end.
        AbstractInsn startInsn = null;
        ListIterator iterator = ArrayUtils.listIteratorAt(method.instructions, 0);

        while (iterator.hasNext()) {
            AbstractInsn endInsn = (AbstractInsn) iterator.next();
            // once the start is found, the next instruction closes the range
            AbstractInsn targetInsn = startInsn == null ? this.anchor : null;
            boolean matched = false;
            // Anchors with a negative opcode skip this filter and rely on the member checks below;
            // otherwise the opcodes must be equal.
            if (targetInsn != null && targetInsn.opcode >= 0 && endInsn.opcode != targetInsn.opcode) {
                continue;
            }

            if (targetInsn instanceof MethodInsnNode || targetInsn instanceof FieldInsnNode) {
                String insnOwner;
                String insnName;
                String insnDesc;
                String targetKey;
                String targetOwner;
                String targetName;
                String targetDesc;
                if (targetInsn instanceof MethodInsnNode) {
                    MethodInsnNode field = (MethodInsnNode) endInsn;
                    insnOwner = field.name;
                    insnName = field.owner;
                    insnDesc = field.descriptor;
                    targetKey = Helpers.fieldKey(insnOwner, insnName, insnDesc);
                    field = (MethodInsnNode) targetInsn;
                    targetOwner = field.name;
                    targetName = field.owner;
                    targetDesc = field.descriptor;
                } else {
                    FieldInsnNode memberInsn = (FieldInsnNode) endInsn;
                    insnOwner = memberInsn.owner;
                    insnName = memberInsn.name;
                    insnDesc = memberInsn.desc;
                    targetKey = Helpers.methodKey(insnOwner, insnName, insnDesc);
                    memberInsn = (FieldInsnNode) targetInsn;
                    targetOwner = memberInsn.owner;
                    targetName = memberInsn.name;
                    targetDesc = memberInsn.desc;
                }

                // A null owner, name or desc in the anchor matches anything. The owner is compared
                // after class-name mapping, and the name may equal the mapped key alone or the
                // mapped key with Helpers.descSuffix of the descriptor appended.
                if ((targetOwner == null || targetOwner.equals(AsmHelper.map(Helpers.mapClassName(insnOwner))))
                        && (targetName == null || targetName.equals(AsmHelper.map(targetKey))
                                || targetName.equals(AsmHelper.map(targetKey + Helpers.descSuffix(insnDesc))))
                        && (targetDesc == null || targetDesc.equals(insnDesc))) {
                    matched = true;
                }
            } else {
                // Once startInsn is set the target is null and any instruction matches; an anchor
                // of any other instruction type throws RuntimeException.
                if (targetInsn != null) {
                    throw new RuntimeException();
                }

                matched = true;
            }

            if (!matched) {
                continue;
            }

            // Before the start is found the offset is index, which the constructor sets to -1;
            // afterwards it is 0, so the end is simply the next instruction returned.
            int offset = startInsn == null ? this.index : 0;
            if (offset < 0) {
                // With list [a, b, c] and the cursor after b, previous() returns b, the loop's
                // previous() returns a, and next() returns a again. That leaves endInsn = a and
                // the cursor before b, so the scan resumes at b. If the anchor is the first
                // instruction, the loop's previous() throws NoSuchElementException.
                iterator.previous();

                for (; offset < 0; ++offset) {
                    endInsn = (AbstractInsn) iterator.previous();
                }

                iterator.next();
            } else if (offset > 0) {
                // A positive offset moves forward instead, making the instruction that many places
                // past the match the start, and the scan resumes after it.
                for (; offset > 0; --offset) {
                    endInsn = (AbstractInsn) iterator.next();
                }
            }

            if (startInsn == null) {
                startInsn = endInsn;
                continue;
            }

            if (this.handlerClass != null) {
                MethodWriter writer = new MethodWriter();
                String argsDesc = "";
                // Instance methods pass the receiver from slot 0 as the first argument.
                if ((method.access & Opcodes.ACC_STATIC) == 0) {
                    Helpers.add(writer, new VarInsnNode(Opcodes.ALOAD, 0));
                    argsDesc = argsDesc + "L" + classNode.name + ";";
                }

                int length = this.handlers.length;
                for (int i = 0; i < length; ++i) {
                    Helpers.addAll(writer, (MethodWriter) null);
                    argsDesc = argsDesc + (String) null;
                }

                // Example: an instance method in class a/B with no handlers and returnDesc V gets
                // the call descriptor (La/B;)V.
                Helpers.add(writer, ArrayUtils.staticCall(this.handlerClass, "(" + argsDesc + ")" + this.returnDesc));
                // The call sits before startInsn, so the removal walk below, which skips
                // everything until startInsn, leaves it in place.
                Helpers.insertBefore(method.instructions, startInsn, writer);
            }

            boolean removed = false;
            ListIterator removeIterator = ArrayUtils.listIteratorAt(method.instructions, 0);

            AbstractInsn removeInsn;
            // The walk stops on reaching endInsn, so the end instruction survives while everything
            // from startInsn up to it is removed.
            while (removeIterator.hasNext() && (removeInsn = (AbstractInsn) removeIterator.next()) != endInsn) {
                if (!removed && removeInsn != startInsn) {
                    continue;
                }

                removed = true;
                removeIterator.remove();
                // A removed label can no longer bound a try/catch block, so blocks starting or
                // ending at it are dropped too.
                if (removeInsn instanceof LabelNode) {
                    Iterator tryIterator = method.tryCatchBlocks.iterator();

                    while (tryIterator.hasNext()) {
                        TryCatchBlock block;
                        if ((block = (TryCatchBlock) tryIterator.next()).end == removeInsn || block.start == removeInsn) {
                            tryIterator.remove();
                        }
                    }
                }
            }

            // count grows only when something was removed. The break limits each call to one
            // range, and the method returns true whether or not a match was found.
            if (removed) {
                ++this.count;
            }
            break;
        }

        return true;
    }

    @Override
    public final boolean isDone() {
        return Helpers.reached(this.count, 1);
    }

    @Override
    public final String toString() {
        return "irh " + this.count;
    }

    @Override
    public final void reset() {
        this.count = 0;
    }

    private ProcessingHook[] handlers;
    private String handlerClass;
    private int count;
    private String returnDesc;
    private int maxLocals;
    private AbstractInsn catchType;
    private AbstractInsn anchor;
    private int index;
}
