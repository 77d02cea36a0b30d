/*
 * Tests the read page of MainActivity end to end under Robolectric. Each test takes the
 * BibleReadFragment from the pager adapter and acts on it directly: it calls LinkSpan click
 * handlers, dialog list rows, menu handlers and navigation buttons. After each action, settle runs
 * background loads and posted callbacks, so assertions see the finished state. The reading place
 * and the text settings outlive the activity, which lets a fresh start or a fullscreen activity
 * read them back. The tests at the end check BibleTextView load fallbacks, ToggleImageButton, and
 * JellyBeanSpanFixTextView with a span that throws on its first measurement.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.App;
import org.syretra.jongbloed.library.AppTest;
import org.syretra.jongbloed.library.activity.MainActivity;
import org.syretra.jongbloed.library.note.edit.NoteActivity;
import org.syretra.jongbloed.library.read.FullscreenActivity;
import org.syretra.jongbloed.library.view.BibleTextView;
import org.syretra.jongbloed.library.view.JellyBeanSpanFixTextView;
import org.syretra.jongbloed.library.view.ToggleImageButton;

import java.util.concurrent.TimeUnit;

/**
 * The read tab as MainActivity shows it: the chapter text, its navigation, the verse dialog, the
 * selection, keep-screen-on and full screen, and the text settings. The text is the placeholder
 * USFM in the assets (Genesis 1 has verses 1-6, Genesis 2 verses 1-3).
 */
public class ReadTabTest extends AppTest {

    /**
     * Lets the loads (AsyncTask, coroutines) and the main looper's posts run.
     */
    public static void settle() throws InterruptedException {
        // Twenty rounds, each advancing the looper clock by 50 ms and then sleeping 50 ms of real
        // time for worker threads. The count is fixed, so work that is still running after about a
        // second is not waited for.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    static BibleReadFragment start() throws InterruptedException {
        // Every call builds a new MainActivity, so a place saved by an earlier one is what it
        // shows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity.pagerAdapter.getReadFragment();
    }

    static String text(BibleReadFragment fragment) {
        // The outer textView is the BibleTextView; its inner textView holds the rendered, spanned
        // chapter text.
        return fragment.textView.textView.getText().toString();
    }

    static LinkSpan span(BibleReadFragment fragment, int verse) {
        Spanned text = (Spanned) fragment.textView.textView.getText();
        // Scans every LinkSpan in the whole text and returns the first whose verse number matches.
        for (LinkSpan span : text.getSpans(0, text.length(), LinkSpan.class)) {
            if (span.verse.verseRef.verse == verse) {
                return span;
            }
        }
        // Failing here names the verse rather than producing a null pointer later.
        throw new AssertionError("verse " + verse + " not shown");
    }

    static VerseOptionsDialog tap(BibleReadFragment fragment, int verse) throws InterruptedException {
        // Calls the span's click handler as a tap on the verse would.
        span(fragment, verse).onClick(fragment.textView.textView);
        settle();
        // The verse dialog is looked up by its tag in the parent fragment manager once settle has
        // let it show.
        return (VerseOptionsDialog) fragment.getParentFragmentManager().findFragmentByTag("dialog-verse");
    }

    /**
     * Clicks the row of a dialog's list (verse actions, note picker).
     */
    static void choose(android.app.Dialog dialog, int position) throws InterruptedException {
        ListView list = dialog.findViewById(R.id.list);
        // Both the position and the id passed are the row index.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    static void menu(BibleReadFragment fragment, int id) throws Exception {
        // actionMode is private, so it is read by reflection; renaming that field breaks every
        // selection test.
        java.lang.reflect.Field mode = BibleReadFragment.class.getDeclaredField("actionMode");
        mode.setAccessible(true);
        fragment.onActionItemClicked((ActionMode) mode.get(fragment), new RoboMenuItem(id));
        settle();
    }

