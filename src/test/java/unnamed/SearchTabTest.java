/*
 * Tests the search tab: results are grouped by book, and every query word is required with case
 * and accents folded. A query naming a book brings a dialog, a query that folds to nothing brings
 * a toast, and excerpts are trimmed toward the first match. The content padding follows the
 * keyboard. Searches run off the main thread, so results notes the current search state, runs the
 * action, and waits until a new state object with a result replaces it. Only then does it read the
 * adapter's groups.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.utilities.KeyboardHeightHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchTabTest extends SearchAndBookmarksTabs {

    SearchFragment search;

    /** Runs start (a submitted query or a dialog button) and returns the groups it finds. */
    List<ItemListParcel> results(Runnable start) throws InterruptedException {
        // Compared by identity below, so a result left from an earlier search cannot end the wait.
        Object before = search.getViewModel().getSearchResult().getValue();
        start.run();
        waitFor(() -> {
            SearchViewModel.SearchState state = search.getViewModel().getSearchResult().getValue();
            // A new state without a result yet is still in progress, so the wait goes on.
            return state != before && state.getResult() != null;
        });
        return search.getResultsAdapter().getGroups();
    }

    List<ItemListParcel> submit(String query) throws InterruptedException {
        // true submits the query, as pressing search would.
        return results(() -> search.getSearchView().setQuery(query, true));
    }

    void openSearch() throws InterruptedException {
        search = openTab(1);
        // The search view can appear after the fragment does, so it is polled too.
        waitFor(() -> search.getSearchView() != null);
    }

    String groupRow(int group) {
        // The row is built fresh with no recycled view; findplace and amount give, for example, "1
        // Kings 1".
        View row = search.getResultsAdapter().getGroupView(group, false, null, search.getResultsList());
        return ((TextView) row.findViewById(R.id.findplace)).getText() + " " + ((TextView) row.findViewById(R.id.amount)).getText();
    }

    @Test
    public void searchGroupsHitsByBookOneOpenAtATimeAndTapOpensTheVerse() throws Exception {
        openSearch();

        List<ItemListParcel> groups = submit("kings 2:3");
        assertTrue(search.getProgressText().getText().toString().matches("Searching… \\d+%"));
        // "kings 2:3" matches one verse each in 1 Kings and 2 Kings.
        assertEquals(2, groups.size());
        assertEquals(Arrays.asList("1 Kings 1", "2 Kings 1"), Arrays.asList(groupRow(0), groupRow(1)));

        ExpandableListView list = search.getResultsList();
        // Flat position 0 is group 0's header; expanding it puts its one verse at 1 and group 1's
        // header at 2.
        list.performItemClick(null, 0, 0);
        // Group 0 closes as group 1 opens, so the 2 Kings verse comes next at flat position 2.
        list.performItemClick(null, 2, 0);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));

        list.performItemClick(null, 2, 0);
        // Opening the verse moves the pager to the reader at page 0, which shows 2 Kings 2.
        waitFor(() -> readerHeader().equals("2 Kings 2"));
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void everyWordIsRequiredCaseAndAccentsFoldAndHeadingsAreMarked() throws Exception {
        openSearch();

        // "Sécond HEADING" still matches "Placeholder second heading", and both words must occur.
        List<ItemListParcel> groups = submit("Sécond HEADING");
        assertEquals(1, groups.size());
        assertEquals(1, groups.get(0).items.size());
        BibleDataVerse heading = groups.get(0).items.get(0);
        assertEquals("Placeholder second heading", heading.text);
        assertEquals("title", heading.getType());
        View row = search.getResultsAdapter().getChildView(0, 0, true, null, search.getResultsList());
        // A heading row hides its place label but keeps the label's space.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.findplace).getVisibility());

        // The two words never occur in the same verse, so nothing is found.
        assertTrue(submit("heading poetry").isEmpty());
        assertEquals("Nothing found", search.getEmptyState().titleView.getText().toString());
    }

    @Test
    public void queryNamingABookOffersItsChaptersOrASearch() throws Exception {
        openSearch();

        // The negative button searches the word itself, which yields one group headed by Genesis.
        List<ItemListParcel> groups = results(() -> answerBookDialog(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, groups.size());
        assertEquals(BibleBook.GENISIS, groups.get(0).header);

        answerBookDialog(DialogInterface.BUTTON_POSITIVE);
        // The picker dialog is shown through a posted step, so the looper runs before the lookup.
        ShadowLooper.idleMainLooper();
        ScripturePickerDialog picker = (ScripturePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("bibleselectdialog");
        // The positive button opens the picker with Genesis already chosen, at the chapter stage.
        assertEquals(ScripturePickerDialog.STAGE_CHAPTER, picker.getStage());
        assertEquals(BibleBook.GENISIS, picker.getViewModel().getBookLiveData().getValue());
    }

    private void answerBookDialog(int button) {
        // "genesis" names a book, so a dialog tagged "search" asks what to do instead of searching
        // at once.
        search.getSearchView().setQuery("genesis", true);
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) search.getParentFragmentManager().findFragmentByTag("search");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("names the book Genesis"));
        dialog.getButton(button).performClick();
    }

    @Test
    public void queryWithoutTermsGivesItsToast() throws Exception {
        openSearch();

        // A lone combining accent passes the search field but folds to nothing.
        search.getSearchView().setQuery("\u0301", true);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.error_search_invalid_input), ShadowToast.getTextOfLatestToast());
        // No search ran, so the result stays null.
        assertNull(search.getViewModel().getSearchResult().getValue());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowStartsNearTheFirstMatchWhenAnEarlierWordIsMissing() throws Exception {
        openSearch();
        SearchExpandableAdapter adapter = search.getResultsAdapter();
        // Forty filler words put "covenant" well past what one row can show.
        String text = String.join(" ", Collections.nCopies(40, "placeholder")) + " covenant";
        adapter.getGroups().add(new ItemListParcel(BibleBook.GENISIS,
                Arrays.asList(new BibleDataVerse(new VerseRef(BibleBook.GENISIS, 1, 5), "5", text))));
        // "missing" is in no text, so trimming must start from "covenant", the first query word
        // that is present.
        adapter.setQueries(new String[]{"missing", "covenant"});
        View row = adapter.getChildView(0, 0, true, null, search.getResultsList());
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        TextView textView = row.findViewById(R.id.text);
        // Trimming happens before drawing, so the pre-draw pass is dispatched by hand.
        textView.getViewTreeObserver().dispatchOnPreDraw();
        // The row keeps the verse number and cuts the skipped words down to an ellipsis.
        assertTrue(textView.getText().toString(), textView.getText().toString().startsWith("5\u2026"));
    }

    @Test
    public void bottomPaddingFollowsTheKeyboard() throws Exception {
        openSearch();

        KeyboardHeightHelper keyboard = KeyboardHeightHelper.getForActivity(activity);
        // The keyboard height becomes the bottom padding of the content, and dropping it to zero
        // removes the padding.
        keyboard.notifyKeyboardHeight(420);
        assertEquals(420, search.getContentContainer().getPaddingBottom());
        keyboard.notifyKeyboardHeight(0);
        assertEquals(0, search.getContentContainer().getPaddingBottom());
    }
}
