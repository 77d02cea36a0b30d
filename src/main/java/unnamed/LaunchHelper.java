/*
 * onLaunch logs an app_open event whose action parameter is the launching intent's action, or null
 * when there is no intent or no action.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Records a start of the app with the analytics tracker, with the intent action it was started by.
 */
public final class LaunchHelper {

    private LaunchHelper() {
    }

    public static void onLaunch(Activity activity) {
        Intent intent = activity.getIntent();
        Bundle params = new Bundle();
        params.putString("action", intent != null ? intent.getAction() : null);
        AnalyticsTracker.getInstance(activity).logEvent("app_open", params);
    }
}
