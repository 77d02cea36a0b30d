/*
 * Robolectric tests of the glossary screen. Each test starts the activity, polls until its adapter
 * has been filled from the asset, and then checks which row is checked and what the text view
 * shows. The selected position is stored, so a new instance of the activity restores it. The
 * second test seeds the "glossary_index" preference with a position past the end of the list and
 * expects the screen to fall back to the first entry.
 */
package org.syretra.jongbloed.library.glossary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.syretra.jongbloed.library.AppTest;

import unnamed.BookmarkSort;
import unnamed.GlossaryEntry;

public class GlossaryActivityTest extends AppTest {

    /** Starts the glossary and waits, up to ten seconds, for its list to load from the asset. */
    private static GlossaryActivity startLoaded() throws InterruptedException {
        GlossaryActivity activity = Robolectric.buildActivity(GlossaryActivity.class).setup().get();
        // Polls at most 100 times, sleeping 100 ms each time and idling the main looper so that
        // posted results reach the adapter. If the list never fills, an empty activity is returned
        // and the assertions that follow fail.
        for (int i = 0; i < 100 && activity.glossaryAdapter.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void tappedWordShowsBoldWithItsExplanationAndIsKeptAcrossARestart() throws Exception {
        GlossaryActivity activity = startLoaded();
        assertEquals(0, activity.listView.getCheckedItemPosition());

        // Position 3 is the fourth word. The expected text is the word span, trailing space
        // included, then a newline and the explanation.
        activity.listView.performItemClick(null, 3, 0);
        Spanned text = (Spanned) activity.textView.getText();
        assertEquals("Ephod \nA sleeveless garment worn by the high priest.", text.toString());
        // Only the first StyleSpan is checked. It must cover exactly "Ephod ", from offset 0 to 6.
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(0, text.getSpanStart(bold));
        assertEquals("Ephod ".length(), text.getSpanEnd(bold));
        activity.finish();

        // A fresh instance has to check the position saved by the click, not the default 0.
        activity = startLoaded();
        assertEquals(3, activity.listView.getCheckedItemPosition());
        assertTrue(activity.textView.getText().toString().startsWith("Ephod"));
    }

    @Test
    public void lineWithoutWordIsSkippedFirstLetterUpperCasedAndStalePlaceFallsBackToFirst() throws Exception {
        // Position 40 lies beyond the 12 entries, so the stored place is stale and must not be
        // used.
        new BookmarkSort(RuntimeEnvironment.getApplication()).preferences.edit().putInt("glossary_index", 40).commit();
        GlossaryActivity activity = startLoaded();

        // The asset's first line, a title, has no word span; its third word is written "covenant".
        assertEquals(12, activity.glossaryAdapter.getCount());
        assertEquals("Abba ", ((GlossaryEntry) activity.glossaryAdapter.getItem(0)).word);
        assertEquals("Covenant ", ((GlossaryEntry) activity.glossaryAdapter.getItem(2)).word);
        assertEquals(0, activity.listView.getCheckedItemPosition());
        assertTrue(activity.textView.getText().toString().startsWith("Abba \nAramaic word for father"));
    }
}
