/*
 * Static helpers for sharing text. createShareIntent builds an ACTION_SEND intent with the text as
 * EXTRA_TEXT, and startChooser wraps any intent in the system chooser and starts it from an
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Builds plain-text share intents and starts them through the system chooser.
 */
public final class ShareHelper {

    /**
     * The private constructor blocks instances; the class offers only static helpers.
     */
    private ShareHelper() {
    }

    /**
     * A send intent carrying the text as plain text.
     */
    public static Intent createShareIntent(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is carried only as an extra; no subject or stream is set.
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Wraps the intent in a chooser with the given title and starts it; options may be null.
     */
    public static void startChooser(Activity activity, Intent intent, Bundle options, String title) {
        // createChooser shows the picker even when the user has chosen a default app for this kind
        // of intent; options are passed straight to startActivity.
        activity.startActivity(Intent.createChooser(intent, title), options);
    }
}
