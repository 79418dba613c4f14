package miteren;

import java.util.Iterator;

/**
 * Adds a field unless one with the same descriptor and name already exists. The value held in
 * owner serves as the field's descriptor.
 */
final class FieldAdder implements MethodTransform {

    public FieldAdder(String owner, String name) {
        // 4 is ACC_PROTECTED; the byte overload uses 1, ACC_PUBLIC.
        this(owner, name, 4);
    }

    @Override
    public final boolean transform(ClassNodeBuilder nodeBuilder, MethodNode listOwner) {
        Iterator iterator = nodeBuilder.fields.iterator();

        FieldNode field;
        do {
            if (!iterator.hasNext()) {
                // New fields get no signature and no constant value.
                FieldNode newField = new FieldNode(this.access, this.owner,
                        this.name, null,
                        null, (byte) 0);
                nodeBuilder.fields.add(newField);
                this.added = true;
                return false;
            }

            field = (FieldNode) iterator.next();
        } while (!field.desc.equals(this.owner)
                || !field.name.equals(this.name));

        // An existing match also counts as done, so isDone turns true either way. transform always
        // returns false.
        this.added = true;
        return false;
    }

    @Override
    public final boolean isDone() {
        return this.added;
    }

    @Override
    public final String toString() {
        return "af " + this.owner + " " + this.name;
    }

    private FieldAdder(String owner, String name, int access) {
        this.owner = owner;
        this.name = name;
        this.access = access;
        this.value = null;
    }

    public FieldAdder(String owner, String name, byte dummy) {
        this(owner, name, 1);
    }

    @Override
    public final void reset() {
        this.added = false;
    }

    private int access;
    private String name;
    private String owner;
    private boolean added;
    private Object value;
}
