package miteren;

/**
 * FIRST is 1 and SECOND is 2, both set in the static initializer.
 */
final class FlagConstants {
   public static final int FIRST;
   public static final int SECOND;

   static {
      FIRST = 1;
      SECOND = 2;
   }
}
