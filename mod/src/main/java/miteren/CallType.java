package miteren;

/**
 * What an injected hook call is given: nothing (STATIC), or this and the method's arguments
 * (INSTANCE).
 */
enum CallType {
   STATIC, INSTANCE
}
