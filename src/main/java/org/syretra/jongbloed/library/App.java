package org.syretra.jongbloed.library;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

import org.syretra.app.ugb.statenvertaling.R;

import unnamed.BibleBook;
import unnamed.BibleText;
import unnamed.ScriptureUtils;
import unnamed.BroadcastHub;
import unnamed.InactivityTimer;
import unnamed.LocaleHolder;
import unnamed.MemoryCache;
import unnamed.NotesBookmarksDatabase;
import unnamed.ReadReminderReceiver;

public class App extends Application {

    /**
     * Static flags hold their defaults until onCreate overwrites them from resources, so reads
     * made before that see the defaults.
     */
    public static BibleBook[] bookSet = BibleBook.PROTESTANT_BOOKS;
    public static boolean licensingEnabled = true;
    public static boolean readingPlansEnabled = false;
    public static boolean glossaryEnabled = false;

    /**
     * Assumes the application context is this App class; any other Application subclass throws
     * ClassCastException.
     */
    public static MemoryCache getMemoryCache(Context context) {
        return ((App) context.getApplicationContext()).memoryCache;
    }

    public static ValueMap<BibleText> getEntries(Context context) {
        return ((App) context.getApplicationContext()).entries;
    }

    /**
     * Plain mutable HashMap wrapper with no synchronization; callers must coordinate access across
     * threads.
     */
    public static class ValueMap<T> {
		public final HashMap<String, T> cache = new HashMap<>();
	}

	public final MemoryCache memoryCache = new MemoryCache();
	public final ValueMap<BibleText> entries = new ValueMap<>();

	public volatile NotesBookmarksDatabase databaseHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.w("BuildConfig", "Debug: false");

		Log.w("BuildConfig", "GAV3 dryRun: " + getResources().getBoolean(R.bool.ga_dryRun));

        // On Android 8.0 (API level 26) and higher we need to create a NotificationChannel instance.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("main", getString(R.string.notification_channel_main), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.notification_channel_main_description));
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            manager.createNotificationChannel(channel);
        }

        // Create the broadcast hub groups and register all messages for each of the groups.
        BroadcastHub.Group bookmarks_group = new BroadcastHub.Group("org.syretra.app.ugb.ACTION_BOOKMARKS_CHANGED");
        BroadcastHub.Group notes_group = new BroadcastHub.Group("org.syretra.app.ugb.ACTION_NOTES_CHANGED");

        // Groups are keyed by their action string, so a second put with the same action replaces
        // the earlier group.
        BroadcastHub.groups.put(bookmarks_group.action, bookmarks_group);
        BroadcastHub.groups.put(notes_group.action, notes_group);

        BroadcastHub.INSTANCE.register(bookmarks_group, new String[]{"org.syretra.app.ugb.ACTION_BOOKMARK_ADDED", "org.syretra.app.ugb.ACTION_BOOKMARK_REMOVED", "org.syretra.app.ugb.ACTION_BOOKMARK_UPDATED"});
        BroadcastHub.INSTANCE.register(notes_group, new String[]{"org.syretra.app.ugb.ACTION_NOTE_REFERENCE_ADDED"});

        // Create a separate group for each sync action
        for(String action : new String[]{"org.syretra.app.ugb.ACTION_SYNC_CHANGED", "org.syretra.app.ugb.ACTION_SYNC_STARTED", "org.syretra.app.ugb.ACTION_SYNC_STOPPED"}) {
            // Each sync action is its own group, keyed by the action itself, so listeners
            // subscribe to one sync event at a time.
            BroadcastHub.groups.put(action, new BroadcastHub.Group(action));
        }

        // Make sure we start the inactivity observer if not already started.
        if(InactivityTimer.instance == null) {
            InactivityTimer.instance = new InactivityTimer();
        }
        InactivityTimer.instance.start(this);

        // Schedule reminder
        ReadReminderReceiver.scheduleReminder(this);

    	// Load bible book set to use (determine from resources, NOT from app preference)
        int books = (getResources().getInteger(R.integer.books));
        // 1 selects the Catholic set and 2 the extended set. Any other value keeps the Protestant
        // default from the field initializer.
        if(books == 1) {
            bookSet = BibleBook.CATHOLIC_BOOKS;
        } else if(books == 2){
            bookSet = BibleBook.EXTENDED_BOOKS;
        }

        licensingEnabled = getResources().getBoolean(R.bool.licensing);
        readingPlansEnabled = getResources().getBoolean(R.bool.reading_plans);
        glossaryEnabled = getResources().getBoolean(R.bool.glossary);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Gets the appropriate 2-character locale to use depending on
     * the primary locale and what the user has configured to
     * use as preference.
     *
     * @param context   context to get the appropriate locale from
     * @return          2-character locale code (en, nl etc)
     */
    public static String getLanguage2(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Locale locale = ScriptureUtils.getPrimaryLocale(context);
        String defaultLocale = LocaleHolder.get(context).locale.getLanguage();
        // Without a stored "pref_lang", the LocaleHolder language is used as the preference.
        String preferredLanguage = preferences.getString("pref_lang", defaultLocale);
        // "default" or a match with the primary locale gives the primary language. Otherwise the
        // stored code is normalized through Locale, e.g. pref "nl" with primary "en" gives "nl".
        return ("default".equals(preferredLanguage) || locale.getLanguage().equals(preferredLanguage))
            ? locale.getLanguage()
            : new Locale(preferredLanguage).getLanguage();
    }

    /**
     * Gets the database helper, creating it on first use.
     * @param context context used to reach the application
     */
    public static NotesBookmarksDatabase getDatabaseHelper(Context context) {
        App app = (App)context.getApplicationContext();
        // Double-checked locking. The field must stay volatile so other threads never see a partly
        // built helper, and the lock is the App class rather than the instance.
        if(app.databaseHelper == null) {
            synchronized (App.class) {
                if(app.databaseHelper == null) {
                    app.databaseHelper = NotesBookmarksDatabase.getInstance(context);
                }
            }
        }
        return app.databaseHelper;
    }

    @Override
    public void attachBaseContext(Context newbase) {
        // Wrap the new base context to set the locale
        super.attachBaseContext(ScriptureUtils.wrapContextLocale(newbase, getLanguage2(newbase)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Apply the preferred language to this context
        ScriptureUtils.wrapContextLocale(this, getLanguage2(this));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        memoryCache.clear();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only MODERATE and COMPLETE, which are issued while the process is in the background,
        // clear the cache. UI_HIDDEN and the RUNNING levels keep it.
        if (level >= TRIM_MEMORY_MODERATE) {
            memoryCache.clear();
        }
    }

}
