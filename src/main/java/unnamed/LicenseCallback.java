package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public final class LicenseCallback implements LicenseCheckCallback {
    public final Activity activity;
    public final StringLog log = new StringLog();
    public LicenseValidator licenseChecker;

    public static final String tag = LicenseCallback.class.getSimpleName();
    public static final byte[] EMPTY_BYTES = new byte[]{};

    public Handler handler;
    public final ResultListener callback;

    public interface ResultListener {
        void onResult(boolean succes, String reason, String log);
    }

    public LicenseCallback(Activity activity, ResultListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onApplicationError(int reason) {
        this.log.addEntry("applicationError(): " + reason);
        ScriptureUtils.writeFile(activity, "license.log", log.toString());
        Log.e(tag, "Something in the license check went completly wrong: " + reason);
    }

    public void onAllow(final String response) {
        this.log.addEntry("allow(): " + response);
        if (LicenseReasons.ALLOWED.equals(response) || LicenseReasons.ALLOWED_ALT.equals(response)) {
            if (this.callback != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LicenseCallback.this.callback.onResult(true, response, log.toText());
                    }
                });
            }
        } else if (this.callback != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    LicenseCallback.this.callback.onResult(false, response, log.toText());
                }
            });
        }

    }

    public void onDontAllow(final String response) {
        this.log.addEntry("dontAllow(): " + response);
        if (this.callback != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    LicenseCallback.this.callback.onResult(false, response, log.toText());
                }
            });
        }
    }
}
