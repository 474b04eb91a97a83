/*
 * Builds a LinkedBlockingQueue bounded by the given capacity; a zero or negative capacity makes
 * its constructor throw IllegalArgumentException.
 */
package channels;

import java.util.concurrent.LinkedBlockingQueue;

public final class ChannelBuilder {
    // Integer.MAX_VALUE makes the queue unbounded; the other two arguments keep their defaults.
    public static LinkedBlockingQueue create(int capacity, Object onUndelivered, int flags) {
        return new LinkedBlockingQueue(capacity);
    }
}
