/*
 * Shows scripture text a chapter at a time, loading it off the UI thread. loadLocation and
 * navigateChapter either refuse a running load or cancel it, then call startLoad, which records
 * the request in pendingLocation and runs a LocationLoadTask. When the task completes, it puts the
 * text in the view, flashes a requested verse and informs the LoadListener. pendingLocation,
 * pendingPosition and keepOnFailure are shared by the view and the task and are kept in instance
 * state, so an unfinished load starts again on the next attach.
 */
package org.syretra.jongbloed.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import unnamed.BibleBook;
import unnamed.BibleText;
import unnamed.BibleTextSource;
import unnamed.BaseBibleTextView;
import unnamed.ScriptureUtils;
import unnamed.ParcelableBibleReference;
import unnamed.VerseLoader;
import unnamed.ParaTextParser;
import unnamed.VerseRef;

@SuppressWarnings({"unused"})
public final class BibleTextView extends BaseBibleTextView {
	public static void showLoading(BibleTextView view) {
		view.setLoading(true);
	}

	// Holds the view only weakly, so a running load does not keep a discarded view in memory. If
	// the view is gone when a callback runs, the callback does nothing.
	public static class LocationLoadTask extends AsyncTask<Void, Void, VerseLoader.LoadResult> {

		public final VerseLoader.LoadInput location;
		public final WeakReference<BibleTextView> viewRef;

		public LocationLoadTask(BibleTextView view, VerseLoader.LoadInput location) {
			this.location = location;
			this.viewRef = new WeakReference<>(view);
			// The loader is built when the task is created, from the application context rather
			// than the view's.
			Context context = view.getContext().getApplicationContext();
			loader = new VerseLoader(context, ScriptureUtils.createVerseRepository(context));
		}

		public final VerseLoader loader;

		@Override
		public void onPreExecute() {
			BibleTextView view = viewRef.get();
			if (view != null) {
				showLoading(view);
			}
		}

		@Override
		public VerseLoader.LoadResult doInBackground(Void... params) {
			return loader.load(location.range, location.mode);
		}

		@Override
		public void onPostExecute(VerseLoader.LoadResult result) {
			final BibleTextView view = viewRef.get();
			// A result that arrives after the view was collected or after cancelLoad is dropped,
			// which also leaves pendingLocation set.
			if (view == null || isCancelled()) {
				return;
			}

			final VerseLoader.LoadMode mode = location.mode;
			// The text to show is not in the result value. It is read from the loader's source
			// after the load, which requires that source to be a ParaTextParser.
			final BibleText.BibleTextData data = ((ParaTextParser) loader.source).lastResult;

			// Cleared only when it still names this task's request, so a newer request recorded by
			// a later startLoad stays pending.
			if (location.equals(view.pendingLocation)) {
				view.pendingLocation = null;
			}

			if (result != VerseLoader.LoadResult.SUCCESS) {
				if (view.loadListener != null) {
					view.loadListener.onLocationLoadFailed(view, location.range, mode, result, view.keepOnFailure);
				}

				// Falls back to initialLocation only while nothing is shown; with text already on
				// screen, a failed load leaves that text in place.
				if (view.keepOnFailure) {
					if (view.getCurrentLocation() == null && view.initialLocation != null) {
						// This task counts as running until onPostExecute returns, so it is let go
						// first; else loadLocation would refuse the fallback.
						view.loadTask = null;
						view.loadLocation(view.initialLocation);
					}

				}
			}
			else {

				// Only a CHAPTER load flashes a verse: loadLocation stores the requested verse in
				// pendingPosition, and -1 means none.
				if (mode == VerseLoader.LoadMode.CHAPTER) {

					view.setBibleText(data);
					view.scrollView.scrollTo(0, 0);

					if (view.pendingPosition != -1) {
						view.flashVerse(view.pendingPosition);
						view.pendingPosition = -1;
					}

					view.setLoading(false);

					if (view.loadListener != null) {
						view.loadListener.onLocationLoaded(view, view.getCurrentLocation(), mode);
					}
				}
				else if (mode == VerseLoader.LoadMode.CHAPTER_FORWARD || mode == VerseLoader.LoadMode.CHAPTER_BACKWARD) {
					// A chapter step shows the new text from its top; navigateChapter already
					// cleared pendingPosition, so no verse is flashed.
					view.setBibleText(data);
					view.scrollView.scrollTo(0, 0);
					view.setLoading(false);

					if (view.loadListener != null) {
						view.loadListener.onLocationLoaded(view, view.getCurrentLocation(), mode);
					}
				}
			}

			// Reached on every path that did not return early, including failures and modes other
			// than the three handled above.
			view.setLoading(false);

		}
	}

