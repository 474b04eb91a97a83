/*
 * Forwards each method call to the manager held in the holder's second slot. When that slot is
 * empty, it answers with an UNSUPPORTED error that names the method.
 */
package handlers;

import app.dispatch.ObjectHolder;

import messaging.CallHandler;

import plugin.MethodResult;

import support.Wrapper;

/** Kind 24 is the deferred component channel's handler over the holder given to it. */
public final class CallDelegate implements CallHandler {
    private final ObjectHolder holder;

    public CallDelegate(ObjectHolder holder, int kind) {
        this.holder = holder;
    }

    @Override
    public void onMethodCall(Wrapper call, MethodResult result) {
        CallHandler manager = (CallHandler) holder.second;
        if (manager == null) {
            result.error("UNSUPPORTED", "No deferred component manager set to handle " + call.first, null);
            // Returning here answers the call only once and keeps it from reaching the null
            // manager.
            return;
        }
        manager.onMethodCall(call, result);
    }
}
