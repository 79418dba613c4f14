package miteren;

/**
 * Static hook methods, "owner/name", that the patches call.
 */
final class Constants {
   /** The iterator over a server world's loaded chunks (WorldIteratorInjector). */
   static final String CHUNK_ITERATOR_HOOK = "miteren/WorldHelper/getChunkIterator";
   /** The light check that is told whether it is for sky light (LightCheckPatcher). */
   static final String LIGHT_CHECK_HOOK = "miteren/WorldHelper/checkLightAt";
   /** The no-argument hook CallPatchTransform calls in place of the call it strips. */
   static final String WORLD_PASS_HOOK = "miteren/Hooks/worldPass";
   /** The hook that runs the server's loop in place of the game's; its frame is dropped from traces. */
   static final String SERVER_LOOP_METHOD = "runServerLoop";
}
