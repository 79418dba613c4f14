package miteren;

/**
 * Copies every annotation event into an AnnotationCollector before passing it on to the wrapped
 * visitor.
 */
public final class DelegatingVisitor extends BaseAnnotationVisitor
{

    @Override
    public void visitValue(String name, Object value)
    {
        delegate.addValue(name, value);
        super.visitValue(name, value);
    }

    @Override
    public BaseAnnotationVisitor visitArrayValue(String name)
    {
        AnnotationCollector child = delegate.addArray(name);
        // Each nested array or annotation gets its own pair, so the child collector receives only
        // the child's events.
        return new DelegatingVisitor(super.visitArrayValue(name), child);
    }

    @Override
    public void visitEnd()
    {
        // The collector is not told about the end.
        super.visitEnd();
    }

    @Override
    public void visitEnum(String name, String desc, String value)
    {
        delegate.addEnum(name, desc, value);
        super.visitEnum(name, desc, value);
    }

    @Override
    public BaseAnnotationVisitor visitAnnotation(String name, String ann)
    {
        AnnotationCollector child = delegate.addAnnotation(name, ann);
        return new DelegatingVisitor(super.visitAnnotation(name, ann), child);
    }

    public DelegatingVisitor(BaseAnnotationVisitor visitor, AnnotationCollector delegate)
    {
        super(0x1070000, visitor);
        this.delegate = delegate;
    }

    private AnnotationCollector delegate;
}
