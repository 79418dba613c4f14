package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Until initialize() runs, children, entries and annotations are collected in the public lists;
 * afterwards every call goes to the superclass.
 */
final class BufferedFieldVisitor extends FieldVisitor implements SideAnnotationTarget {
	public BufferedFieldVisitor(NamedClassVisitor owner) {
		this.owner = owner;
	}

	@Override
	public final void addChild(Attribute resource) {
		if (initialized) {
			super.addChild(resource);
			return;
		}
		if (attributes == null) {
			attributes = new ArrayList();
		}
		attributes.add(resource);
	}

	@Override
	public final AnnotationVisitor addEntry(int typeRef, TypePath typePath, String descriptor, boolean visible) {
		if (initialized) {
			return super.addEntry(typeRef, typePath, descriptor, visible);
		}
		TypeAnnotation typeAnnotation = new TypeAnnotation(typeRef, typePath, descriptor, (byte) 0);
		// Entries are split by visibility, as the annotations are.
		if (visible) {
			if (visibleTypeAnnotations == null) {
				visibleTypeAnnotations = new ArrayList();
			}
			visibleTypeAnnotations.add(typeAnnotation);
		} else {
			if (invisibleTypeAnnotations == null) {
				invisibleTypeAnnotations = new ArrayList();
			}
			invisibleTypeAnnotations.add(typeAnnotation);
		}
		return typeAnnotation;
	}

	@Override
	public final void finish() {		
		// The held field is replayed before the superclass finishes.
		CoreBootstrap.replayHeldField(this);
		super.finish();
		// Cleared after finishing, so a later openResource returns null unless the delegate is set
		// again.
		delegate = null;
	}

	@Override
	public final AnnotationVisitor openResource(String descriptor, boolean visible) {
		CoreBootstrap.replayHeldField(this);
		if (delegate != null) {
			return delegate.visitAnnotation(descriptor, visible);
		}
		return null;
	}

	@Override
	public final AnnotationVisitor getOrCreateChild(String descriptor, boolean visible) {
		// A visible annotation named by the method prefix always gets the same NameHolder back; it
		// must arrive before initialize().
		if (visible && descriptor.equals(CoreBootstrap.getSideOnlyDescriptor())) {
			assert !initialized;

			if (lazyNode == null) {
				lazyNode = new SideAnnotationVisitor(this);
			}
			CoreBootstrap.setNameAndFlag(lazyNode, descriptor, visible);
			return lazyNode;
		}

		if (!initialized) {
			AnnotationNode node = new AnnotationNode(descriptor);

			if (visible) {
				if (visibleAnnotations == null) {
					visibleAnnotations = new ArrayList();
				}
				visibleAnnotations.add(node);
			} else {
				if (invisibleAnnotations == null) {
					invisibleAnnotations = new ArrayList();
				}
				invisibleAnnotations.add(node);
			}

			return node;
		}

		return super.getOrCreateChild(descriptor, visible);
	}

	@Override
	public final void initialize() {
		initialized = true;
		owner.dropped = true;
		CoreBootstrap.clearHeldField(this);
	}

	public int access;
	private SideAnnotationVisitor lazyNode;
	public Object value;
	public List attributes;
	public List visibleTypeAnnotations;
	public List visibleAnnotations;
	public List invisibleAnnotations;
	public List invisibleTypeAnnotations;
	public String name;
	public String descriptor;
	public final NamedClassVisitor owner;	
	public String signature;
	public boolean initialized;
}
