/*
 * Runs when an actor's job completes. It first passes the cause to the owner's completion
 * callback, then drains the actor's queue and gives each pending message, with that same cause, to
 * the undelivered handler.
 */
package datastore;

import app.dispatch.ObjectHolder;

import java.util.Queue;

public final class JobCompletionHandler implements CompletionCallback {
    private final CompletionCallback onComplete;
    private final ObjectHolder actor;
    private final UndeliveredHandler undelivered;

    public JobCompletionHandler(CompletionCallback onComplete, ObjectHolder actor,
            UndeliveredHandler undelivered, int kind) {
        this.onComplete = onComplete;
        this.actor = actor;
        this.undelivered = undelivered;
    }

    @Override
    public void invoke(Throwable cause) {
        onComplete.invoke(cause);
        Queue queue = (Queue) actor.third;
        Object message;
        // poll returns null once the queue is empty, so the loop ends only after every pending
        // message has been failed.
        while ((message = queue.poll()) != null) {
            undelivered.invoke(message, cause);
        }
    }
}
