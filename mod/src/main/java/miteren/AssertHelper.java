package miteren;

public class AssertHelper {
   /**
    * True when assertions are off for this class; read once at class load.
    */
   static final boolean assertionsDisabled = !AssertHelper.class.desiredAssertionStatus();
}
