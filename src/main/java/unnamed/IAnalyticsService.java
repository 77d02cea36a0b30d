/*
 * Binder interface that reports a version and logs categorized events with tags.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface IAnalyticsService extends IInterface {

    int getVersion();

    void logEvent(String category, String action, Bundle tags, long timestamp);
}
