package miteren;

/**
 * Where AsmHelper.inject puts the hook call: START is the start of the method, after the super call
 * in a constructor.
 */
final class InjectPoint {
   static final int START = FlagConstants.FIRST;
}
