package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Collections;

public class ConnectionTracker {
    public static final Object lock = new Object();
    public static volatile ConnectionTracker instance;

    public final boolean bindServiceChecked(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        ComponentName componentName = intent.getComponent();
        boolean stopped = false;
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // 0x200000 is ApplicationInfo.FLAG_STOPPED
                stopped = (PackageWrappers.of(context).context.getPackageManager()
                        .getApplicationInfo(packageName, 0).flags & 0x200000) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                stopped = false;
            }
        }
        if (stopped) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(intent, serviceConnection, flags);
    }

    public ConnectionTracker() {
        Collections.emptyList();
    }

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return instance;
    }

    public boolean bind(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        context.getClass().getName();
        return bindServiceChecked(context, intent, serviceConnection, flags);
    }
}
