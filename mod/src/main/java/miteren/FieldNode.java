/*
 * Records one field of a class in memory. The constructors store its access flags, descriptor,
 * name, generic signature and constant value, and the visitor callbacks collect its annotations,
 * type annotations and non-standard attributes. Each list is created lazily with capacity 1 on its
 * first entry, so any of them is null when nothing of that kind was visited, and readers must
 * check. Annotation callbacks return the node they stored, letting the caller fill it in after it
 * is already attached here. Both constructors take the descriptor before the name.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

public class FieldNode extends FieldVisitor {

    /**
     * Unlike the six-argument form this performs no class check, so subclasses build through it.
     */
    public FieldNode(int access, String desc, String name, String signature,
            Object value) {
        this.access = access;
        this.desc = desc;
        this.name = name;
        this.signature = signature;
        this.value = value;
    }

    @Override
    public final AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
        // A fresh AnnotationNode per call; it is listed before it is returned, so later visits
        // into it are kept here.
        AnnotationNode annotation = new AnnotationNode(descriptor);

        if (visible) {
            if (this.visibleAnnotations == null) {
                this.visibleAnnotations = new ArrayList(1);
            }

            this.visibleAnnotations.add(annotation);
        } else {
            if (this.invisibleAnnotations == null) {
                this.invisibleAnnotations = new ArrayList(1);
            }

            this.invisibleAnnotations.add(annotation);
        }

        return annotation;
    }

    @Override
    public final AnnotationVisitor visitTypeAnnotation(int typeRef,
            TypePath typePath, String desc, boolean visible) {
        // Type annotations go into TypeAnnotation holders, split by visibility the same way as plain
        // annotations.
        TypeAnnotation refHolder = new TypeAnnotation(typeRef, typePath, desc,
                (byte)0);
        if (visible) {
            if (this.visibleTypeAnnotations == null) {
                this.visibleTypeAnnotations = new ArrayList(1);
            }

            this.visibleTypeAnnotations.add(refHolder);
        } else {
            if (this.invisibleTypeAnnotations == null) {
                this.invisibleTypeAnnotations = new ArrayList(1);
            }

            this.invisibleTypeAnnotations.add(refHolder);
        }

        return refHolder;
    }

    @Override
    public final void visitEnd() {
    }

    @Override
    public final void visitAttribute(Attribute attribute) {
        if (this.attributes == null) {
            this.attributes = new ArrayList(1);
        }

        this.attributes.add(attribute);
    }

    public int access;
    public String name;
    public String desc;
    public String signature;
    public Object value;
    public List visibleAnnotations;
    public List invisibleAnnotations;
    public List visibleTypeAnnotations;
    public List invisibleTypeAnnotations;
    public List attributes;

    /**
     * The byte argument only selects this overload; a subclass instance built through it throws
     * IllegalStateException after the fields are already set.
     */
    public FieldNode(int access, String desc, String name, String signature,
            Object value, byte unused) {
        this(access, desc, name, signature, value);
        if (this.getClass() != FieldNode.class) {
            throw new IllegalStateException();
        }
    }
}
