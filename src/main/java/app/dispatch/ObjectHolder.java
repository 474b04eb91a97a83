/*
 * Holds four untyped slots and an integer tag, and each constructor gives them a different
 * meaning: a dependency graph, a fragment store, an emoji lookup table, a message channel, a
 * reCAPTCHA retry step, and others. Each method casts the slots to the types its own role expects
 * and never checks the tag, so calling it on a holder built for another role fails at runtime.
 * Fragment methods treat first as the list of added fragments and second as a map from fragment id
 * to state holder. Channel methods treat first as the messenger, second as the channel name, third
 * as the codec and fourth as an optional task queue.
 */
package app.dispatch;

import emoji.EmojiEntry;
import emoji.EmojiTrie;

import android.accounts.Account;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import auth.AuthUtil;
import auth.RemoteCall;

import base.Guards;

import channels.ChannelBuilder;

import collection.CompactMap;
import collection.KeyedArray;
import collection.SimpleMap;

import com.google.android.gms.common.internal.LockCheckCallback;
import com.google.android.gms.internal.auth.zze;
import com.google.android.gms.internal.firebase_auth_api.zzadr;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;

import common.Preconditions;

import context.ContextKeys;

import coroutines.JobHandle;
import coroutines.Requirements;
import coroutines.Scope;

import datastore.CompletionCallback;
import datastore.JobCompletionHandler;
import datastore.MessageConsumer;
import datastore.UndeliveredHandler;

import engine.DartBridge;

import errors.AuthFailure;

import fragment.FragmentEntry;
import fragment.FragmentRegistry;
import fragment.FragmentStateHolder;
import fragment.RetainedFragments;
import fragment.TaskQueue;

import handlers.CallDelegate;

import injection.Injector;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.AccessibilityBridge;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import messaging.CallCodec;
import messaging.CallHandler;
import messaging.Messenger;
import messaging.PayloadCodec;
import messaging.PayloadHandler;
import messaging.ReplyAdapter;
import messaging.ReplyCallback;
import messaging.StandardCallCodec;
import messaging.StandardPayloadCodec;

import metadata.EmojiList;

import plugin.IncomingCallHandler;
import plugin.MethodResult;
import plugin.Settings;

import support.RecaptchaHelper;
import support.Wrapper;

import v4.Delegate;

public final class ObjectHolder implements RemoteCall, Continuation {
    public static ObjectHolder instance;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    // Selects which role this holder plays; set by each constructor.
    public int tag;

    /**
     * Builds collection-backed layouts chosen by tag; any tag other than 1, 5, 6 or 8 (for example
     * 0) falls to the default branch of three pools and a 32-element Variable array.
     */
    public ObjectHolder(int i) {
        tag = i;
        switch (tag) {
            case 1:
                // Tag 1 layout: second is the node-to-edge-list map that visitDependencies reads.
                this.first = new Pool(10, 1);
                this.second = new SimpleMap();
                this.third = new ArrayList();
                this.fourth = new HashSet();
                return;
            case 5:
                // Tag 5 layout matches the fragment methods: first is the added list, second the
                // active map, and third the saved-bundle map that putBundle edits.
                this.first = new ArrayList();
                this.second = new HashMap();
                this.third = new HashMap();
                return;
            case 6:
                this.first = new CompactMap();
                this.second = new SparseArray();
                this.third = new KeyedArray();
                this.fourth = new CompactMap();
                return;
            case 8:
                this.first = new Object();
                // The handler is bound to the main looper, so messages it handles reach the
                // callback, which is given this holder, on the main thread.
                this.second = new Handler(Looper.getMainLooper(), new LockCheckCallback(this));
                return;
            default:
                this.first = new Pool(256, 0);
                this.second = new Pool(256, 0);
                this.third = new Pool(256, 0);
                this.fourth = new Variable[32];
                return;
        }
    }

