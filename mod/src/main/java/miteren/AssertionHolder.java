package miteren;

/**
 * Holds only the assertion flag, read once at class initialization.
 */
class AssertionHolder {
	static final boolean assertionsOff = !AssertionHolder.class.desiredAssertionStatus();
}
