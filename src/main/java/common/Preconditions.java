/*
 * Throws NullPointerException for a null reference; otherwise it returns the value, so the check
 * can sit inside an expression.
 */
package common;

public final class Preconditions {
    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