    /**
     * Each entry gets two chars in second, starting at index 2*i. For example, three entries give
     * a char[6], and entry 1 writes to indices 2 and 3; a code point that fits in one char leaves
     * its second slot as '\0'.
     */
    public ObjectHolder(Typeface typeface, EmojiList emojiList) {
        this.tag = 4;
        this.fourth = typeface;
        this.first = emojiList;
        this.third = new EmojiTrie(1024);
        this.second = new char[emojiList.size() * 2];
        for (int i = 0; i < emojiList.size(); i++) {
            EmojiEntry entry = new EmojiEntry(this, i);
            Character.toChars(entry.getCodepoint(), (char[]) this.second, i * 2);
            // The length must be checked before the trie insert, whose end index is getLength() -
            // 1; a length of 0 would give -1.
            Requirements.check("invalid metadata codepoint length", entry.getLength() > 0);
            ((EmojiTrie) this.third).put(entry, 0, entry.getLength() - 1);
        }
    }

    public ObjectHolder(Messenger messenger, String name) {
        this(messenger, name, StandardCallCodec.INSTANCE);
    }

    public ObjectHolder(Messenger messenger, String name, PayloadCodec codec) {
        // Leaves fourth null, so setHandler and setMessageHandler register on the messenger
        // directly rather than on a task queue.
        this(messenger, name, codec, null, 17);
    }

    public ObjectHolder(Messenger messenger, String name, CallCodec codec) {
        this(messenger, name, codec, null, 18);
    }

    /**
     * Tag 2 holds a scope, a consumer, a channel created with capacity Integer.MAX_VALUE, and a
     * Delegate.
     */
    public ObjectHolder(Scope scope, CompletionCallback onComplete, MessageConsumer consumer) {
        this.tag = 2;
        this.first = scope;
        this.second = consumer;
        this.third = ChannelBuilder.create(Integer.MAX_VALUE, null, 6);
        this.fourth = new Delegate(null);
        // The completion handler is attached only when the scope's context holds a job; without
        // one, nothing is registered.
        JobHandle job = (JobHandle) ((Scope) this.first).getContext().get(ContextKeys.JOB);
        if (job != null) {
            job.invokeOnCompletion(
                    new JobCompletionHandler(onComplete, this, UndeliveredHandler.INSTANCE, 0));
        }
    }

    public ObjectHolder(Object value1, Object value2, Object value3, Object value4, int kind) {
        // The tag comes from the caller; then() builds a tag-11 holder this way, with tenant,
        // helper, action and continuation in that slot order.
        this.tag = kind;
        this.first = value1;
        this.second = value2;
        this.third = value3;
        this.fourth = value4;
    }

    public ObjectHolder(String text, String[] values, String extra, Settings settings) {
        // Note that settings goes to third and extra to fourth, which is not the parameter order.
        this.tag = 16;
        this.first = text;
        this.second = values;
        this.fourth = extra;
        this.third = settings;
    }

    public ObjectHolder(DartBridge bridge) {
        this.tag = 14;
        // The delegate is created before the child channel holder so that it can be registered as
        // that channel's call handler.
        this.fourth = new CallDelegate(this, 24);
        this.first = new ObjectHolder(bridge, "flutter/deferredcomponent", StandardCallCodec.INSTANCE);
        ((ObjectHolder) this.first).setMessageHandler((CallHandler) this.fourth);
        // Throws NullPointerException during construction when Injector.instance() returns null.
        Objects.requireNonNull(Injector.instance());
        this.second = null;
        this.third = new HashMap();
    }

    public ObjectHolder(DartBridge bridge, PackageManager packageManager) {
        this.tag = 15;
        // Same pattern as the deferred-component holder: this holder's delegate answers calls
        // arriving on the child channel, and second keeps the package manager for it.
        this.fourth = new Delegate(this, 29);
        this.second = packageManager;
        this.first = new ObjectHolder(bridge, "flutter/processtext", StandardCallCodec.INSTANCE);
        ((ObjectHolder) this.first).setMessageHandler((CallHandler) this.fourth);
    }

