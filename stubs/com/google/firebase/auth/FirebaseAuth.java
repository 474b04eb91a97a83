package com.google.firebase.auth;

import android.content.Context;

import java.util.HashMap;

import support.RecaptchaHelper;

/** Stand-in for Firebase Authentication, a sign-in service not served here. */
public final class FirebaseAuth {
    // The app's Context.
    public final Context a;
    // Set under this object's lock.
    public RecaptchaHelper l;
    // Each tenant's reCAPTCHA site key.
    public final HashMap siteKeys = new HashMap();

    public FirebaseAuth(Context context) {
        this.a = context;
    }

    public synchronized RecaptchaHelper o() {
        return l;
    }
}
