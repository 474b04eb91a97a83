/*
 * Exercises ObjectHolder's roles, each chosen by its constructor arguments, under Robolectric's
 * Android runtime. The roles covered are message and method channels over a DartBridge,
 * accessibility, process-text and deferred-component channels, a fragment store, a dependency
 * graph, a slot-checking handler, emoji metadata, a token service call, a reCAPTCHA retry
 * continuation and a job-completion actor. Each test builds a holder, then checks results through
 * its public slots or the replies it delivers.
 */
package app.dispatch;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.accounts.Account;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.*;

import com.google.android.gms.internal.auth.zze;
import com.google.android.gms.tasks.*;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;

import context.ContextKeys;
import coroutines.JobHandle;
import datastore.CompletionCallback;
import emoji.EmojiTrie;
import engine.DartBridge;
import errors.AuthFailure;
import fragment.*;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.AccessibilityBridge;

import java.io.IOException;
import java.util.*;

import messaging.*;
import metadata.EmojiList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plugin.MethodResult;

@RunWith(RobolectricTestRunner.class)
public class ObjectHolderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new bridge per test carries all channels, so a handler registered through one holder is
     * reached by calls through new holders on the same channel name.
     */
    private final DartBridge bridge = new DartBridge();
    private final RecaptchaAction login = new RecaptchaAction("login");
    private final FirebaseAuth auth = new FirebaseAuth(context);

    /**
     * Records the last outcome as one comparable value: the result itself, code and message joined
     * for an error, or fixed text for not implemented; error details are dropped.
     */
    static final class Answer implements MethodResult {
        Object value;

        public void success(Object result) {
            value = result;
        }

        public void error(String code, String message, Object details) {
            value = code + ": " + message;
        }

        public void notImplemented() {
            value = "not implemented";
        }
    }

    /**
     * Reads answer.value right after invokeChannel returns, so it only sees replies delivered
     * synchronously.
     */
    static Object call(DartBridge bridge, String channel, String method, Object arguments) {
        Answer answer = new Answer();
        new ObjectHolder(bridge, channel).invokeChannel(method, arguments, answer);
        return answer.value;
    }

    private Object send(String channel, Object message) {
        // The array lets the lambda store the reply, and its no-reply default remains when nothing
        // answers, which distinguishes a null reply from no reply.
        Object[] reply = {"no reply"};
        new ObjectHolder(bridge, channel, StandardPayloadCodec.INSTANCE).sendMessage(message, r -> reply[0] = r);
        return reply[0];
    }

    @Test
    public void messageMakesRoundTrip() {
        // Example: sending hi reaches the handler decoded, and its reply, got hi, is decoded again
        // for the sender.
        new ObjectHolder(bridge, "echo", StandardPayloadCodec.INSTANCE).setHandler((message, reply) -> reply.reply("got " + message));
        assertEquals("got hi", send("echo", "hi"));
    }

    @Test
    public void methodCallGetsSuccessErrorOrNotImplemented() {
        // A task queue in the fourth slot registers the handler through setHandlerOnQueue.
        new ObjectHolder(bridge, "math", StandardCallCodec.INSTANCE, new TaskQueue() {}, 18).setMessageHandler((call, result) -> {
            if (call.first.equals("twice")) {
                result.success(2 * (Integer) call.second);
            } else {
                result.error("BAD", "no " + call.first, null);
            }
        });
        // Each outcome maps into Answer: twice of 4 succeeds with 8, while half hits the error
        // branch.
        assertEquals(8, call(bridge, "math", "twice", 4));
        assertEquals("BAD: no half", call(bridge, "math", "half", 4));
        // No handler is registered on that channel, so the null reply becomes notImplemented.
        assertEquals("not implemented", call(bridge, "nobody", "twice", 4));
    }

    @Test
    public void accessibilityReachesEngineAndHandler() {
        // FlutterJNI records the node id, action and encoded arguments it receives, and the
        // assertions read them back.
        FlutterJNI engine = new FlutterJNI();
        ObjectHolder accessibility = new ObjectHolder(bridge, engine);
        accessibility.dispatchSemanticsActionWithArgs(7, AccessibilityBridge.Action.SET_TEXT, "typed");
        assertEquals(7, engine.nodeId);
        assertEquals(AccessibilityBridge.Action.SET_TEXT, engine.action);
        // Arguments reach the engine encoded with StandardPayloadCodec, so decoding them gives
        // back typed.
        assertEquals("typed", StandardPayloadCodec.INSTANCE.decode(engine.args));
        assertNull(send("flutter/accessibility", "announce"));
        // Setting the third slot after construction takes effect, because the accessibility
        // handler is read on every message.
        accessibility.third = (PayloadHandler) (message, reply) -> reply.reply("shown " + message);
        assertEquals("shown announce", send("flutter/accessibility", "announce"));
    }

    @Test
    public void processTextListsActivities() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        ComponentName activity = new ComponentName("app.tools", "app.tools.Translate");
        // The shadow package manager registers one activity with a plain-text ACTION_PROCESS_TEXT
        // filter so that the query finds it.
        shadowOf(packageManager).addActivityIfNotPresent(activity);
        shadowOf(packageManager).addIntentFilterForActivity(activity, new IntentFilter(Intent.ACTION_PROCESS_TEXT, "text/plain"));
        // The holder is not kept; constructing it is enough for the later calls on the
        // process-text channel to be answered.
        new ObjectHolder(bridge, packageManager);
        // Only the key set, the activity class name, is compared; labels are not checked.
        assertEquals(Collections.singleton("app.tools.Translate"),
                ((Map) call(bridge, "flutter/processtext", "ProcessText.queryTextActions", null)).keySet());
        assertEquals("not implemented", call(bridge, "flutter/processtext", "ProcessText.other", null));
    }

    @Test
    public void deferredComponentCallWithoutManagerFails() {
        // Built with the bridge alone, this holder leaves no manager in place, so the call below
        // fails with UNSUPPORTED.
        new ObjectHolder(bridge);
        assertEquals("UNSUPPORTED: No deferred component manager set to handle install",
                call(bridge, "flutter/deferredcomponent", "install", null));
    }

    @Test
    public void storeAddsFindsAndRemovesFragments() {
        // The later casts rely on the active map sitting in second and the retained set in fourth.
        ObjectHolder store = new ObjectHolder(new ArrayList(), new HashMap(), new HashMap(), new RetainedFragments(), 5);
        FragmentEntry parent = new FragmentEntry("parent");
        FragmentEntry child = new FragmentEntry("child");
        store.addFragment(parent);
        assertTrue(parent.added);
        // Adding a fragment that is already added is rejected with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> store.addFragment(parent));
        assertEquals(asList(parent), store.getAddedFragments());

        FragmentStateHolder stale = new FragmentStateHolder(parent);
        store.addActiveFragment(stale);
        parent.childManager.store.addActiveFragment(new FragmentStateHolder(child));
        assertSame(parent, store.findActiveFragment("parent"));
        // The child is active only in the parent's own registry, so a lookup in this store alone
        // misses it, while the hierarchy search below finds it.
        assertNull(store.findActiveFragment("child"));
        assertSame(child, store.findFragmentInHierarchy("child"));

        // A stale holder leaves the newer one in place; the retained set loses the fragment anyway.
        FragmentStateHolder newer = new FragmentStateHolder(parent);
        ((Map) store.second).put("parent", newer);
        // Marking the fragment retained and adding it to the set lets the test see that removal
        // clears it.
        parent.retained = true;
        ((RetainedFragments) store.fourth).add(parent);
        // stale is not the holder now mapped under parent, so the active map keeps newer.
        store.removeActiveFragment(stale);
        assertEquals(asList(newer), store.getActiveFragments());
        assertTrue(((RetainedFragments) store.fourth).isEmpty());

        // Removing the current holder leaves a null value in place, as getFragmentsOrNull shows,
        // until removeNullValues drops it.
        store.removeActiveFragment(newer);
        assertEquals(asList((Object) null), store.getFragmentsOrNull());
        store.removeNullValues();
        assertTrue(store.getFragmentsOrNull().isEmpty());

        Bundle first = new Bundle();
        // putBundle returns the previous bundle for the key: null the first time, then first.
        assertNull(store.putBundle("state", first));
        assertSame(first, store.putBundle("state", new Bundle()));
        // Putting null clears the entry, so the next put finds nothing and returns null.
        store.putBundle("state", null);
        assertNull(store.putBundle("state", null));
    }

    @Test
    public void dependenciesComeFirstAndCyclesThrow() {
        // The holder's second slot is the edge map, where each key lists the nodes it depends on.
        ObjectHolder graph = new ObjectHolder(1);
        Map edges = (Map) graph.second;
        edges.put("app", new ArrayList(asList("ui", "data")));
        edges.put("ui", new ArrayList(asList("core")));
        edges.put("data", new ArrayList(asList("core")));
        ArrayList order = new ArrayList();
        graph.visitDependencies("app", order, new HashSet());
        // Each node follows all of its dependencies, and core appears once even though both ui and
        // data depend on it.
        assertEquals(asList("core", "ui", "data", "app"), order);

        edges.put("core", new ArrayList(asList("app")));
        // The edge from core back to app closes a cycle; the walk throws a RuntimeException rather
        // than overflowing the stack, which would be an Error.
        assertThrows(RuntimeException.class, () -> graph.visitDependencies("app", new ArrayList(), new HashSet()));
    }

    @Test
    public void lockedHandlerNeedsThirdSlot() {
        // This holder's second slot is a Handler whose callback runs the holder's lock check.
        ObjectHolder holder = new ObjectHolder(8);
        Handler handler = (Handler) holder.second;
        holder.third = "ready";
        // dispatchMessage runs the callback on the calling thread, so any exception from the check
        // surfaces right here.
        handler.dispatchMessage(Message.obtain(handler, 1));
        holder.third = null;
        assertThrows(NullPointerException.class, () -> handler.dispatchMessage(Message.obtain(handler, 1)));
    }

    @Test
    public void emojiMetadataFillsCharsAndTrie() {
        // The constructor fills second with the font codepoints as chars and third with a trie
        // over the sequences.
        ObjectHolder holder = new ObjectHolder(Typeface.DEFAULT,
                new EmojiList(new int[] {0x10042, 0xE001}, new int[][] {{0x1F600}, {0x1F1EB, 0x1F1F7}}));
        char[] chars = (char[]) holder.second;
        // 0x10042 is above 0xFFFF, so it needs a surrogate pair in chars 0 and 1, and 0xE001
        // starts at index 2.
        assertEquals(0x10042, Character.codePointAt(chars, 0));
        assertEquals(0xE001, chars[2]);
        EmojiTrie root = (EmojiTrie) holder.third;
        assertEquals(0x10042, ((EmojiTrie) root.children.get(0x1F600)).entry.getCodepoint());
        EmojiTrie flag = (EmojiTrie) root.children.get(0x1F1EB);
        // The first codepoint of the two-codepoint sequence gets a node with no entry; the entry
        // sits one level deeper.
        assertNull(flag.entry);
        assertEquals(0xE001, ((EmojiTrie) flag.children.get(0x1F1F7)).entry.getCodepoint());

        EmojiList empty = new EmojiList(new int[] {0xE001}, new int[][] {{}});
        // An empty sequence has no codepoint to key the trie with, and construction rejects it
        // with this exact message.
        Exception error = assertThrows(IllegalArgumentException.class, () -> new ObjectHolder(Typeface.DEFAULT, empty));
        assertEquals("invalid metadata codepoint length", error.getMessage());
    }

    private Object token(String type, zze service) throws Exception {
        // Builds a holder from an account of the given type, a scope, options and the context,
        // then runs its remote call against the service.
        return new ObjectHolder(new Account("ada@example.com", type), "email", new Bundle(), context, 0).callRemoteService(service);
    }

    @Test
    public void tokenServiceAnswers() throws Exception {
        assertEquals("token:ada@example.com:email", token("com.google", new zze()));
        // An account of another type makes the call fail with AuthFailure.
        assertThrows(AuthFailure.class, () -> token("com.example", new zze()));
        // A service that returns no bundle is reported as IOException.
        assertThrows(IOException.class, () -> token("com.google", new zze() {
            @Override
            public Bundle zze(Account account, String scope, Bundle options) {
                return null;
            }
        }));
    }

    /**
     * Idling the main looper runs the queued callbacks, so the returned task is settled before the
     * test reads it.
     */
    private Task then(Task task, Continuation call) {
        Task result = (Task) new ObjectHolder(login, auth, "tenant", call, 10).then(task);
        idleMainLooper();
        return result;
    }

    private Task missingToken(Continuation call) {
        return then(Tasks.forException(new Exception("MISSING_RECAPTCHA_TOKEN")), call);
    }

    @Test
    public void successAndOtherFailuresPassThrough() {
        // A successful task passes through unchanged, so no continuation is needed.
        assertEquals("done", then(Tasks.forResult("done"), null).getResult());
        Exception other = new Exception("QUOTA_EXCEEDED");
        // A failure with any other message comes back as the same exception object.
        assertSame(other, then(Tasks.forException(other), null).getException());
    }

    @Test
    public void missingTokenIsFetched() {
        // The tenant's site key must be set first, because the helper builds its client from it.
        auth.siteKeys.put("tenant", "key1");
        // The continuation receives a task holding the fetched token, and its result becomes the
        // final result.
        assertEquals("sent with key1:login:1", missingToken(task -> Tasks.forResult("sent with " + task.getResult())).getResult());
    }

    @Test
    public void rejectedTokenIsRefreshedOnce() {
        auth.siteKeys.put("tenant", "key1");
        Exception rejected = new Exception("INVALID_RECAPTCHA_TOKEN");
        ArrayList tokens = new ArrayList();
        // The continuation records each token it is given and fails every time with the same
        // exception, which is what the caller finally sees.
        assertSame(rejected, missingToken(task -> {
            tokens.add(task.getResult());
            return Tasks.forException(rejected);
        }).getException());
        // The retry's fresh client counts from one again, and there is no second retry.
        assertEquals(asList("key1:login:1", "key1:login:1"), tokens);
    }

    @Test
    public void completedJobFailsQueuedMessages() {
        CompletionCallback[] hook = new CompletionCallback[1];
        // The job only keeps the handler it is given, so the test can fire completion by hand.
        JobHandle job = handler -> hook[0] = handler;
        Throwable[] seen = new Throwable[2];
        // The holder hooks a completion handler onto the job found under ContextKeys.JOB and keeps
        // its queue in the third slot.
        ObjectHolder actor = new ObjectHolder(() -> Collections.singletonMap(ContextKeys.JOB, job), cause -> seen[0] = cause, null);
        Queue queue = (Queue) actor.third;
        // Queued messages must be CompletionCallbacks, because UndeliveredHandler casts them to
        // one.
        queue.add((CompletionCallback) cause -> seen[1] = cause);
        Throwable cancelled = new IllegalStateException("cancelled");
        // Firing completion notifies the owner's callback and fails the queued message, both with
        // the same cause, and empties the queue.
        hook[0].invoke(cancelled);
        assertArrayEquals(new Throwable[] {cancelled, cancelled}, seen);
        assertTrue(queue.isEmpty());

        // Without a job nothing is hooked.
        new ObjectHolder(Collections::emptyMap, cause -> fail(), null);
    }
}
