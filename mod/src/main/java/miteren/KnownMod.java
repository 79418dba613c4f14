package miteren;

/**
 * Class names are kept as strings, so declaring a constant never loads or requires that class.
 */
public enum KnownMod
{
	  AsRuins("atomicstryker.ruins.common.RuinsMod"),  Bukkit("org.bukkit.Bukkit"),  ColoredLights("coloredlightscore.src.asm.ColoredLightsCoreLoadingPlugin"), 
	  OptiFine("optifine.OptiFineForgeTweaker"),ShadersMod("shadersmodcore.client.Shaders"), DynamicLights("atomicstryker.dynamiclights.common.DLFMLCorePlugin"), NotEnoughIds("ru.fewizz.idextender.IEPlugin");
	  
	  public final String className;
	  
	  private KnownMod(String className)
	  {
	    this.className = className;
	  }
}
