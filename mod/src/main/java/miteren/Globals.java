package miteren;

/**
 * Flags fixed at class initialisation from the assertion status of this package: with assertions
 * enabled (-ea) the debug mode and its extra hooks are on.
 */
public final class Globals {

	static final boolean assertionsOff = !Globals.class.desiredAssertionStatus();
	public static final boolean debugMode = !assertionsOff;
	public static final boolean extraHooks = debugMode;
}
