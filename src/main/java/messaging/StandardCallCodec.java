/*
 * Encodes a call as a two-element array of method name and arguments, a success as a one-element
 * array, and an error as a three-element array, all passed through StandardPayloadCodec.
 */
package messaging;

import java.nio.ByteBuffer;

import support.Wrapper;

/** Calls and envelopes as object arrays in the standard payload codec. */
public final class StandardCallCodec implements CallCodec {
    public static final StandardCallCodec INSTANCE = new StandardCallCodec();

    @Override
    public ByteBuffer encodeCall(Wrapper call) {
        return StandardPayloadCodec.INSTANCE.encode(new Object[] {call.first, call.second});
    }

    @Override
    public Wrapper decodeCall(ByteBuffer call) {
        Object[] values = (Object[]) StandardPayloadCodec.INSTANCE.decode(call);
        // The indexes follow encodeCall's order; a null buffer decodes to null, so indexing values
        // then throws NullPointerException.
        return new Wrapper(29, values[0], values[1]);
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        // Wrapping even a null result keeps the envelope non-null, which lets ReplyAdapter tell a
        // null success apart from an unhandled call.
        return StandardPayloadCodec.INSTANCE.encode(new Object[] {result});
    }

    @Override
    public ByteBuffer encodeError(String code, String message, Object details) {
        return StandardPayloadCodec.INSTANCE.encode(new Object[] {code, message, details});
    }

    @Override
    public Object[] decodeEnvelope(ByteBuffer envelope) {
        return (Object[]) StandardPayloadCodec.INSTANCE.decode(envelope);
    }
}
