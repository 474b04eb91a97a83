package com.google.android.recaptcha;

/** Stand-in for reCAPTCHA Enterprise's action: a name. */
public final class RecaptchaAction {
    private final String action;

    public RecaptchaAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return action;
    }
}
