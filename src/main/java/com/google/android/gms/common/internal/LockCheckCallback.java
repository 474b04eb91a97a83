/*
 * Handles every message sent to a Handler by running the holder's checkUnderLock and returning
 * true, so the Handler's own handleMessage is never reached; any exception from the check
 * propagates to whoever dispatched the message.
 */
package com.google.android.gms.common.internal;

import android.os.Handler;
import android.os.Message;

import app.dispatch.ObjectHolder;

public final class LockCheckCallback implements Handler.Callback {
    private final ObjectHolder holder;

    public LockCheckCallback(ObjectHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean handleMessage(Message message) {
        holder.checkUnderLock();
        return true;
    }
}
