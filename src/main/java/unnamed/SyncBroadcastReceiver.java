/*
 * Subclasses pass their filters to the constructor. The varargs array is stored as given, so
 * passing none leaves an empty array.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * A receiver that carries the filters it is to be registered with (one registration each).
 */
public abstract class SyncBroadcastReceiver extends BroadcastReceiver {

    public final IntentFilter[] filters;

    public SyncBroadcastReceiver(IntentFilter... filters) {
        this.filters = filters;
    }
}
