package io.flutter.view;

/** Stand-in for a few of the Flutter engine's semantics actions; the engine is not here. */
public final class AccessibilityBridge {
    public enum Action {
        TAP,
        LONG_PRESS,
        SET_TEXT
    }
}
