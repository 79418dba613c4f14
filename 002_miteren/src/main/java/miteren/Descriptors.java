package miteren;

/**
 * The targets of ClassTransformer2's hooks, redirects and aliases: "owner/name" of a static hook
 * method, and the two descriptors of the compatibility hooks. The code holds no hook method for
 * most of them, nor for the compatibility hooks; those name a method of the hooks class after the
 * hook.
 */
final class Descriptors {
   static final String HOOKS = "miteren/Hooks/";
   static final String commonSuperClass = "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;";
   static final String isClassLoaded = "(Ljava/lang/String;)Z";
   static final String propertyMap = "miteren/WorldHelper/createMap";
   static final String worldTick = "miteren/WorldHelper/onWorldTick";
   static final String blockRender = HOOKS + "blockRender", blockUpdate = HOOKS + "blockUpdate", chunkLoad = HOOKS + "chunkLoad",
         chunkRender = HOOKS + "chunkRender", chunkUnload = HOOKS + "chunkUnload", clientTick = HOOKS + "clientTick",
         entityRender = HOOKS + "entityRender", entityUpdate = HOOKS + "entityUpdate", fluidRender = HOOKS + "fluidRender",
         lightUpdate = HOOKS + "lightUpdate", modelBake = HOOKS + "modelBake", particleSpawn = HOOKS + "particleSpawn",
         playerTick = HOOKS + "playerTick", renderFinish = HOOKS + "renderFinish", renderSetup = HOOKS + "renderSetup",
         serverTick = HOOKS + "serverTick", soundPlay = HOOKS + "soundPlay", stateGetter = HOOKS + "stateGetter",
         stateList = HOOKS + "stateList", stateSetter = HOOKS + "stateSetter", textureLoad = HOOKS + "textureLoad",
         tileRender = HOOKS + "tileRender", tileUpdate = HOOKS + "tileUpdate", worldLoad = HOOKS + "worldLoad",
         worldUnload = HOOKS + "worldUnload";
}
