package miteren;

import java.util.Map;

/**
 * The targets of PatchTransformer's hooks, redirects and aliases: "owner/name" of a static hook
 * method, and the two descriptors of the compatibility hooks, whose targets take the hooked
 * method's own arguments. The code holds no hook method for most of the targets; those name a
 * method of the hooks class after the hook.
 */
final class Descriptors {
   static final String HOOKS = "miteren/Hooks/";
   static final String commonSuperClass = "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;";
   static final String isClassLoaded = "(Ljava/lang/String;)Z";
   static final String commonSuperClassHook = "miteren/CoreBootstrap/commonSuperclass";
   /** The core's method each compatibility hook, by its id, hands on to. */
   static final Map<String, String> compatHooks = Map.of("randomthings:cwCommonSuper", commonSuperClassHook, "mixin:lclReflect", "miteren/LoaderSupport/isLoadedClass");
   static final String propertyMap = "miteren/WorldHelper/createMap";
   static final String worldTick = "miteren/WorldHelper/onWorldTick";
   static final String chunkUnload = "miteren/WorldHelper/onChunkUnload", lightUpdate = "miteren/WorldHelper/updateSkylight",
         worldUnload = "miteren/WorldHelper/unregisterWorld";
   static final String blockRender = HOOKS + "blockRender", blockUpdate = HOOKS + "blockUpdate", chunkLoad = HOOKS + "chunkLoad",
         chunkRender = HOOKS + "chunkRender", clientTick = HOOKS + "clientTick",
         entityRender = HOOKS + "entityRender", entityUpdate = HOOKS + "entityUpdate", fluidRender = HOOKS + "fluidRender",
         modelBake = HOOKS + "modelBake", particleSpawn = HOOKS + "particleSpawn",
         playerTick = HOOKS + "playerTick", renderFinish = HOOKS + "renderFinish", renderSetup = HOOKS + "renderSetup",
         serverTick = HOOKS + "serverTick", soundPlay = HOOKS + "soundPlay", stateGetter = HOOKS + "stateGetter",
         stateList = HOOKS + "stateList", stateSetter = HOOKS + "stateSetter", textureLoad = HOOKS + "textureLoad",
         tileRender = HOOKS + "tileRender", tileUpdate = HOOKS + "tileUpdate", worldLoad = HOOKS + "worldLoad";
}
