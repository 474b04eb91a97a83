/*
 * Sends byte messages on named channels and registers the handler for each channel's incoming
 * messages, optionally on a given task queue.
 */
package messaging;

import fragment.TaskQueue;

import java.nio.ByteBuffer;

public interface Messenger {
    // The callback may be null when the sender expects no reply.
    void send(String channel, ByteBuffer message, ReplyCallback callback);

    void setHandler(String channel, PayloadHandler handler);

    void setHandlerOnQueue(String channel, PayloadHandler handler, TaskQueue queue);
}
