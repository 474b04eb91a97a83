/*
 * Throws IllegalArgumentException with the given message when the condition is false.
 */
package coroutines;

public final class Requirements {
    public static void check(String message, boolean value) {
        if (!value) {
            throw new IllegalArgumentException(message);
        }
    }
}
