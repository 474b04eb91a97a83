package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for a reCAPTCHA Enterprise client, a sign-in service not served here. */
public final class RecaptchaTasksClient {
    private final String siteKey;
    private int issued;

    public RecaptchaTasksClient(String siteKey) {
        this.siteKey = siteKey;
    }

    public synchronized Task executeTask(RecaptchaAction action) {
        issued++;
        // Finished at once; the real client asks reCAPTCHA's service.
        return Tasks.forResult(siteKey + ":" + action + ":" + issued);
    }
}
