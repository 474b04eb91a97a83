/*
 * Rejects a null value by handing it to Preconditions.checkNotNull and ignoring the returned
 * value.
 */
package base;

import common.Preconditions;

public final class Guards {
    public static void check(Object value) {
        Preconditions.checkNotNull(value);
    }
}
