/*
 * Robolectric tests of the settings screen. Each test starts a fresh PreferenceActivity and keeps
 * the shadow of its AlarmManager, then drives preferences by key through click(), which performs
 * the click and idles the main looper. Backup tests answer the system document picker with a file
 * in the cache directory, wait for the result dialog with awaitDialog, and compare text dumps of
 * the bookmarks, notes and references tables. Other tests cover the language choice, which kills
 * the process and leaves a restart alarm, and the reading reminder: its alarm, notification,
 * reboot path and empty day set.
 */
package org.syretra.jongbloed.library.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.App;
import org.syretra.jongbloed.library.AppTest;
import org.syretra.jongbloed.library.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import unnamed.BroadcastHub;
import unnamed.TimePreferenceDialog;

public class SettingsTest extends AppTest {

    private PreferenceActivity activity;
    /**
     * Shadow of the activity's AlarmManager. It is read to see which reminder or restart alarms
     * are pending.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void startSettings() {
        activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private PreferenceFragmentCompat screen() {
        // The shown preference screen lives in android.R.id.content, so after a sub-screen is
        // opened this returns the new fragment.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void click(String key) {
        screen().findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper and the background work run until the latest dialog shows the text. */
    private AlertDialog awaitDialog(int text) throws InterruptedException {
        String expected = activity.getString(text);
        // Up to 100 rounds of 50 ms of looper time plus a 50 ms sleep, about ten seconds in all.
        // The sleep gives the background export or import work time to finish.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(android.R.id.message);
            // The latest dialog can be one without a message view, so null is skipped.
            // contentEquals compares the text even when getText returns styled text.
            if (message != null && expected.contentEquals(message.getText())) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog showing: " + expected);
    }

