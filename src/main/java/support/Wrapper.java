/*
 * Acts as a plain pair or as a channel's message handler. In the handler role it decodes incoming
 * bytes with the codec in the channel holder's third slot, passes the value to the wrapped
 * handler, and encodes that handler's reply with the same codec.
 */
package support;

import app.dispatch.ObjectHolder;

import java.nio.ByteBuffer;

import messaging.PayloadCodec;
import messaging.PayloadHandler;
import messaging.ReplyCallback;

/**
 * Kind 29 is a method call: the method name first, its arguments second. Kind 0 is a channel's
 * registered handler: the channel first, the handler that gets decoded messages second.
 */
public final class Wrapper implements PayloadHandler {
    public final Object first;
    public final Object second;

    public Wrapper(int kind, Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Wrapper(ObjectHolder channel, PayloadHandler handler) {
        this(0, channel, handler);
    }

    @Override
    public void onMessage(Object message, ReplyCallback reply) {
        // Only the channel form can receive messages, since first must be an ObjectHolder and
        // second a PayloadHandler.
        PayloadCodec codec = (PayloadCodec) ((ObjectHolder) this.first).third;
        ((PayloadHandler) this.second).onMessage(codec.decode((ByteBuffer) message),
                value -> reply.reply(codec.encode(value)));
    }
}
