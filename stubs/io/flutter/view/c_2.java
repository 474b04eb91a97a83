package io.flutter.view;

/** Stand-in for a few of the Flutter engine's semantics actions; the engine is not here. */
public enum c_2 {
    TAP,
    LONG_PRESS,
    SET_TEXT
}
