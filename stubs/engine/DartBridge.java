package engine;

import fragment.TaskQueue;

import java.nio.ByteBuffer;
import java.util.HashMap;

import messaging.Messenger;
import messaging.PayloadHandler;
import messaging.ReplyCallback;

/** Stand-in for the Flutter engine's Dart side, which is not here. */
public final class DartBridge implements Messenger {
    private final HashMap handlers = new HashMap();

    @Override
    public void send(String channel, ByteBuffer message, ReplyCallback callback) {
        ReplyCallback reply = callback != null ? callback : ignored -> { };
        PayloadHandler handler = (PayloadHandler) handlers.get(channel);
        if (handler == null) {
            // Nothing listens on the channel.
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void setHandler(String channel, PayloadHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void setHandlerOnQueue(String channel, PayloadHandler handler, TaskQueue queue) {
        // The queue only says where the handler runs; here it runs at once.
        setHandler(channel, handler);
    }
}
