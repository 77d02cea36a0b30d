/*
 * Process-wide helper that binds to services but refuses when the target package is in the stopped
 * state. getInstance lazily creates the shared object. bind forwards to bindServiceChecked, which
 * reads the package's application flags before it calls Context.bindService.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ConnectionTracker {
    public static final Object lock = new Object();
    /**
     * Volatile so that a thread which skips the lock in getInstance still sees a fully built
     * object.
     */
    public static volatile ConnectionTracker instance;

    public final boolean bindServiceChecked(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        ComponentName componentName = intent.getComponent();
        // Intents without an explicit component skip the stopped check and go straight to
        // bindService.
        boolean stopped = false;
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            try {
                stopped = (PackageWrappers.of(context).context.getPackageManager()
                        .getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found counts as not stopped, so the bind is still
                // attempted and the system decides the outcome.
                stopped = false;
            }
        }
        if (stopped) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            // Reports failure to the caller without calling bindService at all.
            return false;
        }
        return context.bindService(intent, serviceConnection, flags);
    }

    public ConnectionTracker() {
    }

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // Checked again under the lock, so two threads that both pass the first test still
                // create just one instance.
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return instance;
    }

    public boolean bind(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        return bindServiceChecked(context, intent, serviceConnection, flags);
    }
}
