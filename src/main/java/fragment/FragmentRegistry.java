/*
 * Owns a fragment store holder and asks Android's log whether FragmentManager messages are enabled
 * at a level.
 */
package fragment;

import android.util.Log;

import app.dispatch.ObjectHolder;

public final class FragmentRegistry {
    public final ObjectHolder store = new ObjectHolder(5);

    public static boolean isLoggable(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
