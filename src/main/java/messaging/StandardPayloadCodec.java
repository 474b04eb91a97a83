/*
 * Serializes values with Java object streams into a heap ByteBuffer and reads them back. Null maps
 * to null in both directions, and any stream failure becomes an IllegalArgumentException.
 */
package messaging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

/** Java object streams, since channel values come in as Serializable. */
public final class StandardPayloadCodec implements PayloadCodec {
    public static final StandardPayloadCodec INSTANCE = new StandardPayloadCodec();

    @Override
    public ByteBuffer encode(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the stream before toByteArray runs, which flushes the bytes
        // the stream still buffers.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(message);
        } catch (IOException e) {
            // A value that is not Serializable fails here with an IOException that is rethrown
            // unchecked.
            throw new IllegalArgumentException("Unsupported value: " + message, e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Reading the remaining bytes moves the buffer's position to its limit, so the same buffer
        // decodes only once unless it is rewound.
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }
}
