/*
 * Receives the cause of a completion and has a single method, so lambdas implement it.
 */
package datastore;

public interface CompletionCallback {
    void invoke(Throwable cause);
}
