package miteren;

class Limits {
	
	final static boolean assertionsDisabled = !Limits.class.desiredAssertionStatus();
	
	public static final int limit;

	static {
		// Set in a static block rather than by a constant expression, so other classes read it at
		// run time instead of inlining it.
		limit = 10;
	}
	}
