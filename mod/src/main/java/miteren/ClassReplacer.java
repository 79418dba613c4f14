package miteren;

/**
 * Replaces the class body with the one read from className, and makes className the superclass.
 */
public final class ClassReplacer implements MethodTransformer {

	@Override
	public final boolean apply(ClassNodeBuilder classNode, MethodNode methodNode) {
		ClassReader reader = ArrayUtils.readClass(className);
		// An unreadable class leaves the node untouched and the pass not done.
		if (reader == null) {
			return false;
		}

		// Everything is cleared first so only members visited from reader remain.
		classNode.superName = className;
		classNode.interfaces.clear();
		classNode.outerMethodDesc = null;
		classNode.outerMethod = null;
		classNode.outerClass = null;
		classNode.invisibleAnnotations = null;
		classNode.visibleAnnotations = null;
		classNode.invisibleTypeAnnotations = null;
		classNode.visibleTypeAnnotations = null;
		classNode.innerClasses.clear();
		classNode.fields.clear();
		classNode.methods.clear();

		ArrayUtils.acceptClass(reader, new ClassLoadVisitor(this, classNode), ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG);

		loaded = true;
		return false;
	}

	@Override
	public final void reset() {
		loaded = false;
	}

	@Override
	public final boolean isDone() {
		return loaded;
	}

	public ClassReplacer(String replacement) {
		this.className = replacement;
	}

	public final String className;
	private boolean loaded;
}