    public ObjectHolder(DartBridge bridge, FlutterJNI flutterJNI) {
        this.tag = 13;
        this.fourth = new Delegate(this, 26);
        // Uses the payload codec and setHandler instead of a call handler, and keeps the
        // FlutterJNI in second for the semantics dispatch methods.
        this.first = new ObjectHolder(bridge, "flutter/accessibility", StandardPayloadCodec.INSTANCE);
        ((ObjectHolder) this.first).setHandler((PayloadHandler) this.fourth);
        this.second = flutterJNI;
    }

    @Override
    public final Object callRemoteService(IBinder binder)
            throws RemoteException, IOException, AuthFailure {
        // Reads an account, a string and a bundle from the first three slots; a null reply becomes
        // an IOException, and otherwise the context in fourth is passed with the bundle to
        // AuthUtil.getResult.
        Bundle result = zze.zzb(binder).zze((Account) this.first, (String) this.second, (Bundle) this.third);
        if (result == null) {
            throw new IOException("Service call returned null");
        }
        return AuthUtil.getResult((Context) this.fourth, result);
    }

    public final void addActiveFragment(FragmentStateHolder holder) {
        FragmentEntry fragment = holder.fragment;
        // An existing non-null holder for the same id is kept, but a null placeholder left by
        // removeActiveFragment is overwritten.
        if (((HashMap) this.second).get(fragment.who) != null) {
            return;
        }
        ((HashMap) this.second).put(fragment.who, holder);
        if (FragmentRegistry.isLoggable(Log.VERBOSE)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    public final void addFragment(FragmentEntry fragment) {
        // The duplicate check reads the list outside the lock, while the insert holds the list's
        // own monitor, which is the same lock getAddedFragments copies under.
        if (((ArrayList) this.first).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized (this.first) {
            ((ArrayList) this.first).add(fragment);
        }
        fragment.added = true;
    }

    public final void checkUnderLock() {
        // Guards.check on third runs while holding the monitor of first, which the tag 8
        // constructor sets to a plain lock object.
        synchronized (this.first) {
            Guards.check(this.third);
        }
    }

    /**
     * A null bundle removes the key. Either way, the previous bundle for that key is returned, or
     * null if there was none.
     */
    public final Bundle putBundle(String key, Bundle bundle) {
        if (bundle != null) {
            return (Bundle) ((HashMap) this.third).put(key, bundle);
        }
        return (Bundle) ((HashMap) this.third).remove(key);
    }

    public final void removeActiveFragment(FragmentStateHolder holder) {
        FragmentEntry fragment = holder.fragment;
        // Retained fragments are removed from the collection in fourth before the active check, so
        // this happens even when the holder is no longer active.
        if (fragment.retained) {
            ((RetainedFragments) this.fourth).remove(fragment);
        }
        // Only the exact holder instance is removed, so a newer holder registered under the same
        // id stays.
        if (((HashMap) this.second).get(fragment.who) != holder) {
            return;
        }
        // The entry is set to null rather than removed, so the key stays; getFragmentsOrNull
        // reports it as a null slot until removeNullValues purges it.
        if (((HashMap) this.second).put(fragment.who, null) == null) {
            return;
        }
        if (FragmentRegistry.isLoggable(Log.VERBOSE)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    /**
     * Purges the null placeholders that removeActiveFragment leaves behind.
     */
    public final void removeNullValues() {
        ((HashMap) this.second).values().removeAll(Collections.singleton(null));
    }

    // Depth-first walk that appends each node after its dependencies.
    public final void visitDependencies(Object node, ArrayList result, HashSet visiting) {
        // Checking result first means a node shared by several parents is emitted once; visiting
        // holds only the current path. For A->B, A->C, B->C the output is [C, B, A]; for A->B,
        // B->A, reaching A again while it is still in visiting throws.
        if (result.contains(node)) {
            return;
        } else if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        ArrayList edges = (ArrayList) ((SimpleMap) this.second).getOrDefault(node, null);
        if (edges != null) {
            for (int i = 0; i < edges.size(); i++) {
                visitDependencies(edges.get(i), result, visiting);
            }
        }
        // Removing the node before it is appended keeps visiting limited to the active path, so
        // later paths that reach it are not reported as cycles.
        visiting.remove(node);
        result.add(node);
    }

    /**
     * Both dispatch methods forward to the FlutterJNI stored in second by the tag-13 constructor.
     */
    public final void dispatchSemanticsAction(int nodeId, AccessibilityBridge.Action action) {
        ((FlutterJNI) this.second).dispatchSemanticsAction(nodeId, action);
    }

    public final void dispatchSemanticsActionWithArgs(int nodeId, AccessibilityBridge.Action action,
            Serializable args) {
        ((FlutterJNI) this.second).dispatchSemanticsAction(nodeId, action, args);
    }

    public final FragmentEntry findActiveFragment(String who) {
        // Returns null both for unknown ids and for ids holding a removal placeholder.
        if (((HashMap) this.second).get(who) != null) {
            return ((FragmentStateHolder) ((HashMap) this.second).get(who)).fragment;
        }
        return null;
    }

    /**
     * Searches every active fragment, then its child manager's store recursively, and returns the
     * first match; HashMap iteration order decides which match wins if several exist.
     */
    public final FragmentEntry findFragmentInHierarchy(String who) {
        Iterator iterator = ((HashMap) this.second).values().iterator();
        while (iterator.hasNext()) {
            FragmentStateHolder holder = (FragmentStateHolder) iterator.next();
            if (holder != null) {
                FragmentEntry fragment = holder.fragment;
                if (!who.equals(fragment.who)) {
                    // A null result from the child search falls through to the next active holder.
                    fragment = fragment.childManager.store.findFragmentInHierarchy(who);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Returns the state holders only, skipping null placeholders.
     */
    public final ArrayList getActiveFragments() {
        ArrayList list = new ArrayList();
        Iterator iterator = ((HashMap) this.second).values().iterator();
        while (iterator.hasNext()) {
            FragmentStateHolder holder = (FragmentStateHolder) iterator.next();
            if (holder != null) {
                list.add(holder);
            }
        }
        return list;
    }

    /**
     * Keeps one element per map entry, with null for placeholders, so the size equals the active
     * map's size.
     */
    public final ArrayList getFragmentsOrNull() {
        ArrayList list = new ArrayList();
        Iterator iterator = ((HashMap) this.second).values().iterator();
        while (iterator.hasNext()) {
            FragmentStateHolder holder = (FragmentStateHolder) iterator.next();
            if (holder != null) {
                list.add(holder.fragment);
            } else {
                list.add(null);
            }
        }
        return list;
    }

    public final List getAddedFragments() {
        // An empty list is reported without locking, as an immutable empty list; otherwise callers
        // get a snapshot copied under the list's monitor, safe to iterate while fragments are
        // added.
        if (((ArrayList) this.first).isEmpty()) {
            return Collections.emptyList();
        }
        synchronized (this.first) {
            return new ArrayList((ArrayList) this.first);
        }
    }

    public final void invokeChannel(String method, Object arguments, MethodResult result) {
        Messenger messenger = (Messenger) this.first;
        String name = (String) this.second;
        CallCodec codec = (CallCodec) this.third;
        // Encodes the method name and arguments as one call; a reply adapter is attached only when
        // a result is given, so a null result sends with no reply callback.
        Wrapper call = new Wrapper(29, method, arguments);
        messenger.send(name, codec.encodeCall(call), result == null ? null : new ReplyAdapter(1, this, result));
    }

    public final void sendMessage(Object message, ReplyCallback callback) {
        Messenger messenger = (Messenger) this.first;
        String name = (String) this.second;
        PayloadCodec codec = (PayloadCodec) this.third;
        // Encodes the message with the payload codec in third; a null callback means no reply
        // adapter is passed.
        messenger.send(name, codec.encode(message), callback == null ? null : new ReplyAdapter(this, callback));
    }

    public final void setHandler(PayloadHandler handler) {
        Wrapper wrapped = null;
        // A non-null fourth is the task queue the handler is registered on. Passing a null handler
        // registers null, which clears the channel's handler.
        if (this.fourth != null) {
            Messenger messenger = (Messenger) this.first;
            String name = (String) this.second;
            if (handler != null) {
                wrapped = new Wrapper(this, handler);
            }
            messenger.setHandlerOnQueue(name, wrapped, (TaskQueue) this.fourth);
            return;
        }
        Messenger messenger = (Messenger) this.first;
        String name = (String) this.second;
        if (handler != null) {
            wrapped = new Wrapper(this, handler);
        }
        messenger.setHandler(name, wrapped);
    }

    public final void setMessageHandler(CallHandler handler) {
        IncomingCallHandler wrapped = null;
        // Same queue-or-direct choice as setHandler, but wraps a call handler so incoming method
        // calls are routed to it.
        if (this.fourth != null) {
            Messenger messenger = (Messenger) this.first;
            String name = (String) this.second;
            if (handler != null) {
                wrapped = new IncomingCallHandler(this, handler);
            }
            messenger.setHandlerOnQueue(name, wrapped, (TaskQueue) this.fourth);
            return;
        }
        Messenger messenger = (Messenger) this.first;
        String name = (String) this.second;
        if (handler != null) {
            wrapped = new IncomingCallHandler(this, handler);
        }
        messenger.setHandler(name, wrapped);
    }

    @Override
    public final Object then(Task task) {
        // Tag 10 is the first attempt; every other tag, in practice 11 as built in the fallback
        // chain, runs the token-retry step.
        switch (this.tag) {
            case 10: {
                // Falls back to the reCAPTCHA Enterprise flow when the first attempt needs it.
                RecaptchaAction action = (RecaptchaAction) this.first;
                FirebaseAuth firebaseAuth = (FirebaseAuth) this.second;
                String tenant = (String) this.third;
                Continuation continuation = (Continuation) this.fourth;
                // A success is rewrapped as a completed task holding the same result.
                if (task.isSuccessful()) {
                    return Tasks.forResult(task.getResult());
                }
                Exception exception = task.getException();
                // A failed task is expected to carry an exception; only exceptions for which
                // zzadr.zzd returns true take the fallback, and all others are logged and returned
                // as a failed task.
                Preconditions.checkNotNull(exception);
                if (zzadr.zzd(exception)) {
                    if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                        Log.i("RecaptchaCallWrapper", "Falling back to recaptcha enterprise flow for action " +
                                action);
                    }
                    // When firebaseAuth.o() returns null, a new RecaptchaHelper is built and
                    // assigned to firebaseAuth.l under the FirebaseAuth monitor, and o() is then
                    // called again.
                    if (firebaseAuth.o() == null) {
                        RecaptchaHelper created = new RecaptchaHelper(firebaseAuth.a, firebaseAuth);
                        synchronized (firebaseAuth) {
                            firebaseAuth.l = created;
                        }
                    }
                    RecaptchaHelper helper = firebaseAuth.o();
                    // Fetches a token with FALSE, runs the caller's continuation, then a tag-11
                    // holder that may retry once.
                    return helper.fetchToken(tenant, Boolean.FALSE, action).continueWithTask(continuation)
                            .continueWithTask(new ObjectHolder(tenant, helper, action, continuation, 11));
                }
                Log.e("RecaptchaCallWrapper", "Initial task failed for action " + action + "with exception - " +
                        exception.getMessage());
                return Tasks.forException(exception);
            }
            default:
                // Retries with a refreshed config when the token was rejected.
                if (!task.isSuccessful()) {
                    Exception exception = task.getException();
                    Preconditions.checkNotNull(exception);
                    // On a failure that zzadr.zzc accepts, the token is fetched again with TRUE
                    // and chained only to the continuation, not to another holder, so at most one
                    // refresh happens.
                    if (zzadr.zzc(exception)) {
                        if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                            Log.i("RecaptchaCallWrapper",
                                    "Invalid token - Refreshing Recaptcha Enterprise config and fetching new token for tenant " +
                                            first);
                        }
                        return ((RecaptchaHelper) this.second).fetchToken((String) this.first, Boolean.TRUE, (RecaptchaAction) this.third).continueWithTask((Continuation) this.fourth);
                    }
                }
                // Successes and failures not matched above pass the original task through
                // unchanged.
                return task;
        }
    }
}
