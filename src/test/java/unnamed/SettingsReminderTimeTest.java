/*
 * Tests the read reminder's scheduling in two ways. ReadReminderReceiver.computeNextAlarm gets a
 * set of chosen week days, written as the strings of Calendar.DAY_OF_WEEK numbers, and a time of
 * day given as a full moment's millis; its answer is compared with a Calendar built from the
 * current clock. A second test writes the reminder settings into the default shared preferences.
 * It then checks, through Robolectric's AlarmManager shadow, that scheduleReminder sets no alarm
 * when no day is chosen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.syretra.jongbloed.library.AppTest;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

/**
 * The next reminder's time, counted from now: the nearest chosen day at the chosen time, a week
 * ahead when that moment has passed.
 */
public class SettingsReminderTimeTest extends AppTest {

    /** Now moved by the minutes, then by the days. */
    private static Calendar fromNow(int minutes, int days) {
        Calendar time = Calendar.getInstance();
        // Minutes go first, so one minute back just after midnight has already moved to the day
        // before when the days are added, and the expected day matches the one that
        // computeNextAlarm sees for that time.
        time.add(Calendar.MINUTE, minutes);
        time.add(Calendar.DAY_OF_MONTH, days);
        return time;
    }

    /**
     * Builds the day set from the week days of the given calendars. computeNextAlarm must then
     * return the expected moment, within five seconds.
     */
    private static void assertNextAlarm(Calendar expected, long timeOfDay, Calendar... days) {
        HashSet<String> weekDays = new HashSet<>();
        for (Calendar day : days) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The HashSet drops repeats, so two
            // calendars on the same week day count as one chosen day.
            weekDays.add(String.valueOf(day.get(Calendar.DAY_OF_WEEK)));
        }
        // The alarm keeps the seconds of the moment it is computed at.
        long next = ReadReminderReceiver.computeNextAlarm(weekDays, timeOfDay);
        // The tolerance covers the time that passes between building the expected Calendar and the
        // call, as long as that stays under five seconds.
        assertEquals(expected.getTimeInMillis(), next, 5000);
    }

    @Test
    public void nextReminderAcrossMidnightAndAcrossTheWeek() {
        // One minute on either side of now keeps it clear whether today's time has passed, even
        // with a little time spent running the test.
        long minuteAgo = fromNow(-1, 0).getTimeInMillis();
        long inAMinute = fromNow(1, 0).getTimeInMillis();
        // Today plus the next six days covers each of the seven week days exactly once. With today
        // a Wednesday, for example, the days run from Wednesday through to Tuesday.
        Calendar[] everyDay = new Calendar[7];
        for (int i = 0; i < 7; i++) {
            everyDay[i] = fromNow(0, i);
        }
        // Every day, a time just passed: tomorrow, past midnight.
        assertNextAlarm(fromNow(-1, 1), minuteAgo, everyDay);
        // Every day, a time still to come: today.
        assertNextAlarm(fromNow(1, 0), inAMinute, everyDay);
        // Only the day of that passed time: a week later.
        assertNextAlarm(fromNow(-1, 7), minuteAgo, fromNow(-1, 0));
        // Only yesterday's week day: six days on, past the end of the week where it falls there.
        assertNextAlarm(fromNow(1, 6), inAMinute, fromNow(1, -1));
        // Two days chosen: the nearer one.
        assertNextAlarm(fromNow(1, 2), inAMinute, fromNow(1, 5), fromNow(1, 2));
    }

    @Test
    public void enabledWithNoDaysArmsNoAlarm() {
        Context context = RuntimeEnvironment.getApplication();
        // The reminder is switched on with time 0, so only the empty day set can keep the alarm
        // from being armed.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("read_reminder_enabled", true)
                .putLong("read_reminder_time", 0).putStringSet("read_reminder_days", Collections.emptySet()).commit();
        ReadReminderReceiver.scheduleReminder(context);
        // A null next alarm means that scheduleReminder set nothing on the AlarmManager.
        assertNull(Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
