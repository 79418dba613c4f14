/*
 * Builds an in-memory tree of one annotation's values as a visitor walks it. A node made with a
 * descriptor stores name/value pairs flat in values, key first and then value. A node made from a
 * List, as visitArray does, has a null descriptor and appends bare values into a list the parent
 * already holds. Nested annotations and arrays return child nodes whose entries land inside the
 * parent's values list, so the tree is complete once visiting ends. values stays null until the
 * first visit call, and visitEnd does nothing.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;
import miteren.asm.Opcodes;

public class AnnotationNode extends AnnotationVisitor {

    /**
     * Only exact AnnotationNode instances may use this constructor; a subclass gets
     * IllegalStateException after construction and must call the two-argument form instead.
     */
    public AnnotationNode(String descriptor) {
        this(Opcodes.ASM6, descriptor);

        if (this.getClass() != AnnotationNode.class) {
            throw new IllegalStateException();
        }
    }

    public AnnotationNode(int api, String descriptor) {
        super(Opcodes.ASM6);
        this.descriptor = descriptor;
    }

    @Override
    public final void visitValue(String key, Object value) {
        if (this.values == null) {
            // Initial capacity 2 fits one key and its value for a named node; an array node only
            // ever adds one value per call.
            this.values = new ArrayList(this.descriptor != null ? 2 : 1);
        }

        if (this.descriptor != null) {
            this.values.add(key);
        }

        // Primitive arrays are replaced by the result of Helpers.toList; any other value,
        // including null and object arrays, is stored unchanged.
        if (value instanceof byte[]) {
            value = Helpers.toList((byte[]) value);
        } else if (value instanceof boolean[]) {
            value = Helpers.toList((boolean[]) value);
        } else if (value instanceof short[]) {
            value = Helpers.toList((short[]) value);
        } else if (value instanceof char[]) {
            value = Helpers.toList((char[]) value);
        } else if (value instanceof int[]) {
            value = Helpers.toList((int[]) value);
        } else if (value instanceof long[]) {
            value = Helpers.toList((long[]) value);
        } else if (value instanceof float[]) {
            value = Helpers.toList((float[]) value);
        } else if (value instanceof double[]) {
            value = Helpers.toList((double[]) value);
        }

        this.values.add(value);
    }

    @Override
    public final void visitEnd() {
    }

    @Override
    public final void visitEnum(String key, String descriptor, String value) {
        if (this.values == null) {
            this.values = new ArrayList(this.descriptor != null ? 2 : 1);
        }

        if (this.descriptor != null) {
            this.values.add(key);
        }

        // An enum constant is stored as a two-element array: the enum type's descriptor first,
        // then the constant name.
        this.values.add(new String[]{descriptor, value});
    }

    @Override
    public final AnnotationVisitor visitAnnotation(String key, String descriptor) {
        if (this.values == null) {
            this.values = new ArrayList(this.descriptor != null ? 2 : 1);
        }

        if (this.descriptor != null) {
            this.values.add(key);
        }

        // The child is listed before it is returned, so values the caller visits into it
        // afterwards show up in this node's tree.
        AnnotationNode annotationCollector = new AnnotationNode(descriptor);
        this.values.add(annotationCollector);
        return annotationCollector;
    }

    @Override
    public final AnnotationVisitor visitArray(String key) {
        if (this.values == null) {
            this.values = new ArrayList(this.descriptor != null ? 2 : 1);
        }

        if (this.descriptor != null) {
            this.values.add(key);
        }

        // The same list goes into this node's values and into the child, so the child's visits
        // fill the array in place.
        List values = new ArrayList();
        this.values.add(values);
        return new AnnotationNode(values);
    }

    /**
     * Leaves descriptor null, which makes every visit method append values without keys.
     */
    public AnnotationNode(List values) {
        super(Opcodes.ASM6);
        this.values = values;
    }

    public List values;
    public String descriptor;
}
