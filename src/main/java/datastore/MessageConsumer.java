/*
 * Declares a marker interface with no methods.
 */
package datastore;

public interface MessageConsumer {
}
