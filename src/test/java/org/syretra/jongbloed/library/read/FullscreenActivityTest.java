/*
 * Checks the full-screen reader under Robolectric. A READ intent with book, chapter and verse
 * extras must open that chapter with the verse marked in the text and the chapter named in the
 * action bar. With no main activity running, Up must start MainActivity, finish this activity and
 * return the location as its result.
 */
package org.syretra.jongbloed.library.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.syretra.jongbloed.library.AppTest;
import org.syretra.jongbloed.library.activity.MainActivity;

import unnamed.BibleBook;
import unnamed.VerseRef;

public class FullscreenActivityTest extends AppTest {

    @Test
    public void opensTheVerseOfAReadIntentAndUpStartsMainWhenItIsNotRunning() throws Exception {
        Intent read = new Intent("open.bible.action.READ")
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), FullscreenActivity.class)
                .putExtra("open.bible.extra.BOOK", BibleBook.JOHN.number)
                .putExtra("open.bible.extra.CHAPTER", 3)
                .putExtra("open.bible.extra.VERSE", 16);
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, read).setup().get();
        // Lets the reader's asynchronous text load finish before the text view is read; without it
        // the text may still be empty.
        unnamed.ReadTabTest.settle();
        String text = activity.readerFragment.textView.textView.getText().toString();
        // Only 16 has the extra character after its number, not 15, so this ties the check to the
        // verse the intent asked for.
        assertTrue(text, text.contains("15 John 3:15, placeholder text. 16\ue619 John 3:16, placeholder text."));
        assertEquals("John 3", activity.actionBarView.mediumText.getText().toString());

        // The test relies on 0 here to make Up start MainActivity rather than only finish.
        MainActivity.activeState = 0;
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent carries the reader's place under "location"; only book and chapter are
        // checked.
        VerseRef back = shadow.getResultIntent().getParcelableExtra("location");
        assertEquals(BibleBook.JOHN, back.book);
        assertEquals(3, back.chapter);
    }
}
