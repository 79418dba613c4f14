package miteren;

/**
 * The "transparent tweaks" section: limits the game is patched with.
 */
public class TransformConfig {

	@ConfigKey(name = "maxRenderDistance")
	public int maxRenderDistance;

	@ConfigKey(name = "bufferSize")
	public int bufferSize;
}
