/*
 * Ensures a class has a field with a given descriptor and name. transform scans classNode.fields
 * for an entry matching both, and appends a new FieldNode with the stored access flags only if
 * none is found. Either outcome sets added, so isDone turns true after one transform call, and
 * reset clears it for another pass. The method argument is never consulted, and transform always
 * returns false.
 */
package miteren;

import java.util.Iterator;

import miteren.asm.Opcodes;

/**
 * Adds a field unless one with the same descriptor and name already exists.
 */
final class FieldAdder implements MethodTransform {

    public FieldAdder(String desc, String name) {
        // The byte overload makes the field public.
        this(desc, name, Opcodes.ACC_PROTECTED);
    }

    @Override
    public final boolean transform(ClassNodeBuilder classNode, MethodNode method) {
        Iterator iterator = classNode.fields.iterator();

        FieldNode field;
        // The loop ends on the first field matching both desc and name, falling through to the
        // existing-field exit; running out of fields takes the add branch instead.
        do {
            if (!iterator.hasNext()) {
                FieldNode newField = new FieldNode(this.access, this.desc,
                        this.name, null,
                        null, (byte) 0);
                classNode.fields.add(newField);
                this.added = true;
                return false;
            }

            field = (FieldNode) iterator.next();
        } while (!field.desc.equals(this.desc)
                || !field.name.equals(this.name));

        this.added = true;
        return false;
    }

    @Override
    public final boolean isDone() {
        return this.added;
    }

    @Override
    public final String toString() {
        return "af " + this.desc + " " + this.name;
    }

    private FieldAdder(String desc, String name, int access) {
        this.desc = desc;
        this.name = name;
        this.access = access;
        this.value = null;
    }

    public FieldAdder(String desc, String name, byte dummy) {
        this(desc, name, Opcodes.ACC_PUBLIC);
    }

    @Override
    public final void reset() {
        this.added = false;
    }

    private int access;
    private String name;
    private String desc;
    private boolean added;
    private Object value;
}
