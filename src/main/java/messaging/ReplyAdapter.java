/*
 * Turns a messenger's raw reply back into the caller's terms. It reads the codec from the third
 * slot of the channel holder, decodes the bytes, and hands the result to a ReplyCallback or a
 * MethodResult, depending on kind.
 */
package messaging;

import app.dispatch.ObjectHolder;

import java.nio.ByteBuffer;

import plugin.MethodResult;

/**
 * Kind 0 decodes a message channel's reply for its callback; kind 1 decodes a method channel's
 * envelope for its MethodResult, where no reply at all means nothing handled the call.
 */
public final class ReplyAdapter implements ReplyCallback {
    private final int kind;
    private final ObjectHolder channel;
    private final Object target;

    public ReplyAdapter(ObjectHolder channel, ReplyCallback callback) {
        this(0, channel, callback);
    }

    public ReplyAdapter(int kind, ObjectHolder channel, Object target) {
        this.kind = kind;
        this.channel = channel;
        this.target = target;
    }

    @Override
    public void reply(Object reply) {
        if (kind == 0) {
            ((ReplyCallback) target).reply(((PayloadCodec) channel.third).decode((ByteBuffer) reply));
            return;
        }
        MethodResult result = (MethodResult) target;
        // A null reply is what IncomingCallHandler sends for notImplemented, so it is checked
        // before any decoding.
        if (reply == null) {
            result.notImplemented();
            return;
        }
        Object[] envelope = ((CallCodec) channel.third).decodeEnvelope((ByteBuffer) reply);
        // Example: the StandardCallCodec success array for 8 is [8], so its length of 1 calls
        // success(8); [BAD, no half, null] has three elements and calls error.
        if (envelope.length == 1) {
            result.success(envelope[0]);
        } else {
            result.error((String) envelope[0], (String) envelope[1], envelope[2]);
        }
    }
}
