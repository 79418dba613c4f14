package miteren;

/**
 * Empty class with no members or annotations.
 */
public class PlaceholderBase {}
