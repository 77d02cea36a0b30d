/*
 * Runs the app in Robolectric from a spec in system properties and reports what it shows, rather
 * than checking results. start() reads the start.intent words in order: settings are written at
 * once, the intent is shaped, and press/remove steps are queued. It then either hands everything
 * to hostWidget or launches the activity, taps texts, prints the visible texts and draws a PNG.
 * Both paths depend on two helpers: settle, which advances the main looper in 100 ms steps while
 * sleeping the same real time so background threads keep pace, and runJobs, which starts one-shot
 * jobs itself. ProviderUpdates is installed through @Config, and GraphicsMode NATIVE makes draw
 * produce real pixels.
 */
package org.syretra.jongbloed.library;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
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
 * {@code component=CLASS action=ACTION data=URI extra:KEY=VALUE} (a number ending in L is a long); lets the main looper and
 * background work settle; prints the texts on screen and of each dialog showing; writes
 * target/screenshot.png. {@code pref:KEY=VALUE} sets a string setting first. {@code widget=PROVIDER}
 * adds that app widget to Robolectric's widget host instead, then for each {@code press=VIEW_ID}
 * clicks that view and for {@code remove} takes the widget away; after each step it runs the jobs
 * scheduled to run once and prints the widget's views, the pending jobs and any activity started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ProviderUpdates.class)
public class StartApp {

