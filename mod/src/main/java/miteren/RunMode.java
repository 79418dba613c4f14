package miteren;

/**
 * Declaration order sets the ordinals: TestVersion is 0, DedicatedServer is 1.
 */
public enum RunMode {
   TestVersion,
   DedicatedServer;
}
