/*
 * On a boot-completed intent, only schedules future syncs through SyncScheduler and stops there.
 * Any other intent, including null, starts a background sync, but only while an active network
 * reports that it is connected. IntentService runs onHandleIntent on its worker thread, one intent
 * at a time.
 */
package org.syretra.jongbloed.library.synchronization;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.ScriptureUtils;
import unnamed.SyncScheduler;

public final class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    @Override
    public synchronized void onHandleIntent(Intent intent) {
        if(intent != null) {
            if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                SyncScheduler.schedule(this);
                return;
            }
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check is
        // needed.
        if (info != null && info.isConnected()) {
            ScriptureUtils.syncInBackground(this);
        }
    }
}
