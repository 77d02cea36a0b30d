/*
 * Tests the random-verse widget. It must show a verse with its place, draw another verse when the
 * random button is pressed, and open the reader at that verse when tapped. A second test puts a
 * parsed text in which every verse follows a heading into the app's entries cache. It then checks
 * that the heading text is never taken as the verse, both in this widget and in the daily-word
 * feed lookup.
 */
package org.syretra.jongbloed.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.App;
import org.syretra.jongbloed.library.AppTest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.dailyword.DailyWordFeedServer;
import unnamed.ParaTextParser;
import unnamed.ScriptureUtils;
import unnamed.UsfmBibleSource;

public class RandomVerseWidgetTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void showsARandomVerseDrawsAnotherOnRandomAndOpensIt() {
        int id = host.createWidget(TextWidgetProvider.class, R.layout.widget_text);
        View widget = host.getViewFor(id);
        // Each verse's text here begins with its own place, so this ties the shown text to the
        // shown place.
        assertTrue(text(widget, R.id.widget_bible_text).startsWith(text(widget, R.id.widget_bible_findplace) + ", placeholder"));

        ((TextView) widget.findViewById(R.id.widget_bible_text)).setText("");
        // The draw may land on the same verse again, so only the match of text and place is
        // checked, not a change of place.
        widget.findViewById(R.id.widget_button_random).performClick();
        ShadowLooper.idleMainLooper();
        widget = host.getViewFor(id);
        String place = text(widget, R.id.widget_bible_findplace);
        assertTrue(text(widget, R.id.widget_bible_text).startsWith(place + ", placeholder"));

        widget.findViewById(R.id.widget_bible_text).performClick();
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("open.bible.action.READ", read.getAction());
        // The place ends in " chapter:verse", which must equal the intent's extras; for example
        // "John 3:16" needs CHAPTER 3 and VERSE 16.
        assertTrue(place.endsWith(" " + read.getIntExtra("open.bible.extra.CHAPTER", 0) + ":" + read.getIntExtra("open.bible.extra.VERSE", 0)));
    }

    @Test
    public void aHeadingIsNeverShownAsTheVerse() throws Exception {
        // Every book: one verse, under a heading.
        App.getEntries(context).cache.put("TextWidgetProvider", new ParaTextParser(new UsfmBibleSource() {
            @Override
            public InputStream openFile(String fileName) {
                // Characters 2 to 4 of the requested file name are used as the book id. Every file
                // the parser opens therefore yields a one-chapter book whose only verse follows an
                // \s1 heading and a \p paragraph marker.
                String book = "\\id " + fileName.substring(2, 5) + "\n\\c 1\n\\s1 Kop\n\\p\n\\v 1 Eerste vers.\n";
                // A fresh stream is returned on every call, so repeated opens each read from the
                // start.
                return new ByteArrayInputStream(book.getBytes(StandardCharsets.UTF_8));
            }
        }));
        // The parser was put into the cache first, so the widget draws from these books, where
        // verse 1 is the only candidate.
        int id = host.createWidget(TextWidgetProvider.class, R.layout.widget_text);
        // The heading "Kop" must be skipped; only "Eerste vers." may be shown.
        assertEquals("Eerste vers.", text(host.getViewFor(id), R.id.widget_bible_text));

        // Genesis 1:1 stands under two headings in the app's text.
        HttpServer feed = DailyWordFeedServer.start(0, Collections.singletonList("Genesis 1:1"));
        // The URL is committed synchronously, so the load below fetches from this server.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("daily_word_feed_url", "http://127.0.0.1:" + feed.getAddress().getPort() + "/rss2").commit();
        // The server is stopped in finally so that a failed assertion does not leave it running,
        // since this class has no @After that stops it.
        try {
            // The text must begin with the verse itself, not with either heading above it.
            assertTrue(ScriptureUtils.loadDailyWordFeed(context).text.startsWith("Genesis 1:1, placeholder"));
        } finally {
            feed.stop(0);
        }
    }
}
