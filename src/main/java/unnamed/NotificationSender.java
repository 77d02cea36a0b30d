/*
 * Posts notifications with a tag and id through NotificationManagerCompat. That class either sends
 * each notification to the system manager or queues it for the side channel. A NotificationTask
 * carries the package, id, tag and notification for one post. The system NotificationManager is
 * fetched once at construction and kept as a field.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Posts notifications: directly through the NotificationManager, or, for a notification that asks
 * for the side channel, through the support library's side-channel queue.
 */
public class NotificationSender {

    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationSender(Context context) {
        this.context = context;
        // The result of getSystemService is cast to NotificationManager and kept for the lifetime
        // of the sender.
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posts the task's notification under its tag and id.
     */
    public void enqueue(NotificationTask task) {
        // NotificationManagerCompat queues a side-channel notification for its listener services.
        NotificationManagerCompat.from(context).notify(task.tag, task.id, task.notification);
    }

    /**
     * One notification to post for a package, under a tag and id.
     */
    public static final class NotificationTask {
        public final String packageName;
        public final int id;
        public final String tag;
        public final Notification notification;

        public NotificationTask(String packageName, int id, String tag, Notification notification) {
            this.packageName = packageName;
            this.id = id;
            this.tag = tag;
            this.notification = notification;
        }
    }
}
