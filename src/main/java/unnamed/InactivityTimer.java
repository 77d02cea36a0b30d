/*
 * Shared idle timer on the main looper: reset() creates the instance on first use and arms a
 * 10-second timeout. If SyncManager.running is false when the timeout fires, it calls
 * SyncController.onIdle with the application context. Calls made before start() only set
 * pendingStart, and start() arms the timer once the context is known.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class InactivityTimer {
    public static InactivityTimer instance;

    public Context appContext;

    public volatile boolean started = false;
    public volatile boolean pendingStart = false;

    public final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 2) {
                // Timeout elapsed; skip when sync is already running.
                if(!SyncManager.running.get()) {
                    SyncController.onIdle(appContext);
                }
                return true;
            }
            return false;
        }
    };
    public final Handler handler = new Handler(Looper.getMainLooper(), callback);

    public static void reset() {
        if(instance == null) {
            instance = new InactivityTimer();
        }
        instance.scheduleTimeout();
    }

    public final synchronized void scheduleTimeout() {
        if(!started) {
            pendingStart = true;
            return;
        }
        // A timeout already in the queue is left alone, so calls made within the 10 seconds do not
        // push it back.
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, 10000);
        }
    }

    public synchronized void start(Context appContext) {
        if(started) {
            throw new IllegalStateException("Already initialized!");
        }
        this.appContext = appContext.getApplicationContext();
        started = true;
        if(pendingStart) {
            scheduleTimeout();
        }
    }
}
