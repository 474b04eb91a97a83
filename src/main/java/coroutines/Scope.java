/*
 * Has a single method, so a lambda that returns a map can serve as a scope.
 */
package coroutines;

import java.util.Map;

/** A scope handed in by the caller; its context maps keys to its elements. */
public interface Scope {
    Map getContext();
}
