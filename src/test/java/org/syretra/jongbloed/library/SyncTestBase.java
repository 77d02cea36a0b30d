/*
 * Gives sync tests a running DropboxServer on a fresh folder per test, helpers to look at the
 * files it holds, and a way to run the scheduled sync job. The server is started before each test
 * and stopped after, and the static SyncDatabaseHelper is dropped so the next test's App builds
 * its own.
 */
package org.syretra.jongbloed.library;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.job.JobScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.syretra.jongbloed.library.synchronization.SyncJobService;
import org.syretra.stubs.dropbox.DropboxServer;

import java.io.File;

import unnamed.SyncDatabaseHelper;
import unnamed.SyncScheduler;

/**
 * Base of the sync tests: the replacement Dropbox server (stubs/) on an empty folder, and the sync
 * job run as JobScheduler would run it.
 */
public abstract class SyncTestBase extends AppTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected DropboxServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // TemporaryFolder gives each test an empty folder and deletes it after the test.
        server = new DropboxServer(temp.getRoot()).start();
    }

    @After
    public void stopServer() {
        server.stop();
        // The sync database helper is one a process, like the InactivityTimer.
        SyncDatabaseHelper.instance = null;
    }

    /** The app's files on the server, by name (the server's folder holds them as plain files). */
    protected File remote(String name) {
        // Files are kept in a folder named after the app's package under the server root, e.g.
        // remote("a") is ROOT/PACKAGE/a.
        return new File(new File(temp.getRoot(), app.getPackageName()), name);
    }

    protected String[] remoteNames(String prefix) {
        // File.list returns null when that folder does not exist yet, i.e. before anything was
        // uploaded.
        return remote("").list((dir, name) -> name.startsWith(prefix));
    }

    /** Runs the one-shot sync job that the app scheduled to its end. */
    protected void runSyncJob() throws Exception {
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Fails unless the app scheduled JOB_NOW; cancelling it afterwards keeps it from staying
        // pending as the system would after starting it.
        assertNotNull("sync job scheduled", jobs.getPendingJob(SyncScheduler.JOB_NOW));
        jobs.cancel(SyncScheduler.JOB_NOW);
        SyncJobService service = Robolectric.buildService(SyncJobService.class).create().get();
        // The parameters passed are null, so this path works only while SyncJobService does not
        // read them.
        service.onStartJob(null);
        // Waits for the background sync to finish, then runs what it posted to the main thread.
        service.task.get();
        ShadowLooper.idleMainLooper();
    }
}
