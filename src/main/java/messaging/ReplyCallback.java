/*
 * Receives one reply, which may be null when nothing handled the message.
 */
package messaging;

public interface ReplyCallback {
    void reply(Object reply);
}
