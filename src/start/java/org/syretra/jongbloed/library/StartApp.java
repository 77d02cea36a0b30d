package org.syretra.jongbloed.library;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.syretra.stubs.dropbox.DropboxServer;
import org.syretra.stubs.dropbox.DropboxSignIn;

import java.io.File;
import java.io.FileOutputStream;

import com.dropbox.core.android.AuthActivity;

import unnamed.AsyncJobService;

/**
 * The program's start under Robolectric (README): launches the manifest's launcher activity, or
 * the intent given in the system property start.intent as blank-separated words
 * {@code component=CLASS action=ACTION data=URI extra:KEY=VALUE}; lets the main looper and
 * background work settle; prints the texts on screen and of each dialog showing; writes
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String spec = System.getProperty("start.intent", "");
        for (String word : spec.trim().split("\\s+")) {
            if (word.startsWith("component=")) {
                intent = new Intent(intent.getAction()).setComponent(new ComponentName(context, word.substring(10)));
            } else if (word.startsWith("action=")) {
                intent.setAction(word.substring(7));
            } else if (word.startsWith("data=")) {
                intent.setData(android.net.Uri.parse(word.substring(5)));
            } else if (word.startsWith("extra:")) {
                String[] pair = word.substring(6).split("=", 2);
                if (pair[1].equals("true") || pair[1].equals("false")) {
                    intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
                } else if (pair[1].matches("-?\\d+")) {
                    intent.putExtra(pair[0], Integer.parseInt(pair[1]));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
        }
        // start.dropbox=FOLDER: Dropbox is the replacement server of stubs/, keeping its files in
        // FOLDER; signing in to Dropbox signs in to it.
        String folder = System.getProperty("start.dropbox", "");
        DropboxServer dropbox = folder.isEmpty() ? null : new DropboxServer(new File(folder)).start();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        settle();
        // start.taps="TEXT|TEXT": taps the view showing each text in turn, on screen or in a
        // dialog; then a Dropbox sign-in that the app started is answered, and the one-shot jobs
        // that it scheduled run.
        for (String text : System.getProperty("start.taps", "").split("\\|")) {
            if (text.isEmpty()) {
                continue;
            }
            System.out.println("Tapping " + text);
            tap(activity, text);
            settle();
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (dropbox != null && started != null && AuthActivity.class.getName().equals(started.getComponent().getClassName())) {
                DropboxSignIn.signIn(dropbox);
                controller.pause().resume();
            }
            runJobs(context);
            settle();
        }
        if (dropbox != null) {
            dropbox.stop();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(root);
        java.util.Set<Dialog> dialogs = new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs());
        if (ShadowDialog.getLatestDialog() != null) {
            dialogs.add(ShadowDialog.getLatestDialog());
        }
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                System.out.println("== Dialog");
                print(dialog.getWindow().getDecorView());
            }
        }

        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + file.getAbsolutePath());
    }

    /** Two seconds of the main looper's clock, in step with real time for background threads. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Activity activity, String text) {
        java.util.List<View> roots = new java.util.ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View view = find(root, text);
            if (view != null) {
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("Nothing on screen shows " + text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the one-shot jobs that the app scheduled, to their end, as JobScheduler would. */
    private static void runJobs(android.content.Context context) throws Exception {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (!job.isPeriodic()) {
                scheduler.cancel(job.getId());
                Class<? extends Service> type = Class.forName(job.getService().getClassName()).asSubclass(Service.class);
                JobService service = (JobService) Robolectric.buildService(type).create().get();
                System.out.println("Running job " + job.getId() + " " + type.getName());
                service.onStartJob(null);
                if (service instanceof AsyncJobService && ((AsyncJobService<?>) service).task != null) {
                    ((AsyncJobService<?>) service).task.get();
                }
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
