/*
 * Extends NotificationCompat.Builder so that the content text, tap intent, progress and small icon
 * can be set as plain fields. build() writes all of them through the builder's setters and then
 * builds. Any value given to those setters directly is replaced on each build by the current field
 * values.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * NotificationCompat.Builder whose text, tap intent, progress and icon are set as fields and
 * applied by build().
 */
public class NotificationBuilder extends NotificationCompat.Builder {

    /**
     * The text, intent and progress fields start as null, 0 and false, and those defaults are
     * applied as they are.
     */
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int progressMax;
    public int progress;
    public boolean progressIndeterminate;

    /**
     * Holds the small icon (notification.icon) until build().
     */
    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    /**
     * Cuts text to the length a notification keeps (5120 characters).
     */
    public static CharSequence limitText(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    @Override
    public Notification build() {
        setContentText(contentText);
        setContentIntent(contentIntent);
        // With the default values of 0, 0 and false, this sets no progress bar.
        setProgress(progressMax, progress, progressIndeterminate);
        // The icon is 0 unless notification.icon has been set.
        setSmallIcon(notification.icon);
        return super.build();
    }
}
