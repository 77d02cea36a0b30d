/*
 * A Runnable that starts its callback's licence check by handing the callback to that callback's
 * own licenseChecker, but only while the checker is still set and the activity is not finishing.
 */
package unnamed;

/**
 * Starts the licence check of a LicenseCallback; posted with a delay from MainActivity.onCreate.
 */
public final class LicenseCheckRunnable implements Runnable {

    public final LicenseCallback callback;

    public LicenseCheckRunnable(LicenseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The checker is released in onDestroy; a check posted after that is dropped.
        if (callback.licenseChecker != null && !callback.activity.isFinishing()) {
            callback.licenseChecker.a(callback);
        }
    }
}
