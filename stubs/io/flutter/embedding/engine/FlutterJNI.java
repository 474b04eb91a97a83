package io.flutter.embedding.engine;

import io.flutter.view.AccessibilityBridge;

import java.nio.ByteBuffer;

import messaging.StandardPayloadCodec;

/** Stand-in for the Flutter engine, which is not here: it records the last semantics action. */
public final class FlutterJNI {
    public int nodeId;
    public AccessibilityBridge.Action action;
    // Encoded as the engine takes them.
    public ByteBuffer args;

    public void dispatchSemanticsAction(int nodeId, AccessibilityBridge.Action action) {
        dispatchSemanticsAction(nodeId, action, null);
    }

    public void dispatchSemanticsAction(int nodeId, AccessibilityBridge.Action action, Object args) {
        this.nodeId = nodeId;
        this.action = action;
        this.args = StandardPayloadCodec.INSTANCE.encode(args);
    }
}
