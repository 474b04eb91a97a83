/*
 * Extends HashMap without adding any state or behaviour of its own.
 */
package collection;

import java.util.HashMap;

public final class CompactMap extends HashMap {
}
