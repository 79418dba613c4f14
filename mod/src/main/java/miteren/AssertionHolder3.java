/*
 * Caches at class load whether assertions are disabled for this class.
 */
package miteren;

final class AssertionHolder3
{

    static final boolean $assertionsOff = !AssertionHolder3.class.desiredAssertionStatus();
}