    static int bookmarks(Context context, String where) {
        // where is appended to the SQL unchanged, so "1" counts every bookmark.
        try (android.database.Cursor cursor = App.getDatabaseHelper(context).getWritableDatabase()
                .rawQuery("SELECT count(*) FROM bookmarks WHERE " + where, null)) {
            // count(*) always returns one row, so moveToFirst needs no check.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    static boolean keepsScreenOn(Activity activity) {
        // Tests only the keep-screen-on bit of the window flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void readsChapterWithItsLayoutStepsChaptersAndRemembersThePlace() throws Exception {
        BibleReadFragment fragment = start();
        String text = text(fragment);
        assertTrue(text, text.startsWith("Placeholder major section\nPlaceholder heading\nI 1"));
        // Poetry lines each get their own line, and the list item in the next check is indented by
        // a tab.
        assertTrue(text.contains("words.\nGenesis 1:2, a placeholder poetry line.\n"));
        assertTrue(text.contains("placeholder text.\n\tGenesis 1:3, a placeholder list item.\n"));
        Spanned spanned = (Spanned) fragment.textView.textView.getText();
        int bold = text.indexOf("bold");
        assertEquals(Typeface.BOLD, spanned.getSpans(bold, bold + 1, StyleSpan.class)[0].getStyle());

        // Chapter 1 is the first, so going back only shows the start-of-book toast.
        fragment.getView().findViewById(R.id.backward).performClick();
        settle();
        assertEquals(fragment.getString(R.string.error_text_start_of_book), ShadowToast.getTextOfLatestToast());
        fragment.getView().findViewById(R.id.forward).performClick();
        settle();
        // Chapter 2 opens with its heading and the label II.
        assertTrue(text(fragment).startsWith("Placeholder heading\nII 1 Genesis 2:1, placeholder text. 2"));
        // Chapter 2 is the last, so going forward shows the end-of-book toast and the view stays
        // on chapter 2.
        fragment.getView().findViewById(R.id.forward).performClick();
        settle();
        assertEquals(fragment.getString(R.string.error_text_end_of_book), ShadowToast.getTextOfLatestToast());
        assertEquals(2, fragment.textView.getCurrentLocation().chapter);

        // A new activity reopens at chapter 2, the place the previous one reached.
        assertEquals(2, start().textView.getCurrentLocation().chapter);
    }

    @Test
    public void firstVisibleOffsetLeavesOutTheTopPadding() throws Exception {
        BibleReadFragment fragment = start();
        TextView view = fragment.textView.textView;
        // Large bottom padding lets verse 4 scroll to the top; the top padding of three lines is
        // what the offset must leave out.
        view.setPadding(0, 3 * view.getLineHeight(), 0, 100 * view.getLineHeight());
        settle();
        int verse4 = text(fragment).indexOf("4 Genesis 1:4");
        fragment.textView.scrollToOffset(verse4);
        settle();
        // The expected offset is the start of the line holding verse 4, not a position inside the
        // padding.
        assertEquals(view.getLayout().getLineStart(view.getLayout().getLineForOffset(verse4)),
                fragment.textView.getFirstVisibleCharacterOffset());
    }

    @Test
    public void builderEndsLinesOnceAndKeepsStylesAfterAGlossaryWord() throws Exception {
        // The cast reaches the builder's text field, which the test overwrites.
        VerseSpannableBuilder builder = (VerseSpannableBuilder) start().textView.justification.builder;
        builder.text = new SpannableStringBuilder("a\n");
        // The text already ends with one newline, so asking for two adds only one: "a\n" becomes
        // "a\n\n".
        builder.appendNewlines(2);
        assertEquals("a\n\n", builder.text.toString());
        // The spans of a range are a set: whatever their order, the glossary word leaves the bold.
        for (int i = 0; i < 20; i++) {
            TextRange range = new TextRange(null, 0, 3);
            range.spans.add(new StyleSpanInfo(StyleSpanInfo.Type.WORD_LIST, 0, 0));
            range.spans.add(new StyleSpanInfo(StyleSpanInfo.Type.BOLD, 1, 1));
            // builder.text is not reset, so the spans pile up over all twenty calls.
            builder.applySpans(0, range);
        }
        // Each call must leave exactly one StyleSpan; losing the bold after the glossary word in
        // any call would give fewer than 20.
        assertEquals(20, builder.text.getSpans(0, 3, StyleSpan.class).length);
    }

    @Test
    public void bookmarkColourShowsOnItsVerseIsReplacedAndRemoved() throws Exception {
        // The controller is kept here, not taken from start, because the test pauses and resumes
        // the activity later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        BibleReadFragment fragment = main.get().pagerAdapter.getReadFragment();
        // Button 3 stores a colour, and the verse's span then draws that value as its background.
        tap(fragment, 3).colorButtons[3].performClick();
        settle();
        TextPaint paint = new TextPaint();
        span(fragment, 3).updateDrawState(paint);
        assertEquals(0x66F44336, paint.bgColor);

        VerseOptionsDialog dialog = tap(fragment, 3);
        assertTrue(dialog.colorButtons[3].isChecked());
        // Back in the app with the dialog still open, the stored colour stays checked.
        main.pause().resume();
        settle();
        assertTrue(dialog.colorButtons[3].isChecked());
        // Picking another colour replaces the stored row instead of adding a second one for verse
        // 3.
        dialog.colorButtons[0].performClick();
        settle();
        assertEquals(0xFF3F51B5, span(fragment, 3).bookmarkColor);
        assertEquals(1, bookmarks(fragment.getContext(), "vers=3"));
        // The colour is a negative int in Java, and its decimal form is what the query compares.
        assertEquals(1, bookmarks(fragment.getContext(), "vers=3 AND color=" + 0xFF3F51B5));

        // Tapping the checked colour again removes the bookmark: the span has no colour and the
        // table is empty.
        tap(fragment, 3).colorButtons[0].performClick();
        settle();
        assertEquals(0, span(fragment, 3).bookmarkColor);
        assertEquals(0, bookmarks(fragment.getContext(), "1"));
    }

    @Test
    public void verseDialogSharesStartsANoteAndLinksAndShowsNotes() throws Exception {
        BibleReadFragment fragment = start();
        ShadowActivity activity = Shadows.shadowOf(fragment.requireActivity());
        // Row 0 shares; the started chooser wraps the actual share intent in EXTRA_INTENT.
        choose(tap(fragment, 1).getDialog(), 0);
        Intent share = activity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Genesis 1:1\nGenesis 1:1, placeholder text with a bold and an italic word.",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 1 opens NoteActivity with the tapped verse as its location.
        choose(tap(fragment, 2).getDialog(), 1);
        Intent note = activity.getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(new VerseRef(BibleBook.GENISIS, 1, 2), note.getParcelableExtra("location"));

        // Verse 2 is in no note yet: link it to the default note, and it gets the marker.
        VerseOptionsDialog dialog = tap(fragment, 2);
        // Verse 2 is in no note, so the dialog offers three actions, and the third opens the note
        // picker.
        assertEquals(3, dialog.menuActionIds.size());
        choose(dialog.getDialog(), 2);
        LocationListDialog picker = (LocationListDialog) fragment.getParentFragmentManager().findFragmentByTag("note-picker");
        choose(picker.getDialog(), 0);
        // After linking, verse 2 carries the note marker right after its number.
        assertTrue(text(fragment), text(fragment).contains("2\ue619 Genesis 1:2"));

        // Now that the verse is linked, the dialog has a row at index 3, which opens the picker to
        // show notes rather than to link.
        choose(tap(fragment, 2).getDialog(), 3);
        picker = (LocationListDialog) fragment.getParentFragmentManager().findFragmentByTag("note-picker");
        assertFalse(picker.getLinkMode());
        choose(picker.getDialog(), 0);
        // Picker row 0 is the seeded note, opened by its database id 1.
        assertEquals(1L, activity.getNextStartedActivity().getLongExtra("databaseID", -1));
    }

    @Test
    public void selectionCopiesSelectsAllDeselectsAndShares() throws Exception {
        BibleReadFragment fragment = start();
        // Long-pressing verses 2 and 4 selects only those two; verse 3 stays out of the copy.
        span(fragment, 2).onLongClick(fragment.textView.textView);
        span(fragment, 4).onLongClick(fragment.textView.textView);
        menu(fragment, R.id.menu_copy);
        ClipboardManager clipboard = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy is a chapter header, a blank line, and each verse with its number; poetry lines
        // keep their line breaks.
        assertEquals("Genesis 1\n\n2 Genesis 1:2, placeholder text with added words.\n"
                        + "Genesis 1:2, a placeholder poetry line.\n"
                        + "Genesis 1:2, a second placeholder poetry line with an underlined word.\n"
                        + "Genesis 1:2, placeholder text after the poetry. 4 Genesis 1:4, placeholder text.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying ends the selection.
        assertTrue(fragment.textView.extractSelectedVerses(false).isEmpty());

        span(fragment, 1).onLongClick(fragment.textView.textView);
        menu(fragment, R.id.menu_select_all);
        // Select all takes all six verses of Genesis 1.
        assertEquals(6, fragment.textView.extractSelectedVerses(false).size());
        menu(fragment, R.id.menu_deselect_all);
        assertTrue(fragment.textView.extractSelectedVerses(false).isEmpty());

        span(fragment, 6).onLongClick(fragment.textView.textView);
        menu(fragment, R.id.menu_share);
        Intent share = Shadows.shadowOf(fragment.requireActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Genesis 1\n\n6 Genesis 1:6, placeholder text.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void keepsScreenOnAndGoesFullScreenAndBackToTheSamePlace() throws Exception {
        BibleReadFragment fragment = start();
        Activity main = fragment.requireActivity();
        RoboMenuItem keep = new RoboMenuItem(R.id.menu_item_read_keep_screen_on);
        // Each selection flips the item's checked state, the window flag and the toast together.
        fragment.onOptionsItemSelected(keep);
        assertTrue(keep.isChecked() && keepsScreenOn(main));
        assertEquals(main.getString(R.string.toast_screen_stays_on), ShadowToast.getTextOfLatestToast());
        fragment.onOptionsItemSelected(keep);
        assertFalse(keep.isChecked() || keepsScreenOn(main));
        assertEquals(main.getString(R.string.toast_screen_stays_auto), ShadowToast.getTextOfLatestToast());

        // Chapter 2 is showing when full screen starts, so full screen must open there.
        fragment.getView().findViewById(R.id.forward).performClick();
        settle();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_read_fullscreen));
        ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // The recorded request is replayed into a FullscreenActivity built by hand.
        FullscreenActivity fullscreen = Robolectric.buildActivity(FullscreenActivity.class, request.intent).setup().get();
        settle();
        assertEquals(2, fullscreen.readerFragment.textView.getCurrentLocation().chapter);
        // Full screen keeps the screen on even though the main screen's setting was just turned
        // off.
        assertTrue(keepsScreenOn(fullscreen));
        fullscreen.findViewById(R.id.backward).performClick();
        settle();
        fullscreen.onBackPressed();
        // Robolectric does not deliver results by itself, so fullscreen's result is handed to the
        // main activity here.
        Shadows.shadowOf(main).receiveResult(request.intent, Shadows.shadowOf(fullscreen).getResultCode(),
                Shadows.shadowOf(fullscreen).getResultIntent());
        settle();
        // The main reader follows the chapter full screen ended on, chapter 1.
        assertEquals(1, fragment.textView.getCurrentLocation().chapter);
    }

    @Test
    public void textSettingsPreviewAreKeptAndTheReaderAppliesThem() throws Exception {
        BibleReadFragment fragment = start();
        MainActivity main = (MainActivity) fragment.requireActivity();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_read_text_settings));
        settle();
        TextSettingsDialogFragment settings = (TextSettingsDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("dialog-text-preferences");
        AlertDialog dialog = (AlertDialog) settings.getDialog();
        ((Spinner) dialog.findViewById(R.id.fonts)).setSelection(3);
        // Progress 10 on the size bar is shown as size 22, the value that is stored below.
        settings.onProgressChanged(dialog.findViewById(R.id.textsize_bar), 10, true);
        settings.onProgressChanged(dialog.findViewById(R.id.sbLineSpacing), 6, true);
        ((CheckBox) dialog.findViewById(R.id.nightmodus)).setChecked(true);
        settle();
        Typeface dyslexic = FontLoader.load(main, "fonts/OpenDyslexic3-Regular.ttf");
        assertNotNull(dyslexic);
        // The preview follows the dialog's controls before anything is confirmed.
        assertEquals(dyslexic, settings.previewer.textView.getTypeface());
        assertEquals(0xFF121212, settings.previewer.style.backgroundColor);
        assertEquals("Text size 22", ((TextView) dialog.findViewById(R.id.textsize)).getText().toString());

        // The positive button stores the settings and the reader applies them.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        TextView reader = fragment.textView.textView;
        assertEquals(dyslexic, reader.getTypeface());
        // The reader gets the same text size the preview used.
        assertEquals(settings.previewer.textView.getTextSize(), reader.getTextSize(), 0.01f);
        assertEquals(1.3f * 0.8f, reader.getLineSpacingMultiplier(), 0.001f);
        // Night mode: light text on dark, dark selection, the night verse number colour.
        assertEquals(0xFFFFFFFF, reader.getCurrentTextColor());
        assertEquals(0xFF555555, span(fragment, 1).color);
        assertEquals(main.getColor(R.color.verseColorDark), fragment.textView.style.numberColor);
        // The settings are read back through BookmarkSort, so they outlive the dialog.
        StyleFactory kept = new BookmarkSort(main).loadTextStyle();
        assertEquals("fonts/OpenDyslexic3-Regular.ttf", kept.font);
        assertEquals(22, kept.textSize);
        assertTrue(kept.isNightMode());
    }

    @Test
    public void textViewFallsBackToItsInitialChapterAndResumesALoadCutOffTwice() throws Exception {
        Activity main = start().requireActivity();
        BibleTextView failed = new BibleTextView(main);
        // Chapter 50 does not exist, so the view falls back to chapter 1.
        failed.loadLocation(new VerseRef(BibleBook.GENISIS, 50, 1), false, false, true);
        settle();
        assertEquals(1, failed.getCurrentLocation().chapter);

        BibleTextView cutOff = new BibleTextView(main);
        cutOff.loadLocation(new VerseRef(BibleBook.GENISIS, 2, 1), false, false, false);
        ViewGroup parent = main.findViewById(android.R.id.content);
        // The view is attached, detached and attached again before any settling, and the load
        // still ends on chapter 2.
        parent.addView(cutOff);
        parent.removeView(cutOff);
        parent.addView(cutOff);
        settle();
        assertEquals(2, cutOff.getCurrentLocation().chapter);
    }

    @Test
    public void toggleButtonCallsAnyListener() {
        ToggleImageButton button = new ToggleImageButton(RuntimeEnvironment.getApplication());
        boolean[] seen = new boolean[1];
        // The listener gets the new checked state, which is true after one toggle from unchecked.
        button.setOnCheckedChangeListener((toggled, checked) -> seen[0] = checked);
        button.toggle();
        assertTrue(seen[0]);
    }

    /** Throws the first time it is measured, as spans did on some Android versions. */
    static class FailsOnce extends MetricAffectingSpan {
        /**
         * After the first throw this is set, so every later measurement passes.
         */
        boolean failed;

        @Override
        public void updateMeasureState(TextPaint paint) {
            if (!failed) {
                failed = true;
                throw new IndexOutOfBoundsException();
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Drawing goes through the same check, so the first of either call is the one that
            // throws.
            updateMeasureState(paint);
        }
    }

    static SpannableString failingOnce() {
        // Each call makes a new FailsOnce, so every text throws once on its own.
        SpannableString text = new SpannableString("Genesis");
        text.setSpan(new FailsOnce(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    @Test
    public void spanFixTextViewMeasuresSpansAtTheEdgesAndKeepsTheCallersText() {
        JellyBeanSpanFixTextView view = new JellyBeanSpanFixTextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
        view.setText(failingOnce());
        int exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        // Measuring and laying out runs into the one throw, and the view must still end up showing
        // the whole word.
        view.measure(exactly, exactly);
        view.layout(0, 0, 200, 200);
        assertEquals("Genesis", view.getText().toString());

        // An immutable SpannedString is accepted the same way.
        view.setText(new SpannedString(failingOnce()));
        assertEquals("Genesis", view.getText().toString());
        SpannableString own = failingOnce();
        view.setText(own);
        // The caller's own SpannableString still has its single FailsOnce span after setText.
        assertEquals(1, own.getSpans(0, own.length(), FailsOnce.class).length);
    }
}
