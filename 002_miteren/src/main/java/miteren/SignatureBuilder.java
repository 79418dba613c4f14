package miteren;

/* Writes a generic signature back into a string while it is being visited. */
public final class SignatureBuilder extends SignatureVisitor {
	public SignatureBuilder() {
		super(393216);
	}
	/**
	 * buffer holds the signature text built so far, and toString returns exactly that.
	 */
	public final StringBuilder buffer = new StringBuilder();
	/**
	 * nesting is a bit stack with one bit per class type level. d and c shift it left, and the low
	 * bit records whether that level has already written '<'.
	 */
	public int nesting;
	public boolean hasTypeArgs;
	private boolean hasParams;

	/* formal type parameter: opens '<' on first use */
	@Override public final void b(String name) {
		if (!hasTypeArgs) {
			hasTypeArgs = true;
			buffer.append('<');
		}
		buffer.append(name);
		buffer.append(':');
	}

	@Override public final SignatureVisitor e() {
		buffer.append(':');
		return this;
	}

	@Override public final SignatureVisitor f() {
		return this;
	}

	@Override public final SignatureVisitor b() {
		return this;
	}

	/* parameter type: opens '(' on first use */
	@Override public final SignatureVisitor c() {
		// Any open type-argument list is closed before the first parameter is written.
		Util.endTypeArguments(this);
		if (!hasParams) {
			hasParams = true;
			buffer.append('(');
		}
		return this;
	}

	/* return type: closes the parameter list */
	@Override public final SignatureVisitor d() {
		Util.endTypeArguments(this);
		// A method with no parameters still gets "()": returning void yields "()V".
		if (!hasParams) {
			buffer.append('(');
		}
		buffer.append(')');
		return this;
	}

	@Override public final SignatureVisitor g() {
		buffer.append('^');
		return this;
	}

	@Override public final void a(char descriptor) {
		buffer.append(descriptor);
	}

	@Override public final void a(String name) {
		buffer.append('T');
		buffer.append(name);
		buffer.append(';');
	}

	@Override public final SignatureVisitor h() {
		buffer.append('[');
		return this;
	}

	@Override public final void d(String name) {
		buffer.append('L');
		buffer.append(name);
		nesting <<= 1;
	}

	@Override public final void c(String name) {
		Util.endClassType(this);
		buffer.append('.');
		buffer.append(name);
		nesting <<= 1;
	}

	/* unbounded type argument '*'; the low bit of nesting marks an open '<' */
	@Override public final void j() {
		if ((nesting % 2) == 0) {
			nesting |= 1;
			buffer.append('<');
		}
		buffer.append('*');
	}

	@Override public final SignatureVisitor b(char wildcard) {
		if ((nesting % 2) == 0) {
			nesting |= 1;
			buffer.append('<');
		}
		// '=' is the plain argument and writes no prefix; '+' and '-' are written as given.
		if (wildcard != '=') {
			buffer.append(wildcard);
		}
		return this;
	}

	@Override public final SignatureVisitor a() {
		Util.endTypeArguments(this);
		return this;
	}

	@Override public final void i() {
		Util.endClassType(this);
		buffer.append(';');
	}

	@Override public final String toString() {
		return buffer.toString();
	}
}