	public static final String TAG = BibleTextView.class.getSimpleName();

	public LoadListener loadListener;
	// Request of the most recent startLoad that has not completed; saved in instance state and
	// restarted by onAttachedToWindow.
	public VerseLoader.LoadInput pendingLocation = null;
	public int pendingPosition = -1;
	public LocationLoadTask loadTask;
	// The task reads this when its result arrives, so a later loadLocation call overwrites the
	// choice for a load already running.
	public boolean keepOnFailure = false;
	public ParcelableBibleReference initialLocation;
	public long extraInfoTimestamp = SystemClock.uptimeMillis();

	public BibleTextView(Context context) {
		super(context);

		initialLocation = new ParcelableBibleReference(BibleBook.GENISIS, 1, 1, 1, 9999);
	}

	public BibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialLocation = new ParcelableBibleReference(BibleBook.GENISIS, 1, 1, 1, 9999);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initialLocation = new ParcelableBibleReference(BibleBook.GENISIS, 1, 1, 1, 9999);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BibleTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initialLocation = new ParcelableBibleReference(BibleBook.GENISIS, 1, 1, 1, 9999);
	}

	public void setLoadListener(LoadListener listener) {
		this.loadListener = listener;
	}

	// Does not check for a running task; callers do that first. The thread pool executor keeps
	// loads from queueing behind other AsyncTasks on the serial executor.
	public final void startLoad(VerseLoader.LoadInput location) {
		pendingLocation = location;
		loadTask = new LocationLoadTask(this, location);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public final boolean cancelLoad() {
		if (loadTask != null) {
			// cancel(false) does not interrupt a load in progress, so its result is simply not
			// shown. Returns false when no task exists or the task could not be cancelled.
			return loadTask.cancel(false);
		}
		return false;
	}

	public boolean loadLocation(ParcelableBibleReference location) {
		return loadLocation(location, false, false, false);
	}

	/**
	 * @param keepOnFailure if set and loading fails while no location is shown, the initial location is loaded
	 *                      instead
	 */
	public boolean loadLocation(VerseRef ref, boolean goTo, boolean invalidate, boolean keepOnFailure) {
		// While a load runs, the call is refused with false, unless invalidate asks to cancel that
		// load and start anew.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			if (invalidate) {
				cancelLoad();
			}
			else {
				return false;
			}
		}

		this.keepOnFailure = keepOnFailure;
		// Only ref's book and chapter choose the text; its verse is used just for flashing.
		ParcelableBibleReference loc = new ParcelableBibleReference(ref.book, ref.chapter, 1, ref.chapter, 9999);

		final BibleText.BibleTextData current = getTextData();

		// Example: with chapter 3 of a book shown, a goTo call for verse 7 of chapter 3 without
		// invalidate loads nothing and flashes verse 7 at once. A call for chapter 4 stores 7 in
		// pendingPosition, loads, and flashes it when the result arrives.
		final boolean shouldReload = invalidate || current.isEmpty() || current.verse == null
				|| (current.verse.book != loc.book || current.verse.chapter != loc.chapter);

		if (!shouldReload) {
			if (goTo) {
				flashVerse(ref.verse);
			}
		}
		else {
			if (goTo) {
				pendingPosition = ref.verse;
			}

			startLoad(new VerseLoader.LoadInput(loc, VerseLoader.LoadMode.CHAPTER));
			setLoading(true);
		}
		return true;
	}

	public boolean loadLocation(VerseRef ref, boolean goTo, boolean invalidate) {
		return loadLocation(ref, goTo, invalidate, false);
	}

	public void setInitialBibleLocation(ParcelableBibleReference initialLocation) {
		this.initialLocation = initialLocation;
	}

	public void setInitialBibleLocation(@Nullable VerseRef location) {
		if (location == null) {
			initialLocation = null;
		}
		else {
			initialLocation = new ParcelableBibleReference(location.book, location.chapter, location.verse, 9999, 9999);
		}
	}

	public boolean navigateChapter(boolean forward) {
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			return false;
		}

		ParcelableBibleReference location = getCurrentLocation();
		if (location == null) {
			return false;
		}

		VerseLoader.LoadInput loadInput;
		VerseLoader.LoadMode mode;

		if (forward) {
			mode = VerseLoader.LoadMode.CHAPTER_FORWARD;
		}
		else {
			mode = VerseLoader.LoadMode.CHAPTER_BACKWARD;
		}

		pendingPosition = -1;
		loadInput = new VerseLoader.LoadInput(location, mode);

		startLoad(loadInput);
		setLoading(true);

		return true;
	}

	public interface LoadListener {
		void onLocationLoaded(BibleTextView view, ParcelableBibleReference location, VerseLoader.LoadMode mode);

		void onLocationLoadFailed(BibleTextView view, ParcelableBibleReference location, VerseLoader.LoadMode mode,
								  VerseLoader.LoadResult result, boolean keepOnFailure);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		ParcelableBibleReference target;

		// Restarts a load that was interrupted by a detach or saved in instance state. startLoad
		// records it again, so a detach before it finishes leaves it pending for the next attach.
		if (pendingLocation != null) {
			cancelLoad();
			startLoad(pendingLocation);
		}
		else if (getTextData().isEmpty()) {

			// The shown location is reloaded first. initialLocation is used only when there is
			// none, and with both null nothing loads.
			if (getCurrentLocation() != null) {
				target = getCurrentLocation();
			}
			else if (initialLocation != null) {
				target = initialLocation;
			}
			else {
				return;
			}

			loadLocation(target);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelLoad();
	}

	public long getExtraInfoTimestamp() {
		return extraInfoTimestamp;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// A restored non-null pendingLocation makes onAttachedToWindow start that load again, and
		// the restored pendingPosition then chooses the verse to flash.
		BibleTextViewState ss = new BibleTextViewState(super.onSaveInstanceState());

		ss.position = pendingPosition;
		ss.keepOnFailure = keepOnFailure;
		ss.pendingLocation = pendingLocation;
		ss.timestamp = extraInfoTimestamp;

		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof BibleTextViewState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		BibleTextViewState ss = (BibleTextViewState) state;

		super.onRestoreInstanceState(ss.superState);

		pendingPosition = ss.position;
		keepOnFailure = ss.keepOnFailure;
		pendingLocation = ss.pendingLocation;
		extraInfoTimestamp = ss.timestamp;
	}

	public void reloadText() {
		extraInfoTimestamp = SystemClock.uptimeMillis();

		BibleText.BibleTextData oldData = getTextData();
		if (!oldData.isEmpty()) {
			VerseLoader.BookmarkHighlighter.applyBookmarks(getContext(), oldData, oldData.verse);

			setBibleText(oldData);
		}
	}

	// Passes EMPTY_STATE to its superclass and keeps the parent's state in its own field, which
	// writeToParcel writes first.
	public static class BibleTextViewState extends View.BaseSavedState {
		public final Parcelable superState;
		public int position;
		public boolean keepOnFailure;
		public VerseLoader.LoadInput pendingLocation;
		public long timestamp;

		/**
		 * Reads in the exact order writeToParcel writes: parent state, position, keepOnFailure as
		 * a byte of 1 or 0, pendingLocation, timestamp. Changing one side means changing the
		 * other.
		 */
		public BibleTextViewState(Parcel in) {
			super(in);
			superState = in.readParcelable(BaseBibleTextView.SavedState.class.getClassLoader());
			position = in.readInt();
			keepOnFailure = in.readByte() == 1;
			pendingLocation = in.readParcelable(VerseLoader.LoadInput.class.getClassLoader());
			timestamp = in.readLong();
		}

		public BibleTextViewState(Parcelable ss) {
			super(EMPTY_STATE);
			this.superState = ss;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeParcelable(superState, flags);
			out.writeInt(position);
			out.writeByte((byte) (keepOnFailure ? 1 : 0));
			out.writeParcelable(pendingLocation, flags);
			out.writeLong(timestamp);
		}

		public static final Creator<BibleTextViewState> CREATOR
				= new Creator<BibleTextViewState>() {
			@Override
			public BibleTextViewState createFromParcel(Parcel in) {
				return new BibleTextViewState(in);
			}

			@Override
			public BibleTextViewState[] newArray(int size) {
				return new BibleTextViewState[size];
			}
		};
	}
}
