package miteren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each ConfigEntry name is the key for its field; all but disabledQuirks are final and start
 * non-null.
 */
public class ConfigData {
   @ConfigEntry(
      name = "disabledQuirks"
   )
   public List<String> disabledQuirks;
   @ConfigEntry(
      name = "extra tweaks"
   )
   public final RenderOptions extraTweaks = new RenderOptions();
   @ConfigEntry(
      name = "transparent tweaks"
   )
   public final TransformConfig transparentTweaks = new TransformConfig();
   @ConfigEntry(
      name = "worldrenderer updates"
   )
   public final Map<String, UpdateEntry> worldrendererUpdates = new HashMap<>();
   @ConfigEntry(
      name = "debug"
   )
   public final DebugOptions debug = new DebugOptions();
   @ConfigEntry(
      name = "libraryPaths"
   )
   public final List<String> libraryPaths = new ArrayList<>();
}
