/*
 * Tests the bookmarks tab against bookmarks added through the reader's view model. It covers Bible
 * order with book headers, colour order and the stored sort mode, opening a verse by tap, removing
 * a multiple selection, and following a colour change and a backup restore. Rows are read through
 * the list's adapter, so the checks see what the list would draw. Additions finish on coroutines
 * and the list updates later, so every check first waits in waitForRows for the expected rows and
 * then asserts them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;

public class BookmarksTabTest extends SearchAndBookmarksTabs {

    /**
     * Opaque ARGB colours. Rows print them with Integer.toHexString, so TEAL reads ff009688 and
     * RED fff44336.
     */
    static final int TEAL = 0xFF009688, RED = 0xFFF44336;

    BookmarksFragment tab;

    void openBookmarks() throws InterruptedException {
        // Tab 3 holds the bookmarks; its view exists only after the fragment has been created,
        // hence the wait.
        tab = openTab(3);
        waitFor(() -> tab.getView() != null);
    }

    /** Adds a bookmark through the reader's view model, as its verse dialog does. */
    void addInReader(int book, int chapter, int verse, int color) throws InterruptedException {
        // Looks up the BibleReadViewModel of the pager's read fragment, so the bookmark goes
        // through the same model the reader uses.
        BibleReadViewModel reader = ViewModelLookup.forFragment(activity.pagerAdapter.getReadFragment(), null).get(BibleReadViewModel.class);
        Bookmark bookmark = new Bookmark(new VerseRef(book, chapter, verse), "text of " + book + ":" + chapter + ":" + verse, color);
        // runBlocking waits for the suspending addBookmark to finish, so the bookmark is stored
        // before the caller starts waiting for rows.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> reader.addBookmark(bookmark, continuation));
    }

    ListView list() {
        return tab.getListView();
    }

    View row(int position) {
        // A null convertView makes the adapter inflate a new row each time, so the row reflects
        // the adapter's current data.
        return list().getAdapter().getView(position, null, list());
    }

    /** Each row as shown: a book header's name, or a bookmark's place and colour. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = row(i);
            // Headers are bare TextViews. Bookmark rows are layouts with a place and a colour
            // swatch whose ColorDrawable colour is printed in hex, for example "Genesis 1:2
            // fff44336".
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.findplace)).getText() + " "
                    + Integer.toHexString(((ColorDrawable) row.findViewById(R.id.color).getBackground()).getColor()));
        }
        return rows;
    }

    void waitForRows(String... rows) throws InterruptedException {
        await(() -> rows().equals(Arrays.asList(rows)));
        // Repeating the comparison makes a wait that ended without a match fail with both lists
        // shown.
        assertEquals(Arrays.asList(rows), rows());
    }

    @Test
    public void listsReaderBookmarksInBibleOrderOrByColourAndTapOpensTheVerse() throws Exception {
        openBookmarks();
        TextView empty = tab.getView().findViewById(android.R.id.empty);
        // The empty view shows only while there are no bookmarks.
        waitFor(empty::isShown);
        assertEquals(activity.getString(R.string.bookmark_empty), empty.getText().toString());

        // Added out of order, John first and the two Genesis verses reversed, so Bible order must
        // sort by book, chapter and verse rather than by insertion.
        addInReader(44, 3, 16, TEAL);
        addInReader(1, 2, 1, TEAL);
        addInReader(1, 1, 2, RED);
        // Bible order puts a header row before each book's bookmarks.
        waitForRows("Genesis", "Genesis 1:2 fff44336", "Genesis 2:1 ff009688", "John", "John 3:16 ff009688");
        // Row 1 is Genesis 1:2, the first bookmark under the Genesis header; its text is the one
        // it was added with.
        assertEquals("text of 1:1:2", ((TextView) row(1).findViewById(R.id.text)).getText().toString());

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_bookmark_sort_color);
        // Colour order drops the headers; here teal comes before red, and within teal Genesis
        // still comes before John.
        waitForRows("Genesis 2:1 ff009688", "John 3:16 ff009688", "Genesis 1:2 fff44336");
        // The choice is stored as bookmarkSortMode, which is 1 after sorting by colour.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("bookmarkSortMode", -1));
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_bookmark_sort_bible);
        waitForRows("Genesis", "Genesis 1:2 fff44336", "Genesis 2:1 ff009688", "John", "John 3:16 ff009688");

        // In Bible order, position 2 is Genesis 2:1. Tapping it opens the reader at chapter 2 and
        // switches the pager to its first page.
        list().performItemClick(row(2), 2, 2);
        waitFor(() -> readerHeader().equals("Genesis 2"));
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void longPressSelectsSeveralAndRemovesThem() throws Exception {
        openBookmarks();
        addInReader(44, 3, 16, TEAL);
        addInReader(1, 2, 1, TEAL);
        addInReader(1, 1, 2, RED);
        waitForRows("Genesis", "Genesis 1:2 fff44336", "Genesis 2:1 ff009688", "John", "John 3:16 ff009688");

        // A long press on row 1 (Genesis 1:2) starts selection; idling lets the action mode appear
        // before the next tap.
        list().getOnItemLongClickListener().onItemLongClick(list(), row(1), 1, 1);
        ShadowLooper.idleMainLooper();
        // Once selection is on, a tap on row 4 (John 3:16) adds it to the selection instead of
        // opening the verse.
        list().performItemClick(row(4), 4, 4);
        ActionMode2 mode = activity.actionModeRef.get();
        // The subtitle counts the selected bookmarks.
        assertEquals("2", mode.getSubtitle().toString());
        mode.getMenu().performIdentifierAction(R.id.menu_item_cab_bookmark_remove, 0);

        // Both selected bookmarks go, and so does John's header, which has nothing left under it.
        waitForRows("Genesis", "Genesis 2:1 ff009688");
        // No row stays checked after the removal.
        assertEquals(0, list().getCheckedItemCount());
    }

    @Test
    public void followsAColourChangedInTheReaderAndARestore() throws Exception {
        openBookmarks();
        addInReader(1, 2, 1, TEAL);
        waitForRows("Genesis", "Genesis 2:1 ff009688");
        // Adding the same verse with another colour updates the existing row instead of adding a
        // second one.
        addInReader(1, 2, 1, RED);
        waitForRows("Genesis", "Genesis 2:1 fff44336");

        // A backup of one bookmark on Psalms 2:3 (BackupHelper's entry form), restored as
        // RestoreBackupFromUriCoroutine does.
        ByteArrayOutputStream backup = new ByteArrayOutputStream();
        // One zip entry per bookmark, with the fields on separate lines. 19:2:3 is
        // book:chapter:verse, and TEAL is concatenated as its signed decimal int value.
        try (ZipOutputStream zip = new ZipOutputStream(backup)) {
            zip.putNextEntry(new ZipEntry("bookmarks/1"));
            zip.write(("1\n19:2:3\n\n" + TEAL + "\nPsalms 2:3\n").getBytes("UTF-8"));
        }
        // The worker reports success in restored.element, which is checked right after execute
        // returns.
        Ref.BooleanRef restored = new Ref.BooleanRef();
        ScriptureUtils.INSTANCE.execute(App.getDatabaseHelper(activity),
                new RestoreFromStreamWorker(new ByteArrayInputStream(backup.toByteArray()), restored));
        assertTrue(restored.element);
        // The restore replaces what was there: the Genesis bookmark is gone and only Psalms 2:3
        // remains.
        waitForRows("Psalms", "Psalms 2:3 ff009688");
    }
}
