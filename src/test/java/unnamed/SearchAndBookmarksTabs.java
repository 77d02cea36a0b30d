/*
 * Shared base of the search and bookmarks tab tests. openTab builds a new MainActivity and stores
 * it in activity, which subclasses and readerHeader then use. await advances the main looper and
 * sleeps in real time, step by step, until a condition holds or the limit is reached; waitFor
 * turns a timeout into a failed assertion.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.syretra.jongbloed.library.AppTest;
import org.syretra.jongbloed.library.activity.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the search and bookmarks tab tests: starts MainActivity, opens one of its tabs, and
 * waits for work on other threads (search, database) by running the main looper in step.
 */
public abstract class SearchAndBookmarksTabs extends AppTest {

    MainActivity activity;

    @SuppressWarnings("unchecked")
    <T extends Fragment> T openTab(int position) throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab's fragment is created later, so the adapter is polled until it holds one.
        activity.tabNavigator.selectTab(position);
        waitFor(() -> activity.pagerAdapter.getFragment(position) != null);
        // The caller picks T; a wrong type fails with a ClassCastException where the result is
        // assigned.
        return (T) activity.pagerAdapter.getFragment(position);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", await(done));
    }

    /** Whether done became true within about 30 seconds. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 seconds. The condition is checked before each
        // round and once more after the loop, so one met in the last round still counts.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** The reader's header, which names the chapter it shows. */
    String readerHeader() {
        return activity.actionBarHelper.mediumText.getText().toString();
    }
}
