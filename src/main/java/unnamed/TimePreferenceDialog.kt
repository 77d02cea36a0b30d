/*
 * Shows a TimePicker for a TimePreference. When the dialog view is bound, the picker is loaded
 * with the hour and minute of the stored millisecond time. On a positive close, the picked hour
 * and minute are written back as milliseconds. onBindDialogView must run before onDialogClosed,
 * because it assigns timePicker. API 23 and later use the hour and minute properties, and older
 * versions use currentHour and currentMinute.
 */
package unnamed

import android.os.Build
import android.text.format.DateFormat
import android.view.View
import android.widget.TimePicker
import androidx.preference.PreferenceDialogFragmentCompat

import org.syretra.jongbloed.library.utilities.androidx.preferences.TimePreference

import java.util.Calendar

/**
 * Dialog that lets the user pick the time of a [TimePreference].
 */
class TimePreferenceDialog : PreferenceDialogFragmentCompat() {

    /**
     * Holds the dialog's root view, cast in onBindDialogView, so the layout's root must be a
     * TimePicker.
     */
    lateinit var timePicker: TimePicker

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBindDialogView(view: View?) {
        super.onBindDialogView(view)

        // Read and copy time preference value.
        val time = Calendar.getInstance()
        // Only HOUR_OF_DAY and MINUTE are read from this instant, so the stored date is not used.
        time.timeInMillis = preference.timeMillis

        // Focus the time picker on the previously defined preference value.
        timePicker = view as TimePicker
        // The 12- or 24-hour display follows the device's time format setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(view.getContext()))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.hour = time[Calendar.HOUR_OF_DAY]
            timePicker.minute = time[Calendar.MINUTE]
        } else {
            timePicker.currentHour = time[Calendar.HOUR_OF_DAY]
            timePicker.currentMinute = time[Calendar.MINUTE]
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            // Starts from the current moment, so the saved value is today's date with the picked
            // hour and minute, and the current seconds and milliseconds are kept.
            val time = Calendar.getInstance()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                time[Calendar.HOUR_OF_DAY] = timePicker.hour
                time[Calendar.MINUTE] = timePicker.minute
            } else {
                time[Calendar.HOUR_OF_DAY] = timePicker.currentHour
                time[Calendar.MINUTE] = timePicker.currentMinute
            }

            // Nothing is persisted when the change listener rejects the value or when the dialog
            // is dismissed without confirming.
            if (preference.callChangeListener(time.timeInMillis)) {
                preference.persistTime(time.timeInMillis)
            }
        }
    }

    // Kept apart from the library's getPreference() on the JVM.
    @get:JvmName("getTimePreference")
    val preference: TimePreference
        get() = getPreference() as TimePreference
}