    private static void clickButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers the document picker the screen started with the file. */
    private Intent answerPicker(File file) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Peeking leaves the request in place. receiveResult then delivers RESULT_OK with the
        // file's Uri as data, as the picker would.
        Intent picker = shadow.peekNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return picker;
    }

    private String tables() {
        SQLiteDatabase db = App.getDatabaseHelper(activity).getWritableDatabase();
        StringBuilder dump = new StringBuilder();
        for (String query : new String[] { "SELECT book, chapter, vers, color, text FROM bookmarks",
                "SELECT * FROM notes", "SELECT note_id, book, chapter, vers FROM bible_references" }) {
            try (Cursor cursor = db.rawQuery(query, null)) {
                // Each dump contains the cursor's identity, which differs per query. Stripping
                // "Cursor@…" lets two dumps of equal rows compare equal.
                dump.append(DatabaseUtils.dumpCursorToString(cursor).replaceAll("Cursor@\\w+", ""));
            }
        }
        return dump.toString();
    }

    private void importFile(File file) {
        click("pref_import");
        // Import first asks for confirmation. Only the positive button opens the picker, which
        // must be an open-document request.
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, answerPicker(file).getAction());
    }

    @Test
    public void opensRemindersFromTheFragmentAttributeAndTheTimeDialog() {
        click("pref_reminders");
        assertTrue(screen() instanceof ReminderPreferencesFragment);
        click("read_reminder_enabled");
        click("read_reminder_time");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(
                "androidx.preference.PreferenceFragment.DIALOG") instanceof TimePreferenceDialog);
    }

    @Test
    public void backupRestoredEqualsWhatWasExported() throws Exception {
        SQLiteDatabase db = App.getDatabaseHelper(activity).getWritableDatabase();
        // Seeds a text with a newline and an empty text, to check that both survive the round trip
        // unchanged.
        db.execSQL("INSERT INTO bookmarks (book, chapter, vers, color, text) VALUES (43, 3, 16, 2, 'Want alzo\nlief')");
        db.execSQL("INSERT INTO bookmarks (book, chapter, vers, color, text) VALUES (1, 1, 1, 1, '')");
        db.execSQL("INSERT INTO notes (_id, title, note, creationdate, editdate) VALUES (7, 'Titel', 'regel 1\nregel 2', 1000, 2000)");
        db.execSQL("INSERT INTO bible_references (note_id, book, chapter, vers) VALUES (7, 19, 23, 1)");
        String exported = tables();

        click("pref_export");
        Intent picker = Shadows.shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The file is named after the title the export proposes in EXTRA_TITLE, so it can be
        // opened as a zip afterwards.
        File file = new File(activity.getCacheDir(), picker.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, answerPicker(file).getAction());
        awaitDialog(R.string.dialog_backup_done).dismiss();
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(file)) {
            zip.stream().forEach(entry -> entries.add(entry.getName()));
        }
        // One entry per row in zip order: two bookmarks, notes 1 and 7, and three references,
        // which are the two seeded ones plus the one added here.
        assertEquals(Arrays.asList("bookmarks/1", "bookmarks/2", "notes/1", "notes/7", "references/1", "references/2", "references/3"), entries);

        // Local data is changed in three ways: rows deleted, a row edited, and a row added. The
        // restored dump can only match if import replaces the tables rather than merging.
        db.execSQL("DELETE FROM bookmarks");
        db.execSQL("UPDATE notes SET title = 'changed'");
        db.execSQL("INSERT INTO notes (title, note, creationdate, editdate) VALUES ('new', '', 3, 4)");
        // Uptime taken before the import is the baseline for checking that both change broadcasts
        // were sent during the restore.
        long before = SystemClock.uptimeMillis();
        importFile(file);
        awaitDialog(R.string.dialog_restore_done);
        assertEquals(exported, tables());
        assertTrue(BroadcastHub.hasChangedSince(before, "org.syretra.app.ugb.ACTION_NOTES_CHANGED"));
        assertTrue(BroadcastHub.hasChangedSince(before, "org.syretra.app.ugb.ACTION_BOOKMARKS_CHANGED"));
    }

    @Test
    public void fileThatIsNotABackupLeavesTheData() throws Exception {
        File file = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Plain text with no zip structure, so the restore has to report failure.
            out.write("not a backup".getBytes());
        }
        String data = tables();
        importFile(file);
        awaitDialog(R.string.dialog_restore_failed);
        // A failed restore must leave every table exactly as it was.
        assertEquals(data, tables());
    }

    @Test
    public void choosingDutchRestartsTheAppInDutch() {
        click("pref_lang");
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 1 of the language list stores "nl" right away. The positive button then confirms the
        // restart.
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("nl", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_lang", null));
        clickButton(DialogInterface.BUTTON_POSITIVE);
        // The restart kills the process. The alarm left behind carries the intent that starts the
        // app again, and that intent is launched here to check Dutch strings.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        Intent restart = Shadows.shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Lezen", main.getString(R.string.tab_title_read));
        assertEquals("Instellingen", main.getString(R.string.menu_preferences));
    }

    @Test
    public void reminderFiresShowsTipsAndComesBackAfterReboot() throws Exception {
        click("pref_reminders");
        click("read_reminder_enabled");
        // Enabling the reminder stores all seven days by default and schedules an alarm in the
        // future.
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7")),
                PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("read_reminder_days", null));
        assertTrue(alarms.getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
        click("read_reminder_time");
        TimePreferenceDialog time = (TimePreferenceDialog) activity.getSupportFragmentManager().findFragmentByTag(
                "androidx.preference.PreferenceFragment.DIALOG");
        // Sets 7:30 in the picker. The test only checks that the new alarm lies in the future.
        time.timePicker.setHour(7);
        time.timePicker.setMinute(30);
        clickButton(DialogInterface.BUTTON_POSITIVE);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

        // The list is cleared before the alarm fires, so any alarm found afterwards was scheduled
        // by the receiver.
        alarms.getScheduledAlarms().clear();
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification notification = Shadows.shadowOf((NotificationManager) activity.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(activity.getString(R.string.reminder_title), Shadows.shadowOf(notification).getContentTitle());
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens MainActivity with the extra that asks it to show the reading
        // tips.
        assertTrue(open.getBooleanExtra("open.bible.extra.READ_TIPS", false));
        // The next alarm lies after the one that just fired.
        assertTrue(alarms.getNextScheduledAlarm().triggerAtTime > alarm.triggerAtTime);

        alarms.getScheduledAlarms().clear();
        // The boot broadcast is addressed to this package only. The receiver must schedule the
        // reminder action again.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals("org.syretra.app.ugb.ACTION_READ_REMINDER",
                Shadows.shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void emptyDaysAndSwitchingOffLeaveNoPendingAlarm() {
        click("pref_reminders");
        click("read_reminder_enabled");
        click("read_reminder_days");
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks each of the seven checked days, which unchecks them all.
        for (int i = 0; i < 7; i++) {
            days.getListView().performItemClick(days.getListView().getChildAt(i), i, i);
        }
        clickButton(DialogInterface.BUTTON_POSITIVE);
        // An empty choice turns the reminder off and leaves no alarm, while the stored day set
        // still holds seven entries.
        assertFalse(((TwoStatePreference) screen().findPreference("read_reminder_enabled")).isChecked());
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("read_reminder_days", null).size());
        assertEquals(Collections.emptyList(), alarms.getScheduledAlarms());

        // Turning the reminder on schedules an alarm again, and turning it off removes it.
        click("read_reminder_enabled");
        assertTrue(alarms.getNextScheduledAlarm() != null);
        click("read_reminder_enabled");
        assertNull(alarms.getNextScheduledAlarm());
    }
}
