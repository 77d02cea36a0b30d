package org.syretra.jongbloed.library.utilities.androidx.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import org.syretra.app.ugb.statenvertaling.R;

import java.util.Calendar;

/**
 * A {@link androidx.preference.Preference} for the selection of time.
 *
 */
public class TimePreference extends DialogPreference {

	public final Calendar calendar = Calendar.getInstance();


	public TimePreference(@NonNull Context context) {
		super(context);
		initDialogDefaults();
	}

	public TimePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initDialogDefaults();
	}

	public TimePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDialogDefaults();
	}

	public TimePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initDialogDefaults();
	}

	/**
	 * Final because every constructor calls it, so a subclass override cannot run before the
	 * subclass's own fields are set. The null negative text removes the cancel button, leaving
	 * only OK.
	 */
	public final void initDialogDefaults() {
		setDialogLayoutResource(R.layout.preference_timepicker);
		setNegativeButtonText(null);
		setPositiveButtonText(getContext().getString(android.R.string.ok));
	}

	@Override
	public Object onGetDefaultValue(@NonNull TypedArray a, int index) {
		// The default arrives as a string and onSetInitialValue parses it as milliseconds, so an
		// XML default must be a plain number such as "0". Other text throws NumberFormatException
		// there.
		return a.getString(index);
	}

	/**
	 * Persist time.
	 *
	 * @param timeMillis
	 *            time, in Milliseconds since January 1, 1970
	 */
	public void persistTime(long timeMillis) {

		// The dependents state is taken before the write so that listeners are notified only when
		// it actually flips.
		boolean wasDiff = shouldDisableDependents();

		// The calendar is updated even when nothing is persisted, so getTimeMillis always returns
		// the last value passed in.
		calendar.setTimeInMillis(timeMillis);

		// The inverted value serves as a default that never equals the new value
		if (shouldPersist() && timeMillis != getPersistedLong(timeMillis ^ 0xFFFFFFFFFFFFFFFFL)) {

			// Save to persistent storage
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putLong(getKey(), timeMillis);

			// The editor is a fresh one, so it is always applied here.
			editor.apply();
		}

		boolean diff = shouldDisableDependents();
		if (diff != wasDiff) {
			notifyDependencyChange(diff);
		}
	}

	@Override
	public void onRestoreInstanceState(@Nullable Parcelable state) {

		// Check whether we saved the state in onSaveInstanceState
		if (state == null || !state.getClass().equals(TimePreferenceState.class)) {
			// Didn't save the state, so call superclass
			super.onRestoreInstanceState(state);
			return;
		}

		// Restore the instance state
		TimePreferenceState s = (TimePreferenceState) state;
		super.onRestoreInstanceState(s.getSuperState());
		// Restoring goes through persistTime, so it also writes to storage and may notify
		// dependents.
		persistTime(s.timeMillis);
	}

	@Override
	public void onSetInitialValue(Object defaultValue) {

		long timeMillis;
		if (defaultValue != null) {
			timeMillis = Long.parseLong((String) defaultValue);
		}
		else {
			timeMillis = calendar.getTimeInMillis();
		}

		// A stored value wins. The default, or the calendar's current time when there is no
		// default, is used only when nothing was persisted yet.
		persistTime(getPersistedLong(timeMillis));
	}

	@Nullable
	@Override
	public Parcelable onSaveInstanceState() {

		final Parcelable superState = super.onSaveInstanceState();
		// A persistent value is read back from storage in onSetInitialValue, so it need not travel
		// in the saved state.
		if (isPersistent()) {
			// No need to save instance state since it's persistent
			return superState;
		}

		final TimePreferenceState s = new TimePreferenceState(superState);
		s.timeMillis = getTimeMillis();

		return s;
	}

	public long getTimeMillis() {
		return calendar.getTimeInMillis();
	}

	public static class TimePreferenceState extends Preference.BaseSavedState {

		public long timeMillis;

		@SuppressWarnings("unused")
		public TimePreferenceState(Parcel source) {
			super(source);

			// Restore the time
			timeMillis = source.readLong();
		}

		public TimePreferenceState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(@NonNull Parcel dest, int flags) {
			super.writeToParcel(dest, flags);

			// Save the time
			dest.writeLong(timeMillis);
		}

		@NonNull
		public static final Creator<TimePreferenceState> CREATOR = new Creator<TimePreferenceState>() {
			@Override
			public TimePreferenceState createFromParcel(Parcel in) {
				return new TimePreferenceState(in);
			}

			@Override
			public TimePreferenceState[] newArray(int size) {
				return new TimePreferenceState[size];
			}
		};
	}
}
