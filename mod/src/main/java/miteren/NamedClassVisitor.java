/*
 * A class visitor that sends every field and every method through one reusable buffered visitor
 * each, passing the member's data to CoreBootstrap.beginHeldField or beginHeldMethod before
 * returning it. Visible annotations whose descriptor equals CoreBootstrap.getSideOnlyDescriptor
 * are wrapped in a SideCheckingVisitor. isSkipped always answers false.
 */
package miteren;

final class NamedClassVisitor extends ClassWriterBase
{
    private BufferedFieldVisitor fieldVisitor;
    private BufferedMethodVisitor methodVisitor;
    public final String className;
    /**
     * Read by consumeDirty; this class itself never sets it.
     */
    boolean dropped;

    public NamedClassVisitor(String className, Visitor delegate)
    {
        super(delegate);
        this.className = className;
    }

    @Override
    public final FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value)
    {
        // Created on first use; the same instance is returned for every later field, after
        // beginHeldField is called with that field's data.
        if (this.fieldVisitor == null)
        {
            this.fieldVisitor = new BufferedFieldVisitor(this);
        }

        CoreBootstrap.beginHeldField(this.fieldVisitor, access, name, descriptor, signature, value);
        return this.fieldVisitor;
    }

    @Override
    public final InsnVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions)
    {
        if (this.methodVisitor == null) {
            this.methodVisitor = new BufferedMethodVisitor(this);
        }

        CoreBootstrap.beginHeldMethod(this.methodVisitor, access, name, descriptor, signature, exceptions);
        return this.methodVisitor;
    }

    @Override
    public final AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
    {
        AnnotationVisitor visitor = super.visitAnnotation(descriptor, visible);

        if (visible && descriptor.equals(CoreBootstrap.getSideOnlyDescriptor()))
        {
            visitor = new SideCheckingVisitor(this, visitor);
        }

        return visitor;
    }

    /** A member of the other side was dropped, so the class must be written again. */
    @Override
    public final boolean consumeDirty()
    {
        return this.dropped;
    }

    @Override
    public final boolean isSkipped()
    {
        return false;
    }
}
