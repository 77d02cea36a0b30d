/*
 * Shows a chapter of Bible text in a scrolling TextView and keeps selection, scroll position and
 * flashing in the LinkSpan objects of that text. A Justifier builds the spanned text from
 * BibleTextData. setBibleText, setJustify, setThinMarkers and setStyle all rebuild through it, and
 * the span listener forwards clicks to the current clickListener. getTextState and setTextState
 * capture and restore text, first visible offset and selection. SavedState keeps only the justify
 * flag and the location across instance state.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

import org.syretra.app.ugb.statenvertaling.R;

/**
 * Hosts a scrolling TextView whose spans mark verses. Selection, first-visible offset and flashing
 * are all read from those spans, so every operation here works on the current text.
 */
public class BaseBibleTextView extends FrameLayout implements NestedScrollView.OnScrollChangeListener {
    public static final String TAG  = BaseBibleTextView.class.getSimpleName();

    /**
     * onScrollChange calls onScrollDown when scrollY falls and onScrollUp when it rises.
     */
    public interface ScrollListener {
        void onScrollUp();
        void onScrollDown();
    }

    public NestedScrollView scrollView;
    public TextView textView;
    public View loadingView;
    /**
     * Colours, size, typeface and spacing that applyTextStyle applies and the justifier builds
     * with.
     */
    public StyleFactory.ThemeColors style;
    /**
     * Builds the spanned text; setJustify swaps it between a LeftJustifier and a FullJustifier.
     */
    public Justifier justification;
    /**
     * The location of the data last stored by setBibleText, or the one restored from SavedState;
     * may be null.
     */
    public ParcelableBibleReference currentLocation = null;
    /**
     * Starts as a fresh data object rather than null, so methods can read it before any text
     * arrives.
     */
    public BibleText.BibleTextData textData = new BibleText.BibleTextData();
    /**
     * Signed delta of the last reported direction. It is 0 before any report, so the first move
     * over 10 px either way is reported.
     */
    public int lastScrollDelta = 0;
    /**
     * The pending scrollToOffset task, kept so a newer request or a new text can cancel it.
     */
    public Runnable scrollRunnable = null;
    public ScrollListener scrollListener = null;
    /**
     * Set by setOnBibleVerseClickListener and read by spanListener at click time.
     */
    public LinkSpan.LinkListener clickListener = null;
	
	/**
	 * Snapshot of text, scroll position and selection that setTextState can re-apply. The
	 * selection is keyed by verse number only.
	 */
	public static class TextState {
		public final BibleText.BibleTextData textData;
		public final int firstVisibleOffset;
		public final SparseBooleanArray selection;
		
		public TextState(BibleText.BibleTextData textData,
						  int firstVisibleOffset,
						  SparseBooleanArray selection) {
			this.textData = textData;
			this.firstVisibleOffset = firstVisibleOffset;
			this.selection = selection;
		}
	}

    /**
     * Every constructor ends in init, which inflates the layout into this view.
     */
    public BaseBibleTextView(Context context) {
        super(context);
        init(context);
    }

    public BaseBibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseBibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseBibleTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
	
	/**
	 * Forwards span clicks to whatever clickListener is set at click time. A long click with no
	 * listener returns false, so the event is not consumed.
	 */
	public final LinkSpan.LinkListener spanListener = new LinkSpan.LinkListener(){
        @Override
        public boolean onLinkLongClick(View widget, LinkSpan span) {
            if(clickListener != null){
                return clickListener.onLinkLongClick(widget, span);
            } else {
                return false;
            }
        }

        @Override
        public void onLinkClick(View widget, LinkSpan span) {
            if(clickListener != null){
                clickListener.onLinkClick(widget, span);
            }
        }
    };

