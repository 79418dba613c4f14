package miteren;

class AssertionConfig {
    /**
     * Read once at class initialisation; true when assertions are disabled for this class.
     */
    final static boolean $assertionsOff=!AssertionConfig.class.desiredAssertionStatus();
}
