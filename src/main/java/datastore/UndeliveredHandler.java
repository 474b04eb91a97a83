/*
 * Fails an undelivered message by casting it to CompletionCallback and passing it the cause.
 */
package datastore;

public final class UndeliveredHandler {
    public static final UndeliveredHandler INSTANCE = new UndeliveredHandler();

    public void invoke(Object message, Throwable cause) {
        ((CompletionCallback) message).invoke(cause);
    }
}
