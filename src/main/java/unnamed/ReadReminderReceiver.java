/*
 * Handles the reading-reminder broadcast. Unless the action is boot completed, it posts a reminder
 * notification that opens the main activity with a reading-tips extra, and in every case it then
 * re-arms the next alarm. scheduleReminder reads the enabled flag, the time and the weekday set
 * from default shared preferences. computeNextAlarm picks the soonest matching weekday at that
 * hour and minute, and setAlarm registers a one-shot RTC broadcast back to the global receiver
 * with the reminder action. Because each alarm fires only once, the reschedule at the end of
 * handle keeps the chain going.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Set;

import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.GlobalBroadcastReceiver;
import org.syretra.jongbloed.library.activity.MainActivity;

public class ReadReminderReceiver implements GlobalBroadcastReceiver.ActionHandler {
    @Override
    public void handle(Context context, Intent intent) {
        // After boot only the re-arming runs, because alarms registered with AlarmManager are
        // cleared by a reboot.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            NotificationBuilder builder = new NotificationBuilder(context, "main");
            builder.contentText = NotificationBuilder.limitText(context.getString(R.string.reminder_message));
            builder.setContentTitle(context.getString(R.string.reminder_title));
            builder.notification.icon = R.drawable.ic_stat_reminder;

            String packageName = context.getPackageName();
            Intent actionIntent = new Intent("open.bible.action.READ");
            // When the package name is null the intent stays implicit and is resolved by its
            // action alone.
            if (packageName != null) {
                actionIntent.setClassName(packageName, MainActivity.class.getName());
            }
            actionIntent.putExtra("open.bible.extra.READ_TIPS", true);
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier matching pending intent
            // and replaces its extras instead of creating a second one.
            builder.contentIntent = PendingIntent.getActivity(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationSender sender = new NotificationSender(context);
            Notification notification = builder.build();

            // Notifications that ask for the side channel are queued instead of posted directly
            Bundle extras = NotificationCompat.getExtras(notification);
            boolean useSideChannel = extras != null && extras.getBoolean("android.support.useSideChannel");
            if (useSideChannel) {
                // The queued task uses tag null and id 0, the same pair that is cancelled next, so
                // an earlier reminder that was posted directly is removed.
                sender.enqueue(new NotificationSender.NotificationTask(sender.context.getPackageName(), 0, null, notification));
                sender.notificationManager.cancel(null, 0);
            } else {
                sender.notificationManager.notify(null, 0, notification);
            }
        }

        scheduleReminder(context);
    }

    public static void scheduleReminder(Context context) {
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("read_reminder_enabled", false);

        if (!enabled) {
            return;
        }

        long reminderTimeInMs = PreferenceManager.getDefaultSharedPreferences(context).getLong("read_reminder_time", -1);
        Set<String> reminderWeekDays = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("read_reminder_days", null);

        // A missing weekday set or the -1 default time means the reminder was never configured, so
        // no alarm is set.
        if (reminderWeekDays == null || reminderTimeInMs == -1) {
            return;
        }

        long nextAlarm = computeNextAlarm(reminderWeekDays, reminderTimeInMs);
        // -1: no day to remind on, so nothing is armed (an alarm in the past would fire at once).
        if (nextAlarm == -1) {
            return;
        }

        setAlarm(context, nextAlarm);
    }

    /**
     * Computes the next alarm using the day(s) of the week and the time of that day.
     *
     * @param weekDays     the week day(s).
     * @param timeInMillis the time of the day in milliseconds.
     * @return the time to set the alarm in milliseconds.
     */
    public static long computeNextAlarm(Set<String> weekDays, long timeInMillis) {
        // Only the hour and minute of the stored time are used and its date is ignored. Both are
        // read in the default time zone.
        Calendar ac = Calendar.getInstance();
        ac.setTimeInMillis(timeInMillis);

        int hours = ac.get(Calendar.HOUR_OF_DAY);
        int minutes = ac.get(Calendar.MINUTE);

        Calendar c = Calendar.getInstance();
        Calendar alarmCal = Calendar.getInstance();
        long distance = Long.MAX_VALUE;
        long result = -1;
        for (String weekDay : weekDays) {
            try {
                int day = Integer.parseInt(weekDay);
                alarmCal.setTimeInMillis(c.getTimeInMillis());

                alarmCal.set(Calendar.HOUR_OF_DAY, hours);
                alarmCal.set(Calendar.MINUTE, minutes);
                // Setting DAY_OF_WEEK moves the candidate within the current week, so it can land
                // in the past.
                alarmCal.set(Calendar.DAY_OF_WEEK, day);
                // compareTo gives 1 only when the candidate is strictly after now, so an equal or
                // earlier time moves a week ahead. Example: at Wednesday 10:00, Monday 09:00 first
                // lands two days back, then moves to next Monday, 4 days 23 hours away.
                if (alarmCal.compareTo(c) != 1) {
                    alarmCal.add(Calendar.WEEK_OF_YEAR, 1);
                }
                long distanceToAlarm = alarmCal.getTimeInMillis() - c.getTimeInMillis();

                // The smallest distance wins, and on a tie the first entry is kept. Example: from
                // Wednesday, the days Monday and Friday give Friday.
                if (distanceToAlarm < distance) {
                    result = alarmCal.getTimeInMillis();
                    distance = distanceToAlarm;
                }

            } catch (NumberFormatException e) {
                // Non-numeric entries are skipped. If the set is empty or every entry fails to
                // parse, -1 is returned.
                e.printStackTrace();
            }
        }

        return result;
    }

    public static void setAlarm(Context context, long timeInMillis) {
        Intent intent = new Intent(context, GlobalBroadcastReceiver.class);
        intent.setAction("org.syretra.app.ugb.ACTION_READ_REMINDER");
        // Because the pending intent is the same on each call, AlarmManager.set replaces the
        // previous reminder alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm uses wall-clock time and does not wake the device; it is delivered when the
        // device next wakes.
        am.set(AlarmManager.RTC, timeInMillis, pendingIntent);
    }
}
