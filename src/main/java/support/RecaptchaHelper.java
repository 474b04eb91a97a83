/*
 * Keeps one RecaptchaTasksClient per tenant, built from that tenant's site key in the FirebaseAuth
 * instance, and runs the requested action on it. fetchToken is synchronized, so the map is only
 * touched by one caller at a time.
 */
package support;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

public final class RecaptchaHelper {
    private final FirebaseAuth firebaseAuth;
    /**
     * Maps each tenant to its client; a null tenant is a valid HashMap key.
     */
    private final HashMap clients = new HashMap();

    public RecaptchaHelper(Context context, FirebaseAuth firebaseAuth) {
        this.firebaseAuth = firebaseAuth;
    }

    public synchronized Task fetchToken(String tenant, Boolean forceRefresh, RecaptchaAction action) {
        // A refresh reads the tenant's site key again, which may have changed since.
        if (forceRefresh.booleanValue() || !clients.containsKey(tenant)) {
            clients.put(tenant, new RecaptchaTasksClient((String) firebaseAuth.siteKeys.get(tenant)));
        }
        return ((RecaptchaTasksClient) clients.get(tenant)).executeTask(action);
    }
}
