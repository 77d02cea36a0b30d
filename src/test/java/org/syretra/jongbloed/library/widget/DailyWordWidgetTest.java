/*
 * Drives the daily-word widget against a feed server on this machine. Each test serves a passage
 * over HTTP, stores that server's address in the default preferences, lets the widget's jobs run,
 * and then reads the widget's inflated remote views. The running server and the stored URL are
 * shared between serve and the provider, so serve must come before any update that fetches. The
 * tests cover the display, refresh, tapping through to the reader, falling back to the cache or to
 * an error, Dutch book names, and cancelling the periodic job.
 */
package org.syretra.jongbloed.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.AppTest;
import org.syretra.jongbloed.library.StartApp;
import org.syretra.jongbloed.library.activity.MainActivity;

import java.util.Collections;

import stubs.dailyword.DailyWordFeedServer;
import unnamed.BibleBook;
import unnamed.DailyWord;
import unnamed.ParcelableBibleReference;
import unnamed.ScriptureUtils;

/**
 * Loads StartApp.ProviderUpdates as a Robolectric shadow for every test in this class; the updates
 * that afterJobs drives through StartApp.runJobs depend on it.
 */
@Config(shadows = StartApp.ProviderUpdates.class)
public class DailyWordWidgetTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of the widget manager stands in for a home screen: it creates widget
     * instances and inflates their current remote views for inspection.
     */
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
    /**
     * Null until serve first runs; only the latest server is kept, and the next serve or stopFeed
     * shuts it down.
     */
    private HttpServer feed;

    @After
    public void stopFeed() {
        if (feed != null) {
            // Zero delay: open exchanges are not waited for.
            feed.stop(0);
        }
    }

    /** Serves the passage from a feed server on this machine and points the app at it. */
    private void serve(String passage) throws Exception {
        // Any earlier server is stopped first, so calling serve twice in one test swaps the
        // passage instead of leaving two servers running.
        if (feed != null) {
            feed.stop(0);
        }
        // Port 0 lets the system pick a free port; the real port is read back from the server's
        // address below.
        feed = DailyWordFeedServer.start(0, Collections.singletonList(passage));
        // commit writes synchronously, so the feed URL is in place before the widget's jobs read
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("daily_word_feed_url", "http://127.0.0.1:" + feed.getAddress().getPort() + "/rss2").commit();
    }

    /**
     * Idles the main looper so queued broadcasts are delivered, runs the scheduled jobs, and then
     * keeps idling for about three seconds (30 × 100 ms) so the background fetch can finish and
     * post its update. Only then is the host's view returned.
     */
    private View afterJobs(int id) throws Exception {
        ShadowLooper.idleMainLooper();
        StartApp.runJobs(context);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return host.getViewFor(id);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDaysVerseFromTheFeedReloadsOnRefreshAndOpensIt() throws Exception {
        serve("Johannes 3:16");
        int id = host.createWidget(DagelijkswoordWidgetProvider.class, R.layout.widget_dagelijkswoord);
        // Before any job has run, the widget shows the loading message in its error text view.
        assertEquals(context.getString(R.string.widget_loading), text(host.getViewFor(id), R.id.widget_error_text));
        View widget = afterJobs(id);
        // The feed's Dutch "Johannes 3:16" is shown as "John 3:16".
        assertEquals("John 3:16", text(widget, R.id.widget_bible_findplace));
        assertEquals("John 3:16, placeholder text.", text(widget, R.id.widget_bible_text));
        assertEquals(context.getString(R.string.widget_dagelijkswoord_copyright), text(widget, R.id.widget_copyright));

        // A new server with another passage replaces the first, so the refresh must fetch again
        // and not keep the old text.
        serve("Numeri 1:2");
        widget.findViewById(R.id.widget_button_refresh).performClick();
        widget = afterJobs(id);
        assertEquals("Numbers 1:2, placeholder text.", text(widget, R.id.widget_bible_text));
        widget.findViewById(R.id.widget_bible_text).performClick();
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("open.bible.action.READ", read.getAction());
        // Numeri comes through as book 4 in the intent; the chapter extra is not checked here.
        assertEquals(4, read.getIntExtra("open.bible.extra.BOOK", 0));
        assertEquals(2, read.getIntExtra("open.bible.extra.VERSE", 0));
    }

    @Test
    public void cacheIsUsedWhenTheFeedFailsAndWithoutOneTheErrorOpensTheApp() throws Exception {
        serve("Numeri 1:2-3");
        // This successful load also fills the cache that is read back below once the server is
        // down.
        String fromFeed = ScriptureUtils.loadDailyWordFeed(context).text;
        assertEquals("Numbers 1:2, placeholder text. Numbers 1:3, placeholder text.", fromFeed);
        // With the server stopped, the next load can only succeed from the cache.
        feed.stop(0);
        DailyWord.Result cached = ScriptureUtils.loadDailyWordFeed(context);
        // The serialized form is book;chapter;verse;chapter;verse, so the range "Numeri 1:2-3"
        // reads back as 4;1;2;1;3.
        assertEquals("4;1;2;1;3", ParcelableBibleReference.serialize(cached.location));
        assertEquals(fromFeed, cached.text);

        // With both the cache file and the server gone, the widget has nothing to show and must
        // fall back to its error text.
        context.deleteFile("dagelijkswoord_cache");
        int id = host.createWidget(DagelijkswoordWidgetProvider.class, R.layout.widget_dagelijkswoord);
        View widget = afterJobs(id);
        assertEquals(context.getString(R.string.widget_error), text(widget, R.id.widget_error_text));
        // The error text is clickable and opens MainActivity, not the reader.
        widget.findViewById(R.id.widget_error_text).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedPassageIsParsedWithItsDutchBookName() {
        // Built with a null second argument; parseReference is called directly on feed text.
        DailyWord word = new DailyWord(context, null);
        // A leading word such as "Lees" is skipped and a range keeps its end. A single verse
        // repeats its place as the end, as in 63;4;8;4;8 below.
        assertEquals("4;6;24;6;26", ParcelableBibleReference.serialize(word.parseReference("Lees Numeri 6:24-26")));
        // A numbered book name keeps its number: "1 Johannes" parses as book 63, not as John.
        assertEquals("63;4;8;4;8", ParcelableBibleReference.serialize(word.parseReference("1 Johannes 4:8")));
        assertEquals(BibleBook.EZEKIEL, word.parseReference("Ezechiel 36:26").book);
        // A text with no known book name gives null.
        assertNull(word.parseReference("Geen tekst 3:16"));
    }

    @Test
    public void periodicRefreshIsCancelledWhenTheLastWidgetGoes() {
        // Creating the first widget schedules the periodic refresh job.
        host.createWidget(DagelijkswoordWidgetProvider.class, R.layout.widget_dagelijkswoord);
        android.app.job.JobScheduler jobs = context.getSystemService(android.app.job.JobScheduler.class);
        // The job is looked up by the same fixed id that is checked after the disable below; its
        // interval must match REFRESH_INTERVAL_MS.
        assertEquals(DagelijkswoordWidgetProvider.REFRESH_INTERVAL_MS, jobs.getPendingJob(4539035).getIntervalMillis());
        // The framework sends ACTION_APPWIDGET_DISABLED when the last instance of a provider is
        // removed; receiving it must cancel the job.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(context, DagelijkswoordWidgetProvider.class));
        // Idling delivers the broadcast to the provider before the check.
        ShadowLooper.idleMainLooper();
        assertNull(jobs.getPendingJob(4539035));
    }
}
