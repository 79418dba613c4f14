/*
 * Fixed set of six origin tags, each with a short label returned by toString; the private
 * constructor keeps the set closed, so the loader compares tags by identity.
 */
package miteren.launch;

public final class ClassOrigin {
	public static final ClassOrigin miteren = new ClassOrigin("fc");
	public static final ClassOrigin forge = new ClassOrigin("forge");
	public static final ClassOrigin library = new ClassOrigin("library");
	public static final ClassOrigin minecraft = new ClassOrigin("mc");
	public static final ClassOrigin missing = new ClassOrigin("missing");
	public static final ClassOrigin misc = new ClassOrigin("misc");
	private String label;

	private ClassOrigin(String label) {
		this.label = label;
	}

	public final String toString() {
		return this.label;
	}
}
