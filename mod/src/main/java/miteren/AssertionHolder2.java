/*
 * Records at class initialization whether assertions are disabled for this class, as the negation
 * of desiredAssertionStatus.
 */
package miteren;

public class AssertionHolder2 {
    static final boolean assertionsDisabled
            = !AssertionHolder2.class.desiredAssertionStatus();
}
