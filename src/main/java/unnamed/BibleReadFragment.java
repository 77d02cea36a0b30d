package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.view.BibleTextView;

public final class BibleReadFragment
		extends BaseFragment
		implements LinkSpan.LinkListener, BibleTextView.LoadListener
{
	public BibleTextView bibleTextView;
	public BibleReadViewModel viewModel;

	@Override
	public void G() {
		super.G();
		// A non-null location means the view already has text, so only the title is refreshed and
		// nothing is reloaded.
		ParcelableBibleReference currentLocation = this.bibleTextView.getCurrentLocation();
		if (currentLocation != null) {
			this.actionBar.setTitle(BibleUtils.getBookChapterLabel(this.m(), currentLocation));
		}
		else {
			// The "location" argument is required here. A missing one throws NullPointerException
			// at verseRef.verse.
			VerseRef verseRef = (VerseRef)this.j.getParcelable("location");
			// The second flag is true for every verse except verse 1.
			this.bibleTextView.loadLocation(verseRef, verseRef.verse != 1, false, false);
			this.actionBar.setTitle(BibleUtils.getBookChapterLabel(this.m(), verseRef));
		}
	}

	@Override
	public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		BookmarkSort bookmarkSort = new BookmarkSort(this.J());
		this.bibleTextView = new BibleTextView(this.J());
		this.bibleTextView.setStyle(bookmarkSort.getStyle());
		this.bibleTextView.setThinMarkers(bookmarkSort.getThinMarkers());
		this.bibleTextView.setJustify(bookmarkSort.getJustify());
		this.bibleTextView.setOnBibleVerseClickListener(this);
		this.bibleTextView.setLoadListener(this);
		this.bibleTextView.setInitialBibleLocation(null);
		// After recreation the saved id is reused, so the view's own saved state is matched back
		// to it by id. A first creation gets a fresh id.
		int viewId = bundle != null ? bundle.getInt("viewID") : ViewUtils.generateViewId();
		this.bibleTextView.setId(viewId);
		this.bibleTextView.setNestedScrollingEnabled(true);
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the minimum is 100dp; for example, 300 px at
		// density 3.0.
		int minimumHeight = (int)TypedValue.applyDimension(1, 100.0f, this.s().getDisplayMetrics());
		this.bibleTextView.setMinimumHeight(minimumHeight);
		// The view model keeps this across recreation. It is null until d() has stored it once.
		BibleTextView2.TextState textState = this.viewModel.textState;
		if (textState != null) {
			this.bibleTextView.setTextState(textState);
		}
		return this.bibleTextView;
	}

	@Override
	public void a(View view, Bundle bundle) {
		this.e(true);
	}

	@Override
	public void b(Bundle bundle) {
		super.b(bundle);
		// a() dereferences viewModel, so this must already have run.
		this.viewModel = ViewModelLookup.of(this, bundle).get(BibleReadViewModel.class);
	}

	@Override
	public void onLinkLongClick(View view, LinkSpan linkSpan) {
		ViewUtils.copyToClipboard(view.getContext(), linkSpan.verse.text, BibleUtils.getVerseLabel(view.getContext(), linkSpan.verse.location));
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(view.getContext(), R.string.dialog_read_text_copyed, 0).show();
	}

	@Override
	public boolean onLinkClick(View view, LinkSpan linkSpan) {
		return false;
	}

	@Override
	public void d(Bundle bundle) {
		super.d(bundle);
		// Pairs with the id restore in a(); both must use the same "viewID" key.
		bundle.putInt("viewID", this.bibleTextView.getId());
		this.viewModel.textState = this.bibleTextView.getTextState();
	}

	@Override
	public void onLocationLoadFailed(BibleTextView bibleTextView, ParcelableBibleReference parcelableBibleReference, VerseLoader.LoadMode loadMode, VerseLoader.LoadResult loadResult, boolean retry) {
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(this.m(), R.string.error_should_never_happen, 1).show();
		AnalyticsTracker.getInstance(this.i()).logLoadFailure(loadMode, loadResult, parcelableBibleReference);
	}

	@Override
	public void onLocationLoaded(BibleTextView bibleTextView, ParcelableBibleReference parcelableBibleReference, VerseLoader.LoadMode loadMode) {
		this.actionBar.setTitle(BibleUtils.getBookChapterLabel(this.m(), parcelableBibleReference));
	}
}
