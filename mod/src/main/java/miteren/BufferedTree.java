package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Until initialize() runs, children, entries and annotations are collected in the public lists;
 * afterwards every call goes to the superclass.
 */
final class BufferedTree extends ClassVisitor implements ResourceSource {
	public BufferedTree(NamedClassVisitor owner) {
		this.owner = owner;
	}

	@Override
	public final void addChild(Resource resource) {
		if (initialized) {
			super.addChild(resource);
			return;
		}
		if (methods == null) {
			methods = new ArrayList();
		}
		methods.add(resource);
	}

	@Override
	public final AnnotationVisitor addEntry(int owner, TypePath type, String namespace, boolean value) {
		if (initialized) {
			return super.addEntry(owner, type, namespace, value);
		}
		TypeAnnotation methodRef = new TypeAnnotation(owner, type, namespace, (byte) 0);
		// Entries are split by the boolean: true goes to fields, false to annotations.
		if (value) {
			if (fields == null) {
				fields = new ArrayList();
			}
			fields.add(methodRef);
		} else {
			if (annotations == null) {
				annotations = new ArrayList();
			}
			annotations.add(methodRef);
		}
		return methodRef;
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
	public final AnnotationVisitor openResource(String name, boolean value) {
		CoreBootstrap.replayHeldField(this);
		if (delegate != null) {
			return delegate.visitAnnotation(name, value);
		}
		return null;
	}

	@Override
	public final AnnotationVisitor getOrCreateChild(String namespace, boolean visible) {
		// A visible SideOnly annotation always gets the same NameHolder back; it
		// must arrive before initialize().
		if (visible && namespace.equals(CoreBootstrap.getSideOnlyDescriptor())) {
			assert !initialized;

			if (lazyNode == null) {
				lazyNode = new SideAnnotationVisitor(this);
			}
			CoreBootstrap.setNameAndFlag(lazyNode, namespace, visible);
			return lazyNode;
		}

		if (!initialized) {
			AnnotationCollector2 node = new AnnotationCollector2(namespace);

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

		return super.getOrCreateChild(namespace, visible);
	}

	@Override
	public final void initialize() {
		initialized = true;
		owner.dropped = true;
		CoreBootstrap.clearHeldField(this);
	}

	public int depth;
	private SideAnnotationVisitor lazyNode;
	public Object value;
	public List methods;
	public List fields;
	public List visibleAnnotations;
	public List invisibleAnnotations;
	public List annotations;
	public String name;
	public String descriptor;
	public final NamedClassVisitor owner;	
	public String label;
	public boolean initialized;
}
