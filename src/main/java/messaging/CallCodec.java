/*
 * Converts method calls, and their success or error replies, to and from bytes so that both ends
 * of a method channel share one format.
 */
package messaging;

import java.nio.ByteBuffer;

import support.Wrapper;

public interface CallCodec {
    ByteBuffer encodeCall(Wrapper call);

    Wrapper decodeCall(ByteBuffer call);

    ByteBuffer encodeSuccess(Object result);

    ByteBuffer encodeError(String code, String message, Object details);

    // A success envelope holds the result alone; an error one holds code, message and details.
    Object[] decodeEnvelope(ByteBuffer envelope);
}
