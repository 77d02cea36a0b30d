package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Records a start of the app with the analytics tracker, with how it was started.
 */
public final class LaunchHelper {

    private LaunchHelper() {
    }

    public static void onLaunch(Activity activity) {
        Intent intent = activity.getIntent();
        Bundle params = new Bundle();
        params.putString("action", intent != null ? intent.getAction() : null);
        params.putString("referrer", intent != null ? intent.getStringExtra("org.syretra.app.teloz.REFERRER") : null);
        AnalyticsTracker.getInstance(activity).logEvent("app_open", params);
    }
}
