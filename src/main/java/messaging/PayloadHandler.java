/*
 * Receives one decoded message and answers it through the reply callback.
 */
package messaging;

public interface PayloadHandler {
    void onMessage(Object message, ReplyCallback reply);
}
