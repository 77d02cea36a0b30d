/*
 * Tests the sync of notes and bookmarks from start to end, using the server, remote files and job
 * helpers that SyncTestBase supplies. Each test signs in by storing the server's token in
 * preferences and works on the app's NotesBookmarksDatabase directly. It then runs a sync: syncNow
 * queues the job at once, and runSyncJob runs it, so no delay has to be waited out. Results are
 * checked by reading the remote files whose names start with note_ or bookmark_ as JSON. Remote
 * edits are made by rewriting those files in place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.App;
import org.syretra.jongbloed.library.GlobalBroadcastReceiver;
import org.syretra.jongbloed.library.SyncTestBase;
import org.syretra.jongbloed.library.synchronization.SyncService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Sync against the replacement server; note 1 is the note a new database holds. */
public class SyncTest extends SyncTestBase {

    private NotesBookmarksDatabase database;

    @Before
    public void signIn() {
        // Storing the token under dropboxAccessToken signs the app in without going through a
        // sign-in screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dropboxAccessToken", server.token).apply();
        database = App.getDatabaseHelper(app);
        // Opened here because bookmark() and the deletion test write through requireDatabase.
        database.ensureOpen();
    }

    @Test
    public void syncRunsAfterEditsAtBootAndFromTheService() throws Exception {
        store(new Note("Text", "Psalms", 1, 1));
        // Nine seconds after the edit, no immediate sync job is queued yet. One second more and
        // runSyncJob runs it, so the edit queues its sync somewhere between nine and ten seconds
        // later.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertNull(jobs.getPendingJob(SyncScheduler.JOB_NOW));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        runSyncJob();
        // Two remote notes: note 1, which a new database holds, plus the note just stored.
        assertEquals(2, remoteNames("note_").length);

        // All jobs are cleared so that the periodic job checked next can only come from the boot
        // broadcast.
        jobs.cancelAll();
        new GlobalBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(jobs.getPendingJob(SyncScheduler.JOB_PERIODIC).isPeriodic());

        bookmark(19, 23, 1);
        // The service syncs inside onHandleIntent itself, so the bookmark is on the server without
        // runSyncJob.
        Robolectric.buildService(SyncService.class).create().get().onHandleIntent(new Intent());
        assertEquals(1, remoteNames("bookmark_").length);
    }

    @Test
    public void deviceItemsGoUpAndAChangeThereComesBack() throws Exception {
        bookmark(1, 1, 1);
        sync();
        // The bookmark's book 1 and color 3 are the values that bookmark() inserted.
        JSONObject bookmark = read(remoteNames("bookmark_")[0]);
        assertEquals(1, bookmark.getInt("bibleBook"));
        assertEquals(3, bookmark.getInt("color"));
        // Note 1 is the only note so far, so the first note_ file belongs to it.
        String name = remoteNames("note_")[0];
        JSONObject note = read(name);
        assertEquals(database.getNote(1).title, note.getString("title"));

        // Rewriting the file changes its content, and the next sync pulls that text down into note
        // 1.
        write(name, note.put("text", "Changed elsewhere"));
        sync();
        assertEquals("Changed elsewhere", database.getNote(1).text);

        // An edit here goes up once; a later change there then comes back with no conflicting copy.
        Note local = database.getNote(1);
        local.text = "Mine";
        store(local);
        sync();
        assertEquals("Mine", read(name).getString("text"));
        write(name, read(name).put("text", "Again elsewhere"));
        sync();
        assertEquals("Again elsewhere", database.getNote(1).text);
        // No note 2 means that the round trip made no conflicting copy.
        assertNull(database.getNote(2));
    }