    /**
     * Every other method reads the views found here, so each constructor calls this first.
     */
    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bibletext, this, true);
        scrollView = findViewById(R.id.scrollview);
		scrollView.setOnScrollChangeListener(this);
        // Nested scrolling stays off until setNestedScrollingEnabled, which this class forwards to
        // the scroll view.
        scrollView.setNestedScrollingEnabled(false);
		
        textView = findViewById(R.id.text);
        // The view saves its own state through SavedState; text, scroll and selection are restored
        // through setTextState.
        textView.setSaveEnabled(false);
        // A transparent highlight means tapping a span shows no default highlight colour.
        textView.setHighlightColor(Color.TRANSPARENT);
        // The movement method is shared and created on first use
        if (VerseMovementMethod.instance == null) {
            VerseMovementMethod.instance = new VerseMovementMethod();
        }
        textView.setMovementMethod(VerseMovementMethod.instance);
        loadingView = findViewById(R.id.loading);

		int textColor = ContextCompat.getColor(context, R.color.verseColorLight);
        Typeface dataTypeface = FontLoader.load(context, "sans-serif-light");

        // A built-in default style used until setStyle supplies one.
        style = new StyleFactory.ThemeColors(
				Color.BLACK,0xFF666666,Color.BLACK,textColor
				,Color.WHITE,Color.LTGRAY,16,dataTypeface,"sans-serif-light",1.2f);
        // The loading view stays visible until setTextState has real text to show.
        setLoading(true);
        // Left justification is the default; the listener passed here is null and the next line
        // sets it.
        justification = new LeftJustifier(textView, null, style);
		justification.setLinkListener(spanListener);
        applyTextStyle();
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Positive when scrollY decreases. For example, 500 to 480 gives 20.
        int delta = oldScrollY - scrollY;
        // Moves of 10 px or less are ignored. lastScrollDelta keeps the sign of the last reported
        // direction, so a listener call fires only on a change of direction, not on every scroll
        // step.
        if(delta > 10 && lastScrollDelta <= 0) {
            if(scrollListener != null) {
                scrollListener.onScrollDown();
            }
            // For example, deltas of 20, 15 and 30 in a row report onScrollDown once, because
            // lastScrollDelta stays positive until a move below -10.
            lastScrollDelta = delta;
        } else if(delta < -10 && lastScrollDelta >= 0) {
            if(scrollListener != null) {
                scrollListener.onScrollUp();
            }
            lastScrollDelta = delta;
        }
    }

    public final void applyTextStyle() {
        // The size is in dp, so it does not follow the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textSize);
        // The dyslexia font needs tighter line spacing
        if("fonts/OpenDyslexic3-Regular.ttf".equals(style.fontName)) {
            // With the default multiplier 1.2 this gives 0.96.
            textView.setLineSpacing(0, style.lineSpacing * 0.8f);
        } else {
            textView.setLineSpacing(0, style.lineSpacing);
        }
        textView.setTextColor(style.textColor);
        textView.setBackgroundColor(style.backgroundColor);
        scrollView.setBackgroundColor(style.backgroundColor);
        textView.setTypeface(style.typeface);

        // Rebuilds the text so that spans pick up the new style. With no data yet, nothing is
        // built.
        if(!textData.isEmpty()) {
            setBibleText(textData);
        }
    }
	
	public void clearSelection() {
		// Works on the spans of the current text and clears every verse, not only those in view.
		Spannable text = (Spannable) textView.getText();

		LinkSpan spans[] = text.getSpans(0, text.length(), LinkSpan.class);
		
		for (LinkSpan span : spans) {
			span.setSelected(false);
		}
		
		// Changing a span's selected state does not redraw by itself.
		textView.invalidate();
	}
	
	/**
	 * Takes any Spannable, so setBibleText can use it on the builder and setSelection can use it
	 * on the shown text.
	 */
	public final void applySelection(Spannable text, SparseBooleanArray selectionState) {
		LinkSpan spans[] = text.getSpans(0, text.length(), LinkSpan.class);
		
		for (LinkSpan span : spans) {
			// Verses missing from selectionState become unselected, not left as they were.
			span.setSelected(selectionState.get(span.verse.reference.verse, false));
		}
	}

    /**
     * offset is a character index into the current text, such as a span start or a value from
     * getFirstVisibleCharacterOffset.
     */
    public void scrollToOffset(final int offset) {
        // An offset of 0 does not scroll at all.
        if(offset != 0) {
            // Only the latest request may run. An older pending scroll would jump to a stale
            // position.
            if (scrollRunnable != null) {
                scrollView.removeCallbacks(scrollRunnable);
            }

            // Delayed so the TextView has a Layout for the new text. If there is still none, the
            // scroll is dropped.
            scrollView.postDelayed(scrollRunnable = () -> {
                Layout layout = textView.getLayout();
                if (layout == null) {
                    Log.w(TAG, "scrollTo failed because text Layout is null!");
                    return;
                }
                int line = layout.getLineForOffset(offset);
                // Line tops are relative to the text layout, so the top padding is added to reach
                // scroll coordinates.
                int y = layout.getLineTop(line) + textView.getPaddingTop();

                scrollView.scrollTo(0, y);

            }, 200);
        }
    }

    public ParcelableBibleReference getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Maps the scroll position to a line and then to that line's first character. For example,
     * scrollY 600 with top padding 40 looks up the line at layout y 560.
     */
    public int getFirstVisibleCharacterOffset() {
        Layout layout = textView.getLayout();
        if(layout == null) {
            Log.w(TAG, "Failed to obtain first visible character offset because text layout is null.");
            // With no layout yet, this reports the start of the text.
            return 0;
        }
        // The top padding is taken off, as scrollToOffset adds it.
        return layout.getLineStart(layout.getLineForVertical(scrollView.getScrollY() - textView.getPaddingTop()));
    }

    public BibleText.BibleTextData getTextData() {
        return textData;
    }
	
	/**
	 * The text data is shared, not copied, so the snapshot holds the same object this view keeps.
	 */
	public TextState getTextState() {
		return new TextState(
				textData,
				getFirstVisibleCharacterOffset(),
				getSelection());
	}

    public TextView getTextView() {
        return textView;
    }

    /**
     * getSpans includes spans that overlap the range, so a verse that starts above the top but
     * reaches into view also counts; the first span returned is taken.
     */
    public VerseRef getFirstVisibleLocation() {
        Spannable text = (Spannable) textView.getText();
        LinkSpan spans[] = text.getSpans(getFirstVisibleCharacterOffset(), text.length(), LinkSpan.class);

        if(spans.length > 0) {
            return spans[0].verse.reference;
        } else {
            // No verse span at or after the first visible offset.
            return null;
        }
    }

    /**
     * For example, selected spans of verses 3, 3, 4, 3 give the list [3, 4, 3]. With
     * clearSelection true, every selected span is also unselected, and the view redraws once at
     * the end.
     */
    public ArrayList<BibleDataVerse> extractSelectedVerses(boolean clearSelection){
        ArrayList<BibleDataVerse> selectedVerses = new ArrayList<>();
        Spannable text = (Spannable) textView.getText();
        LinkSpan spans[] = text.getSpans(0, text.length(), LinkSpan.class);
        BibleDataVerse latestVerse = null;
        for(LinkSpan span : spans){
            if(span.isSelected()){
                // Several spans can belong to one verse. Only consecutive repeats are collapsed,
                // so each verse is added once per run of its spans.
                if(latestVerse == null || !latestVerse.reference.equals(span.verse.reference)){
                    latestVerse = span.verse;
                    selectedVerses.add(latestVerse);
                }

                if(clearSelection){
                    span.setSelected(false);
                }
            }
        }

        if(clearSelection){
            textView.invalidate();
        }

        return selectedVerses;
    }

    /**
     * Looks the verse up by number among the shown spans, and with no match nothing scrolls or
     * flashes. The scroll runs 200 ms after the call and the flash 250 ms after it.
     */
    public void flashVerse(int verse){
        SpannableString spannedText = (SpannableString) textView.getText();
        LinkSpan spans[] = spannedText.getSpans(0, spannedText.length(), LinkSpan.class);
        LinkSpan targetSpan = null;
        for(LinkSpan span : spans){
            // Only the first span with this verse number is flashed.
            if(span.verse.reference.verse == verse){
                targetSpan = span;
                break;
            }
        }

        // A final copy, so the delayed lambda can capture it.
        final LinkSpan target = targetSpan;
        if(targetSpan != null){
            // Scrolls to the span's first character, so the verse's line is placed at the top.
            scrollToOffset(spannedText.getSpanStart(target));
            // Runs after the 200 ms scroll in scrollToOffset, so the flash is seen at its new
            // position.
            scrollView.postDelayed(() -> {
                View view = textView;
                // Bit 4 marks the span (and its linked spans) as flashing
                target.flags |= LinkSpan.FLAG_FLASHING;
                if(target.linkedSpans != null){
                    for(LinkSpan span : target.linkedSpans){
                        span.flags |= LinkSpan.FLAG_FLASHING;
                    }
                }
                // A repeated flash restarts the 500 ms clear timer instead of letting an earlier
                // one end it early.
                LinkSpan.handler.removeCallbacks(target.clearFlashRunnable);
                target.targetView = view;
                LinkSpan.handler.postDelayed(target.clearFlashRunnable, 500);
                view.invalidate();
            }, 250);
        }
    }

    /**
     * Built fresh from the spans on each call; setSelection and applySelection take it back.
     */
    public SparseBooleanArray getSelection() {
        SparseBooleanArray selection = new SparseBooleanArray();

        Spannable text = (Spannable) textView.getText();
        LinkSpan spans[] = text.getSpans(0, text.length(), LinkSpan.class);

        for (LinkSpan span : spans) {
            if(span.isSelected()) {
                // Keyed by verse number alone. Book and chapter are not part of the key.
                selection.append(span.verse.reference.verse, true);
            }
        }

        return selection;
    }
	
	/**
	 * State that is not this class's SavedState goes straight to the superclass.
	 */
	@Override 
    public void onRestoreInstanceState(Parcelable state) { 
        if(!(state instanceof SavedState)) { 
            super.onRestoreInstanceState(state); 
            return; 
        }

		SavedState ss = (SavedState)state; 
		super.onRestoreInstanceState(ss.superState);
		
		// setJustify may call setBibleText, which overwrites currentLocation. The saved location
		// is assigned afterwards so it wins.
		setJustify(ss.justify);
		currentLocation = ss.location;
    }

    @Override 
    public Parcelable onSaveInstanceState() { 
        SavedState ss = new SavedState(super.onSaveInstanceState());
		// Only a FullJustifier counts as justified. Any other justifier restores as
		// left-justified.
		ss.justify = (justification instanceof FullJustifier);
		// Whatever setBibleText or a restore last stored; it may be null.
		ss.location = getCurrentLocation();
        return ss; 
    }

    /**
     * A state with any other status, or with no location, leaves the old text in place under the
     * loading view.
     */
    public void setTextState(TextState state) {
		boolean loaded = false;
		
		// Text is shown only for status 0 with a location. In every other case the loading view
		// stays.
		if(state.textData.status == 0 && state.textData.location != null) {
			// The text must be set before scrolling and selecting, because both read the spans of
			// the current text.
			setBibleText(state.textData);
			scrollToOffset(state.firstVisibleOffset);
			setSelection(state.selection);
			loaded = true;
		} 
		
        setLoading(!loaded);
    }

    /**
     * Stores the location and data even when the justifier is not ready, so a later rebuild from
     * the stored data can show them.
     */
    public void setBibleText(BibleText.BibleTextData textData) {
        // Empty data leaves the current text and location untouched.
        if(textData.isEmpty()){
            return;
        }

        SparseBooleanArray selectionState = null;

        // Selection survives only when the same data object is rebuilt, as after a style or
        // justification change. New data starts unselected.
        if (this.textData == textData) {
            selectionState = getSelection();
        }

        currentLocation = textData.location;
        this.textData = textData;
        if(justification.isReady()){
            // A pending scroll holds an offset into the old text.
            if (scrollRunnable != null) {
                scrollView.removeCallbacks(scrollRunnable);
            }

            SpannableStringBuilder text = justification.build(textData);
			
			// Selection is applied to the builder before setText, so the first draw already shows
			// it.
			if (selectionState != null) {
				applySelection(text, selectionState);
			}
			
            textView.setText(text, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Does nothing when the justifier already matches. For example, setJustify(true) on a
     * FullJustifier returns without a rebuild.
     */
    public void setJustify(boolean justify) {
        if(justify && !(justification instanceof FullJustifier)) {
            float w = justification.getMarkerWidth();
            // The new justifier keeps the old link listener and marker width. Only the alignment
            // changes.
            justification = new FullJustifier(textView, justification.getLinkListener(), style);
			justification.setMarkerWidth(w);
            // Passing the stored object keeps the current selection, because setBibleText sees the
            // same data.
            setBibleText(textData);
        } else if(!justify && !(justification instanceof LeftJustifier)) {
            float w = justification.getMarkerWidth();
            justification = new LeftJustifier(textView, justification.getLinkListener(), style);
			justification.setMarkerWidth(w);
            setBibleText(textData);
        }
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        scrollView.setNestedScrollingEnabled(enabled);
    }

    public void setOnBibleVerseClickListener(LinkSpan.LinkListener listener) {
        clickListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * setTextState calls this after setBibleText, so the spans changed here are those of the new
     * text; invalidate redraws right away.
     */
    public void setSelection(SparseBooleanArray selectionState) {
        applySelection((Spannable) textView.getText(), selectionState);
        textView.invalidate();
    }

    /**
     * Keeps the style resolved against the text view's context.
     */
    public void setStyle(StyleFactory style) {
        this.style = style.resolve(textView.getContext());
        // The justifier gets the new style before applyTextStyle rebuilds the text with it.
        justification.setStyle(textView, this.style);
        applyTextStyle();
    }

    public void setTextLeftAndRightPadding(int padding) {
        textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
    }

    /**
     * Top padding shifts line positions in scroll coordinates; scrollToOffset and
     * getFirstVisibleCharacterOffset read it each time they run.
     */
    public void setTextTopAndBottomPadding(int padding) {
        textView.setPadding(textView.getPaddingLeft(), padding, textView.getPaddingRight(), padding);
    }

    /**
     * The stored width is compared each time, so calling twice with the same flag rebuilds only
     * once.
     */
    public void setThinMarkers(boolean thin) {
        // The text is rebuilt only when the marker width actually changes.
        if(thin && justification.getMarkerWidth() != MarkerWidths.THIN) {
            justification.setMarkerWidth(MarkerWidths.THIN);
            setBibleText(textData);
        } else if(!thin && justification.getMarkerWidth() != MarkerWidths.NORMAL) {
            justification.setMarkerWidth(MarkerWidths.NORMAL);
            setBibleText(textData);
        }
    }
	
	/**
	 * Carries the justify flag and location through the framework's instance state, next to the
	 * superclass's own saved state.
	 */
	public static class SavedState extends View.BaseSavedState {
		public final Parcelable superState;
		public boolean justify;
		public ParcelableBibleReference location;
        /**
         * The framework rebuilds SavedState through this creator, which calls the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<BaseBibleTextView.SavedState> CREATOR = new Parcelable.Creator() {
            @Override
            public BaseBibleTextView.SavedState createFromParcel(Parcel in) {
                return new BaseBibleTextView.SavedState(in);
            }

            @Override
            public BaseBibleTextView.SavedState[] newArray(int size) {
                return new BaseBibleTextView.SavedState[size];
            }
        };

		public SavedState(Parcel in) { 
			super(in); 
			this.superState = in.readParcelable(BaseSavedState.class.getClassLoader());
			// justify is stored as a byte: 1 means true, and any other value means false.
			this.justify = in.readByte() == 1;
			this.location = in.readParcelable(ParcelableBibleReference.class.getClassLoader());
		}

		public SavedState(Parcelable superState) { 
			// The base class gets EMPTY_STATE. The real super state travels as a field and is
			// handed to super.onRestoreInstanceState separately.
			super(EMPTY_STATE); 
			
			this.superState = superState;
		}

        @Override
        public void writeToParcel(Parcel dest, int flags) { 
            // Write order must match the Parcel constructor: superState, the justify byte, then
            // location.
            super.writeToParcel(dest, flags); 
			
			dest.writeParcelable(this.superState, flags); 
			dest.writeByte((byte)(this.justify ? 1 : 0));
			dest.writeParcelable(this.location, flags); 
        }
	} 
}
