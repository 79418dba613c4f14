package miteren;

/**
 * A value of the "worldrenderer updates" section.
 */
public class UpdateEntry {
}
