/*
 * Connects a method channel's raw incoming messages to a CallHandler. It decodes the bytes into a
 * call with the channel's codec and gives the handler a MethodResult whose three outcomes encode
 * back into a single reply.
 */
package plugin;

import app.dispatch.ObjectHolder;

import java.nio.ByteBuffer;

import messaging.CallCodec;
import messaging.CallHandler;
import messaging.PayloadHandler;
import messaging.ReplyCallback;

public final class IncomingCallHandler implements PayloadHandler {
    private final ObjectHolder channel;
    private final CallHandler handler;

    public IncomingCallHandler(ObjectHolder channel, CallHandler handler) {
        this.channel = channel;
        this.handler = handler;
    }

    @Override
    public void onMessage(Object message, ReplyCallback reply) {
        // The codec is read from the holder's third slot on each message, and the callbacks below
        // reuse that same codec.
        CallCodec codec = (CallCodec) channel.third;
        handler.onMethodCall(codec.decodeCall((ByteBuffer) message), new MethodResult() {
            @Override
            public void success(Object result) {
                reply.reply(codec.encodeSuccess(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                reply.reply(codec.encodeError(code, message, details));
            }

            @Override
            public void notImplemented() {
                // Replying with null, rather than encoding something, is how the sending
                // ReplyAdapter learns that nothing handled the call.
                reply.reply(null);
            }
        });
    }
}
