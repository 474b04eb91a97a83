/*
 * Implementations pair encode and decode so that a value survives a round trip.
 */
package messaging;

import java.nio.ByteBuffer;

/** Turns a message into the bytes a messenger carries and back; null stays null. */
public interface PayloadCodec {
    ByteBuffer encode(Object message);

    Object decode(ByteBuffer message);
}
