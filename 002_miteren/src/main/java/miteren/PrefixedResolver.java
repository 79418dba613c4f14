package miteren;

/**
 * Passes every annotation descriptor through the NameMapper before forwarding it.
 */
public final class PrefixedResolver extends ClassVisitor {

	private NameMapper delegate;

	public PrefixedResolver(int api, ClassVisitor cv, NameMapper nameMapper) {
		super(api, cv);
		this.delegate = nameMapper;
	}

	@Override
	public final AnnotationVisitor visitAnnotation(String name, boolean visible) {
		
		AnnotationVisitor av = super.visitAnnotation(AsmUtil.mapDesc(delegate, name),visible);
		// Null means the next visitor skips this annotation, so nothing is wrapped.
		if(av == null)
			return null;
		
		// Wrapping sends the annotation's contents through the same mapper.
		return new MappedAnnotationVisitor(api, av, delegate);

	}

	@Override
	public final AnnotationVisitor visitTypeAnnotation(int reason,
			TypePath paths, String name, boolean visible) {

		AnnotationVisitor av = super.visitTypeAnnotation(reason, paths,
				AsmUtil.mapDesc(delegate, name), visible);
		if(av == null)
			return null;
		
		return new MappedAnnotationVisitor(api, av, delegate);

	}

}
