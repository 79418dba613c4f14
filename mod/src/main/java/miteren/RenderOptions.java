package miteren;

/**
 * Each field is bound to the config entry named in its ConfigKey annotation.
 */
public class RenderOptions {

	@ConfigKey(name = "disableAnimations")
	public boolean disableAnimations;

	@ConfigKey(name = "cullNamedEntities")
	public boolean cullNamedEntities;
	
	@ConfigKey(name = "resizeUnicodeText")
	public boolean resizeUnicodeText;
	
	@ConfigKey(name = "asyncCulling")
	public boolean asyncCulling;
	
}
