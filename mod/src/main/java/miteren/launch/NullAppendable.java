package miteren.launch;

/**
 * Throws away everything appended. Each call returns this, so calls can be chained.
 */
final class NullAppendable implements Appendable {
	public final Appendable append(CharSequence obj) {
		return this;
	}

	public final Appendable append(CharSequence obj, int x, int y) {
		return this;
	}

	public final Appendable append(char obj) {
		return this;
	}

	public NullAppendable() {
	}
}