    @Test
    public void noteChangedOnBothSidesIsMergedOrKeptAsACopy() throws Exception {
        // The first sync uploads note 1, so both sides start from the same version before each
        // side is changed.
        sync();
        String name = remoteNames("note_")[0];
        Note local = database.getNote(1);
        // The same text on both sides: the references join.
        database.addReference(1, new VerseRef(19, 23, 1));
        JSONObject remote = read(name);
        // The unquoted keys are accepted by org.json's lenient parser.
        remote.getJSONArray("references").put(new JSONObject("{bibleBook:41,chapter:5,verse:3}"));
        write(name, remote);
        sync();
        List<VerseRef> references = database.getNote(1).references;
        // local.references was read before either side added a reference. The merged list
        // therefore holds those plus one from each side, which is two more.
        assertEquals(local.references.size() + 2, references.size());
        assertTrue(references.contains(new VerseRef(41, 5, 3)) && references.contains(new VerseRef(19, 23, 1)));
        // The merged references are also written back, so the remote list has the same count.
        assertEquals(references.size(), read(name).getJSONArray("references").length());

        // Different texts: the remote one wins, the local one stays as a conflicting copy.
        local.text = "Mine";
        store(local);
        write(name, read(name).put("text", "Theirs"));
        sync();
        assertEquals("Theirs", database.getNote(1).text);
        // The copy's title is the original title, a space, and the app's postfix string.
        String copyTitle = local.title + " " + app.getString(R.string.text_sync_conflicting_copy_postfix);
        Note copy = database.getNote(2);
        assertEquals(copyTitle, copy.title);
        assertEquals("Mine", copy.text);
        // The conflicting copy is uploaded too, giving two remote notes.
        assertEquals(2, remoteNames("note_").length);
    }

    @Test
    public void deletionsAreCarriedOverBothWays() throws Exception {
        bookmark(1, 1, 1);
        sync();
        // Every bookmark row is removed with raw SQL, so the sync has to notice the deletion from
        // the table itself.
        database.requireDatabase().delete("bookmarks", null, null);
        // The remote file of note 1 is removed directly, as a deletion made on the other side.
        assertTrue(remote(remoteNames("note_")[0]).delete());
        sync();
        assertEquals(0, remoteNames("bookmark_").length);
        assertNull(database.getNote(1));
    }

    @Test
    public void oneSyncRunsAtATime() throws Exception {
        // Marks a sync as already running, so the sync started next has to step aside.
        SyncManager.running.set(true);
        ScriptureUtils.INSTANCE.createDropboxBackend(app).sync();
        InactivityTimer.reset();
        // After the inactivity timer is reset, ten idle seconds pass, which is enough for a
        // delayed sync job to be queued if one had been asked for.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        SyncManager.running.set(false);
        // Nothing exists at remote(""), so the blocked sync created nothing on the server.
        assertFalse(remote("").exists());
        assertNull(app.getSystemService(JobScheduler.class).getPendingJob(SyncScheduler.JOB_NOW));
    }

    /**
     * Queues the immediate sync job and then runs it, so the caller sees the finished result with
     * no waiting.
     */
    private void sync() throws Exception {
        SyncScheduler.syncNow(app);
        runSyncJob();
    }

    private void store(Note note) throws InterruptedException {
        // storeNote is a suspending function: runBlocking passes it the continuation and waits for
        // it to finish.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                DatabaseRoutines.INSTANCE.storeNote(database, note, continuation));
    }

    private void bookmark(int book, int chapter, int verse) {
        // Inserts a row directly into the bookmarks table with color 3 and the text 'Text'. The
        // verse goes into the column named vers.
        database.requireDatabase().execSQL("INSERT INTO bookmarks (book, chapter, vers, color, text) VALUES (?, ?, ?, 3, 'Text')",
                new Object[] { book, chapter, verse });
    }

    private JSONObject read(String name) throws Exception {
        // Reads a remote file as UTF-8 JSON.
        return new JSONObject(new String(Files.readAllBytes(remote(name).toPath()), StandardCharsets.UTF_8));
    }

    private void write(String name, JSONObject json) throws Exception {
        // Replaces the whole remote file with the JSON, which changes its content and so its rev
        // on the server side.
        Files.write(remote(name).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
