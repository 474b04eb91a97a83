/*
 * Extends LongSparseArray, which maps long keys to values, without adding anything.
 */
package collection;

import android.util.LongSparseArray;

public final class KeyedArray extends LongSparseArray {
}
