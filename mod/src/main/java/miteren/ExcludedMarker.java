package miteren;

/**
 * Carries only the ExcludedClass annotation; it has no members.
 */
@ExcludedClass
public class ExcludedMarker {}
