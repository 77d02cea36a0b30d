/*
 * Static helpers shared by the notes tests. await polls a condition while advancing Robolectric's
 * main looper, and awaitIdle uses it to wait until a view model's coroutine job has no children
 * left. rows returns the results of a query as strings for comparison.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;


import org.robolectric.shadows.ShadowLooper;
import org.syretra.jongbloed.library.AppTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Base of the notes tests, with their helpers: waiting for background work, and reading the notes
 * database.
 */
public abstract class NotesAppTest extends AppTest {

    /** Runs the main looper, its clock in step, until done holds or ten seconds have passed. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Ends without an error once its 500 rounds run out, so callers must assert the outcome
        // themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // The looper's clock moves 20 ms and the thread sleeps 20 ms, so delayed posts and
            // background threads both progress.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the view model's coroutines are done. */
    public static void awaitIdle(AppViewModel viewModel) throws InterruptedException {
        // The context's job is the parent of the coroutines the view model launched; waiting ends
        // when no child job remains.
        Job job = JobKt.getJob(viewModel.getCoroutineContext());
        await(() -> !job.getChildren().iterator().hasNext());
    }

    /** The rows of a query on the notes database, their columns joined by '|'. */
    public static List<String> rows(Context context, String sql) {
        NotesBookmarksDatabase database = NotesBookmarksDatabase.getInstance(context);
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = database.getWritableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read as a string; a NULL column comes back as null and is
                    // appended as "null".
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        } finally {
            // The database is closed after each query, so every call opens it anew.
            database.close();
        }
        return rows;
    }
}
