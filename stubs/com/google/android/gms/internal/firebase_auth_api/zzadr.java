package com.google.android.gms.internal.firebase_auth_api;

/** Stand-in for Firebase Authentication's reading of reCAPTCHA errors by the code heading them. */
public final class zzadr {
    public static boolean zzd(Exception exception) {
        return hasCode(exception, "MISSING_RECAPTCHA_TOKEN");
    }

    public static boolean zzc(Exception exception) {
        return hasCode(exception, "INVALID_RECAPTCHA_TOKEN");
    }

    private static boolean hasCode(Exception exception, String code) {
        return exception.getMessage() != null && exception.getMessage().startsWith(code);
    }
}
