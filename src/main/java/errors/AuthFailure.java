/*
 * Marks, as a checked exception, a failure to obtain an auth token.
 */
package errors;

public final class AuthFailure extends Exception {
    public AuthFailure(String message) {
        super(message);
    }
}