    /**
     * An unset start.intent gives a single empty word, which matches no prefix and leaves the
     * launch intent as it is.
     */
    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // This resolves the manifest's launcher activity and is the intent used when no component=
        // word is given.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String spec = System.getProperty("start.intent", "");
        String widget = null;
        java.util.List<String> steps = new java.util.ArrayList<>();
        // Words split on any run of whitespace, so a value cannot contain blanks. They are handled
        // left to right, so a later word overrides an earlier one for the same field.
        for (String word : spec.trim().split("\\s+")) {
            if (word.startsWith("pref:")) {
                // The split limit of 2 keeps further '=' in the value, e.g. pref:k=a=b stores
                // "a=b" under k.
                String[] pair = word.substring(5).split("=", 2);
                // commit() writes synchronously, so the value is stored before any activity or
                // widget starts.
                android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString(pair[0], pair[1]).commit();
            } else if (word.startsWith("widget=")) {
                widget = word.substring(7);
            } else if (word.startsWith("press=") || word.equals("remove")) {
                steps.add(word);
            } else if (word.startsWith("component=")) {
                // Only the action so far carries over; data and extras given before this word are
                // dropped with the old intent.
                intent = new Intent(intent.getAction()).setComponent(new ComponentName(context, word.substring(10)));
            } else if (word.startsWith("action=")) {
                intent.setAction(word.substring(7));
            } else if (word.startsWith("data=")) {
                intent.setData(android.net.Uri.parse(word.substring(5)));
            } else if (word.startsWith("extra:")) {
                String[] pair = word.substring(6).split("=", 2);
                // The value's form picks its type, tested in this order: true/false gives a
                // boolean, digits ending in L a long (extra:n=12L puts long 12), plain digits an
                // int (extra:n=12 puts int 12), and anything else a string.
                if (pair[1].equals("true") || pair[1].equals("false")) {
                    intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
                } else if (pair[1].matches("-?\\d+L")) {
                    intent.putExtra(pair[0], Long.parseLong(pair[1].substring(0, pair[1].length() - 1)));
                } else if (pair[1].matches("-?\\d+")) {
                    intent.putExtra(pair[0], Integer.parseInt(pair[1]));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
        }
        // A widget run ends here, so the Dropbox server, taps, screen dump and screenshot below
        // never happen for it.
        if (widget != null) {
            hostWidget(context, new ComponentName(context, widget), steps);
            return;
        }
        // start.dropbox=FOLDER: Dropbox is the replacement server of stubs/, keeping its files in
        // FOLDER; signing in to Dropbox signs in to it.
        String folder = System.getProperty("start.dropbox", "");
        // The server is running once start() returns; null turns off the sign-in handling in the
        // tap loop.
        DropboxServer dropbox = folder.isEmpty() ? null : new DropboxServer(new File(folder)).start();
        // asSubclass throws ClassCastException unless the component names an Activity subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + intent);
        // The store's licensing service is the stand-in in stubs/, which always refuses.
        stubs.licensing.LicensingService.register(RuntimeEnvironment.getApplication());
        // setup() runs create, start, post-create and resume and makes the window visible, so
        // views exist before the first settle.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        settle();
        // start.taps="TEXT|TEXT": taps the view showing each text in turn, on screen or in a
        // dialog; then a Dropbox sign-in that the app started is answered, and the one-shot jobs
        // that it scheduled run.
        for (String text : System.getProperty("start.taps", "").split("\\|")) {
            // Splitting an empty property on '|' yields one empty string, which is skipped; a text
            // cannot itself contain '|'.
            if (text.isEmpty()) {
                continue;
            }
            System.out.println("Tapping " + text);
            tap(activity, text);
            settle();
            // getNextStartedActivity removes the intent it returns, so later taps do not see it
            // again.
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            // Only a started AuthActivity is answered. The sign-in is completed against the
            // server, then pause and resume make onResume run as it would on returning from the
            // sign-in screen.
            if (dropbox != null && started != null && AuthActivity.class.getName().equals(started.getComponent().getClassName())) {
                DropboxSignIn.signIn(dropbox);
                controller.pause().resume();
            }
            // Jobs the tap scheduled run now, before the next tap, and a second settle lets their
            // results reach the screen.
            runJobs(context);
            settle();
        }
        if (dropbox != null) {
            dropbox.stop();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(root);
        // The set keeps each dialog once, in showing order, because the latest dialog may also
        // appear in the shown list; dismissed dialogs fail isShowing and are skipped.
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

        // EXACTLY specs fix the tree at 1080 x 1920 whatever size the display has; draw needs this
        // measure and layout pass to produce a full picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream does not
        // create the target folder.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + file.getAbsolutePath());
    }

    private static void hostWidget(Context context, ComponentName provider, java.util.List<String> steps) throws Exception {
        // The widget's first layout, from its provider info as a launcher reads it.
        XmlResourceParser info = context.getResources().getXml(context.getPackageManager()
                .getReceiverInfo(provider, PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips to the first start tag, the root of the provider-info XML. If initialLayout is
        // missing, the layout is 0.
        while (info.next() != XmlResourceParser.START_TAG) {
        }
        int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        ShadowAppWidgetManager host = Shadows.shadowOf(AppWidgetManager.getInstance(context));
        System.out.println("Adding widget " + provider.getClassName());
        // The returned id names this widget in every later step.
        int id = host.createWidget(Class.forName(provider.getClassName()).asSubclass(AppWidgetProvider.class), layout);
        // The empty first step makes the loop print the widget's state right after adding it,
        // before any press or remove.
        steps.add(0, "");
        for (String step : steps) {
            if (step.equals("remove")) {
                // As Android does when the last widget of a provider goes.
                System.out.println("Removing widget " + id);
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
            } else if (!step.isEmpty()) {
                System.out.println("Pressing " + step.substring(6));
                // substring(6) drops "press=", so press=refresh looks up the view id named refresh
                // in this package.
                host.getViewFor(id).findViewById(context.getResources().getIdentifier(step.substring(6), "id", context.getPackageName())).performClick();
            }
            // This runs what the click or the broadcasts posted, so the printout reflects them.
            ShadowLooper.idleMainLooper();
            System.out.println("== Widget " + id);
            printIds(host.getViewFor(id));
            // When any job ran, two more seconds pass in step with real time, as in settle, so
            // results posted from background threads reach the widget before it is printed again.
            if (runJobs(context)) {
                for (int i = 0; i < 20; i++) {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(100);
                }
                System.out.println("== Widget " + id + " after the jobs ran");
                printIds(host.getViewFor(id));
            }
            // runJobs leaves periodic jobs pending, so they are listed here with their interval.
            for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
                System.out.println("Pending job " + job.getId() + (job.isPeriodic() ? " every " + job.getIntervalMillis() + " ms" : ""));
            }
            // Read from the application's shadow, since a widget click starts activities through
            // the application, not through an activity.
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                System.out.println("Started " + started + " " + started.getExtras());
            }
        }
    }

    /**
     * Starts, as the job scheduler would, each pending job that runs once, and waits for the
     * background task of an AsyncJobService; false when none ran.
     */
    public static boolean runJobs(Context context) throws Exception {
        boolean ran = false;
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // The pending list is read once, so jobs scheduled while these run wait for the next call.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (!job.isPeriodic()) {
                ran = true;
                // Cancelling first removes the job from the pending list, so a later call or
                // listing does not count it again unless the service schedules it anew.
                scheduler.cancel(job.getId());
                Class<? extends Service> type = Class.forName(job.getService().getClassName()).asSubclass(Service.class);
                // create() runs onCreate before onStartJob, as the system would; the cast needs
                // the job's service to be a JobService.
                JobService service = (JobService) Robolectric.buildService(type).create().get();
                System.out.println("Running job " + job.getId() + " " + type.getName());
                // Only the job id, extras and transient extras are filled in; every other
                // parameter is null, zero or false.
                service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                        null, 0, false, false, false, null, null, null));
                // Waiting on the task means the job's background work is done before the next job
                // runs or the caller reads its results.
                if (service instanceof AsyncJobService && ((AsyncJobService<?>) service).task != null) {
                    ((AsyncJobService<?>) service).task.get();
                }
            }
        }
        return ran;
    }

    /** Two seconds of the main looper's clock, in step with real time for background threads. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // A final idle runs whatever background threads posted during the last sleep.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Activity activity, String text) {
        java.util.List<View> roots = new java.util.ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Each showing dialog is put at the front, so the newest dialog is searched first
                // and a text in a dialog wins over the same text behind it.
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View view = find(root, text);
            if (view != null) {
                // Climbs from the matched TextView to the nearest ancestor with a click listener,
                // so a label inside a list row clicks the row. With no listener anywhere, the top
                // view gets the click.
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        // Reached only when no visible view in any window shows exactly this text.
        throw new IllegalArgumentException("Nothing on screen shows " + text);
    }

    private static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the whole text, so "Save" does not match "Save all". The search is depth
        // first and returns the first hit.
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

    private static void printIds(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each visible TextView needs a resource id, since getResourceEntryName looks up its
            // name.
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printIds(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Robolectric's widget host drops the views a provider sends for all its widgets at once;
     * Android gives them to each widget of that provider.
     */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Every widget of the provider gets the same views through the per-id overload.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels print no empty lines.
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
