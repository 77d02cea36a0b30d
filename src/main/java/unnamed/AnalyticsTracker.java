/*
 * Writes analytics events to the Android log under the tag "Analytics". Each line is "event", the
 * name, and key=value pairs from the bundle. A lazily created shared instance keeps the
 * application context. Every named method funnels into logEvent. Some call it directly, some go
 * through logReference, which stores the reference's text under "reference", and some build small
 * bundles for clicks, views and load errors.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's analytics wrapper. Local stand-in for the outside analytics service: events are
 * written to the log only, nothing is sent anywhere.
 */
public final class AnalyticsTracker {

    public static final String TAG = "Analytics";

    public static AnalyticsTracker instance;

    public final Context context;

    public AnalyticsTracker(Context context) {
        // Falls back to the given context when getApplicationContext returns null, so the field is
        // never null for a non-null argument.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The shared tracker of the application.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        // Synchronized so two threads cannot each create a tracker; the context of the first call
        // is the one kept, and later contexts are ignored.
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public static AnalyticsTracker create(Context context) {
        return getInstance(context);
    }

    /**
     * Logs an event with its parameters (may be null).
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("event ").append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                // For example, name "open" with a bundle holding reference set to "Gen 1" gives
                // the log line "event open reference=Gen 1".
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    /**
     * Logs an event about a Bible location (any reference type; logged as its text).
     */
    public void logReference(String name, Object reference) {
        Bundle params = new Bundle();
        // String.valueOf turns a null reference into the text "null" rather than failing.
        params.putString("reference", String.valueOf(reference));
        logEvent(name, params);
    }

    public void logAction(String action) {
        logEvent(action);
    }

    public void trackEvent(String name) {
        logEvent(name);
    }

    public void trackEvent(String name, Object reference) {
        logReference(name, reference);
    }

    public void sendEvent(String name, Object reference) {
        logReference(name, reference);
    }

    public void put(String name, Object reference) {
        logReference(name, reference);
    }

    public void logLocation(String name, Object reference) {
        logReference(name, reference);
    }

    public void trackVerse(String name, Object reference) {
        logReference(name, reference);
    }

    public void trackVerseAction(String action, Object reference) {
        logReference(action, reference);
    }

    public void trackClick(String item) {
        Bundle params = new Bundle();
        params.putString("item", item);
        logEvent("click", params);
    }

    public void trackView(String view) {
        Bundle params = new Bundle();
        params.putString("view", view);
        logEvent("view", params);
    }

    /**
     * Logs a failed text load: the load mode, its result and the location.
     */
    public void trackLoadError(Object loadMode, Object result, Object location) {
        Bundle params = new Bundle();
        params.putString("mode", String.valueOf(loadMode));
        params.putString("result", String.valueOf(result));
        params.putString("reference", String.valueOf(location));
        logEvent("load_error", params);
    }

    public void logLoadFailure(Object loadMode, Object result, Object location) {
        trackLoadError(loadMode, result, location);
    }
}
