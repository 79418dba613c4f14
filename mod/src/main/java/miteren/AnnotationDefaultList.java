package miteren;

import java.util.ArrayList;

final class AnnotationDefaultList extends ArrayList {

    private MethodNode owner;

    public AnnotationDefaultList(MethodNode owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final boolean add(Object e) {
        // The owner's annotationDefault is set before the element is stored.
        this.owner.annotationDefault = e;
        return super.add(e);
    }
}
