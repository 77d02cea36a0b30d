/*
 * Reacts to a boot broadcast by calling SyncScheduler.schedule with the given context; the intent
 * itself is never read.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import org.syretra.jongbloed.library.GlobalBroadcastReceiver;

/**
 * Boot handling of GlobalBroadcastReceiver: scheduled syncs do not survive a reboot, so they are
 * set up again.
 */
public final class BootReceiver implements GlobalBroadcastReceiver.ActionHandler {

    @Override
    public void handle(Context context, Intent intent) {
        SyncScheduler.schedule(context);
    }
}
