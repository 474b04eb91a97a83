package com.google.android.gms.common.internal;

import android.os.Handler;
import android.os.Message;

import app.dispatch.ObjectHolder;

public final class r0_2 implements Handler.Callback {
    private final ObjectHolder holder;

    public r0_2(ObjectHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean handleMessage(Message message) {
        holder.checkUnderLock();
        return true;
    }
}
