/*
 * Runs the reading-reminder settings screen, registering itself as click and change listener on
 * the time, weekday and on/off preferences. Each change reschedules or cancels the reminder alarm
 * and rewrites the time or weekday summary, while clicks are only logged. Change listeners run
 * before the new value is stored, so new values are passed on explicitly.
 */
package org.syretra.jongbloed.library.prefs

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.GlobalBroadcastReceiver
import org.syretra.jongbloed.library.utilities.androidx.preferences.TimePreference
import unnamed.AnalyticsTracker
import unnamed.ScriptureUtils as BibleUtils
import unnamed.ReadReminderReceiver

class ReminderPreferencesFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

  /**
   * Lazy because requireContext only works once the fragment is attached; both formats use the
   * locale from BibleUtils.getLocale.
   */
  private val timeFormat by lazy { SimpleDateFormat.getTimeInstance(DateFormat.SHORT, BibleUtils.getLocale(requireContext())) }
  private val shortWeekdays by lazy {
    // Indexed 1 (Sunday) to 7 (Saturday) as in java.util.Calendar, with index 0 unused, hence the
    // 1..7 filter below.
    DateFormatSymbols(BibleUtils.getLocale(requireContext())).shortWeekdays
  }

  private lateinit var tracker: AnalyticsTracker
  private lateinit var reminderTime: TimePreference
  private lateinit var reminderDays: MultiSelectListPreference
  private lateinit var reminderEnabled: SwitchPreferenceCompat

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    setPreferencesFromResource(R.xml.preferences_reminders, rootKey)

    tracker = AnalyticsTracker.getInstance(requireContext())

    reminderTime = BibleUtils.findPreference(this, "read_reminder_time")
    reminderTime.onPreferenceChangeListener = this
    reminderTime.onPreferenceClickListener = this
    reminderDays = BibleUtils.findPreference(this, "read_reminder_days")
    reminderDays.onPreferenceChangeListener = this
    reminderDays.onPreferenceClickListener = this
    reminderEnabled = BibleUtils.findPreference(this, "read_reminder_enabled")
    reminderEnabled.onPreferenceChangeListener = this
    reminderEnabled.onPreferenceClickListener = this

    updateSummaryTime(reminderTime.timeMillis)
    updateSummaryDays(reminderDays.values)

    (requireActivity() as? AppCompatActivity)?.supportActionBar?.setTitle(preferenceScreen.title)
  }

  override fun onPreferenceClick(preference: Preference): Boolean {
    tracker.trackClick(preference.key)
    // Returning false keeps the default click handling, such as opening the picker dialog.
    return false
  }

  override fun onPreferenceChange(
        preference: Preference,
        newValue: Any
  ): Boolean {
    if (preference.key == "read_reminder_enabled") {
      if (newValue as Boolean) {
        // Switching on with no days chosen selects all seven, so the alarm is computed from a
        // non-empty set.
        if (reminderDays.values.isEmpty()) {
          reminderDays.values =
                arrayOf("1", "2", "3", "4", "5", "6", "7").toCollection(LinkedHashSet())
          updateSummaryDays(reminderDays.values)
        }
        updateAlarm()
      } else {
        // cancel
        val context = requireContext()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Built from request code 0, the GlobalBroadcastReceiver component and the reminder
        // action; AlarmManager.cancel removes alarms whose intent matches these.
        val pendingIntent =
              PendingIntent.getBroadcast(
                    context, 0,
                    Intent(context, GlobalBroadcastReceiver::class.java).setAction("org.syretra.app.ugb.ACTION_READ_REMINDER"),
                    PendingIntent.FLAG_UPDATE_CURRENT
              )
        alarmManager.cancel(pendingIntent)
      }
    } else if (preference.key == "read_reminder_time") {
      val newSelectedTime = newValue as Long
      // reminderTime.timeMillis still holds the old time here, so the new one is passed explicitly
      // while days falls back to the stored set.
      updateAlarm(timeMillis = newSelectedTime)
      updateSummaryTime(newSelectedTime)
    } else if (preference.key.contains("read_reminder_days")) {
      val newSelectedDays = newValue as Set<String>
      // Clearing every day counts as switching off: the alarm is cancelled through the same
      // branch, the switch is unchecked, and returning false keeps the empty set from being
      // stored.
      if (newSelectedDays.isEmpty()) {
        onPreferenceChange(reminderEnabled, false)
        reminderEnabled.isChecked = false
        return false
      }
      updateAlarm(newSelectedDays)
      updateSummaryDays(newSelectedDays)
    }

    return true
  }

  private fun updateAlarm(
        days: Set<String> = reminderDays.values,
        timeMillis: Long = reminderTime.timeMillis
  ) {
    ReadReminderReceiver.setAlarm(context, ReadReminderReceiver.computeNextAlarm(days, timeMillis))
  }

  private fun updateSummaryDays(days: Set<String>) {
    // Non-numeric or out-of-range entries are dropped and the rest sorted, e.g. {"3", "1", "x"}
    // becomes [1, 3], shown as Sunday's and Tuesday's short names.
    val selectedValues =
          days
                .mapNotNull { it.toIntOrNull() }
                .filter { it in 1..7 }
                .sorted()

    val values = selectedValues.joinToString(", ") { shortWeekdays[it] }
    reminderDays.summary = getString(R.string.pref_reminders_days_summary, values)
  }

  private fun updateSummaryTime(timeMillis: Long) {
    // The Long is formatted as epoch milliseconds, showing only its time of day in the short
    // style.
    reminderTime.summary = getString(R.string.pref_reminders_time_summary, timeFormat.format(timeMillis))
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The screen before this one shows the activity's own title again.
    (requireActivity() as? AppCompatActivity)?.supportActionBar?.setTitle(requireActivity().title)
  }
}
