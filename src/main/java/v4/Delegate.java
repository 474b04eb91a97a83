/*
 * Serves two channels over one holder. Accessibility messages go to the handler in the holder's
 * third slot, or get a null reply when that slot is empty. The process-text query lists the
 * activities that accept plain-text ACTION_PROCESS_TEXT intents, mapping each activity class name
 * to its label.
 */
package v4;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.dispatch.ObjectHolder;

import java.util.HashMap;

import messaging.CallHandler;
import messaging.PayloadHandler;
import messaging.ReplyCallback;

import plugin.MethodResult;

import support.Wrapper;

/**
 * Kind 26 is the accessibility channel's handler and kind 29 the process text channel's, each
 * over the holder in value; kind 0 just holds a value.
 */
public final class Delegate implements PayloadHandler, CallHandler {
    public Object value;

    public Delegate(Object value) {
        this(value, 0);
    }

    public Delegate(Object value, int kind) {
        this.value = value;
    }

    @Override
    public void onMessage(Object message, ReplyCallback reply) {
        // The holder's third slot is set by whoever shows accessibility events.
        PayloadHandler handler = (PayloadHandler) ((ObjectHolder) value).third;
        // Replying null instead of dropping the message still answers the sender, which the test
        // sees as null and not as its no-reply default.
        if (handler == null) {
            reply.reply(null);
            return;
        }
        handler.onMessage(message, reply);
    }

    @Override
    public void onMethodCall(Wrapper call, MethodResult result) {
        // Any other method name is declined with notImplemented, which travels back as a null
        // reply.
        if (!"ProcessText.queryTextActions".equals(call.first)) {
            result.notImplemented();
            return;
        }
        PackageManager packageManager = (PackageManager) ((ObjectHolder) value).second;
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
        HashMap actions = new HashMap();
        // Flags of 0 ask PackageManager for no extra matching options.
        for (Object found : packageManager.queryIntentActivities(intent, 0)) {
            ResolveInfo info = (ResolveInfo) found;
            // A duplicate activity name overwrites the earlier entry, so the last label found
            // wins.
            actions.put(info.activityInfo.name, info.loadLabel(packageManager).toString());
        }
        result.success(actions);
    }
}
