/*
 * Routes incoming broadcasts to handlers. Boot completion runs the reminder handler and then the
 * boot handler, the read reminder action runs only the reminder handler, and any other or missing
 * action does nothing.
 */
package org.syretra.jongbloed.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.BootReceiver;
import unnamed.ReadReminderReceiver;

/**
 * Handles the boot completed and read reminder broadcasts.
 */
public final class GlobalBroadcastReceiver extends BroadcastReceiver {

    public interface ActionHandler {
        void handle(Context context, Intent intent);
    }

    /**
     * Both handlers are created with the receiver instance, and onReceive only chooses among them.
     */
    public final ActionHandler reminderHandler = new ReadReminderReceiver();
    public final ActionHandler bootHandler = new BootReceiver();

    @Override
    public void onReceive(Context context, final Intent intent) {
        final String action = intent.getAction();
        if(action == null) {
            return;
        }
        final ActionHandler handler1;
        final ActionHandler handler2;

        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
                handler1 = reminderHandler;
                handler2 = bootHandler;
                break;
            case "org.syretra.app.ugb.ACTION_READ_REMINDER":
                handler1 = reminderHandler;
                handler2 = null;
                break;
            default:
                // Ignore intent if we don't know the action.
                return;
        }

        // handler1 is always set when this line is reached, because every other case has already
        // returned; handler2 is set only for boot completion.
        handler1.handle(context, intent);

        if(handler2 != null) {
            handler2.handle(context, intent);
        }
    }
}
