package miteren;

/**
 * A marker with no members; implementing it adds no methods.
 */
public interface ModelMarker {
}
