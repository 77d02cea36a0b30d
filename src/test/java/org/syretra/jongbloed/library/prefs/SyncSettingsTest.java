/*
 * Robolectric test of the Dropbox sync switch in the main settings, built on SyncTestBase and its
 * stub server. Turning the switch on shows a dialog about the local files, then starts Dropbox
 * sign-in. After a resume, the token is stored and a success toast appears, and runSyncJob uploads
 * the local note. Broadcasts for sync started and stopped update the summary of "sync now", and
 * turning the switch off removes the stored token.
 */
package org.syretra.jongbloed.library.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;

import com.dropbox.core.android.AuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.SyncTestBase;
import org.syretra.stubs.dropbox.DropboxSignIn;

import unnamed.SyncManager;

public class SyncSettingsTest extends SyncTestBase {

    @Test
    public void switchingSyncOnSignsInAndSyncsAndOffForgetsTheToken() throws Exception {
        ActivityController<PreferenceActivity> controller = Robolectric.buildActivity(PreferenceActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainPreferencesFragment fragment = (MainPreferencesFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("preferences-fragment");
        Preference sync = fragment.findPreference("pref_sync");
        Preference syncNow = fragment.findPreference("pref_sync_now");
        assertEquals(app.getString(R.string.pref_synchronization_summary_disabled), sync.getSummary());
        // While sync is off, the summary says so and "sync now" is disabled.
        assertFalse(syncNow.isEnabled());

        // On: keep the local notes, sign in, and the first sync takes them to Dropbox.
        sync.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("dialog-dropbox-keep-local-files");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent signIn = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        // The stub finishes sign-in. Pausing and resuming lets the screen pick up the result,
        // store the token and show the success toast.
        DropboxSignIn.signIn(server);
        controller.pause().resume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(server.token, preferences.getString("dropboxAccessToken", null));
        assertEquals(app.getString(R.string.pref_synchronization_succes), ShadowToast.getTextOfLatestToast());
        runSyncJob();
        // Exactly one file with prefix "note_" is on the server: the single local note.
        assertEquals(1, remoteNames("note_").length);
        assertTrue(syncNow.getSummary().toString().startsWith("Last synchronized: "));

        // The summary says when a sync runs; sync now schedules one.
        SyncManager.running.set(true);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("org.syretra.app.ugb.ACTION_SYNC_STARTED"));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.pref_synchronize_now_summary_busy), syncNow.getSummary());
        SyncManager.running.set(false);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("org.syretra.app.ugb.ACTION_SYNC_STOPPED"));
        ShadowLooper.idleMainLooper();
        syncNow.performClick();
        runSyncJob();
        // A second sync by "sync now" leaves still just one remote note file, with no duplicate.
        assertEquals(1, remoteNames("note_").length);

        // Off forgets the token.
        sync.performClick();
        // Turning sync off deletes the stored token and resets the switch's summary to disabled.
        assertNull(preferences.getString("dropboxAccessToken", null));
        assertEquals(app.getString(R.string.pref_synchronization_summary_disabled), sync.getSummary());
    }
}
