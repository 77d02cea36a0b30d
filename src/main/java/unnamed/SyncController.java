/*
 * A static gate between the end of local editing and SyncScheduler. The only condition it checks
 * is whether a Dropbox access token is stored in the default shared preferences.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reacts to the end of a run of local edits (InactivityTimer): with Dropbox linked, syncs them.
 */
public final class SyncController {

    private SyncController() {
    }

    public static void onIdle(Context context) {
        // Without a stored access token sync is off, so no job is started.
        if (PreferenceManager.getDefaultSharedPreferences(context).getString("dropboxAccessToken", null) != null) {
            SyncScheduler.syncNow(context);
        }
    }
}
