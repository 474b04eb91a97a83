/*
 * Lets a caller register one callback that runs when the job completes.
 */
package coroutines;

import datastore.CompletionCallback;

public interface JobHandle {
    void invokeOnCompletion(CompletionCallback handler);
}
