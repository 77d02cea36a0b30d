/*
 * Builds the RemoteViews for the daily-word widget and, as an IntentService, refreshes it when the
 * provider starts it directly or by alarm. Its three static helpers are shared with the job
 * service and the provider. buildLoadingViews gives the placeholder, fetchVerse loads the feed
 * with a minimum delay, and buildVerseViews turns the result into a verse layout or an error
 * layout. onCreate sets the component and manager fields that onHandleIntent relies on.
 */
package org.syretra.jongbloed.library.widget;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.activity.MainActivity;
import org.syretra.jongbloed.library.read.FullscreenActivity;

import unnamed.ScriptureUtils;
import unnamed.DailyWord;
import unnamed.NotificationBuilder;

@SuppressWarnings("deprecation")
public final class DagelijkswoordService extends IntentService {

	public DagelijkswoordService(){
		super("DagelijkswoordService");
	}

	public ComponentName widgetComponent;
	public AppWidgetManager appWidgetManager;

	@Override
	public void onCreate() {
		super.onCreate();

		// From Android O on, the service puts itself in the foreground under notification id 43423
		// while it works, with the update-in-progress string as the title.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationBuilder builder = new NotificationBuilder(this, "main");
			builder.setContentTitle(getString(R.string.notification_widget_update_in_progress));
			// Indeterminate progress indicator
			builder.progressMax = 0;
			builder.progress = 0;
			builder.progressIndeterminate = true;
			builder.notification.icon = R.drawable.ic_stat_reminder;
			startForeground(43423, builder.build());
		}

		widgetComponent = new ComponentName(this, DagelijkswoordWidgetProvider.class);
		appWidgetManager = AppWidgetManager.getInstance(this);
	}

	/**
	 * Hides the verse text and reuses the error view to show the loading string. Tapping the
	 * message opens MainActivity, and the refresh button broadcasts ACTION_REFRESH to the
	 * provider. Both use request code 444343 with FLAG_UPDATE_CURRENT, so rebuilding them updates
	 * the existing PendingIntents instead of adding new ones.
	 */
	public static RemoteViews buildLoadingViews(Context context){
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_dagelijkswoord);

		views.setViewVisibility(R.id.widget_bible_text,  View.GONE);
		views.setViewVisibility(R.id.widget_error_text,  View.VISIBLE);
		views.setTextViewText(R.id.widget_error_text, context.getText(R.string.widget_loading));
		views.setTextViewText(R.id.widget_bible_findplace, "");

		Intent mainIntent = new Intent(context, MainActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		views.setOnClickPendingIntent(R.id.widget_error_text, DagelijkswoordWidgetProvider.pendingActivity(context, mainIntent, -1, 444343));

		Intent widgetIntent = new Intent(context, DagelijkswoordWidgetProvider.class);
		views.setOnClickPendingIntent(R.id.widget_button_refresh, DagelijkswoordWidgetProvider.pendingBroadcast(context, widgetIntent, DagelijkswoordWidgetProvider.ACTION_REFRESH, 444343, 0));

		return views;
	}

	/**
	 * Blocks the calling thread for the load plus any padding, so it must not be called on the
	 * main thread. For example, if loadDailyWordFeed returns after 150 ms, it sleeps another 250
	 * ms, and after 600 ms it returns at once. Whatever the load returns, null included, is passed
	 * through unchanged.
	 */
	public static DailyWord.Result fetchVerse(Context context){
		final long start = SystemClock.elapsedRealtime();
		final DailyWord.Result result = ScriptureUtils.loadDailyWordFeed(context);
		final long timePassed = SystemClock.elapsedRealtime() - start;

		// Sleep for at least this time...
		final long minLoadTime = 400;
		if(timePassed < minLoadTime){
			SystemClock.sleep(minLoadTime - timePassed);
		}

		return result;
	}

	public static RemoteViews buildVerseViews(Context context, DailyWord.Result result){

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_dagelijkswoord);

		// A null result or null text gives the same layout as buildLoadingViews except for the
		// message, so tapping still opens MainActivity and refresh still works.
		if(result == null || result.text == null){
			views.setViewVisibility(R.id.widget_bible_text,     View.GONE);
			views.setViewVisibility(R.id.widget_error_text,     View.VISIBLE);
			views.setTextViewText(R.id.widget_error_text, context.getText(R.string.widget_error));
			views.setTextViewText(R.id.widget_bible_findplace, "");

			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			views.setOnClickPendingIntent(R.id.widget_error_text, DagelijkswoordWidgetProvider.pendingActivity(context, mainIntent, -1, 444343));

			Intent widgetIntent = new Intent(context, DagelijkswoordWidgetProvider.class);
			views.setOnClickPendingIntent(R.id.widget_button_refresh, DagelijkswoordWidgetProvider.pendingBroadcast(context, widgetIntent, DagelijkswoordWidgetProvider.ACTION_REFRESH, 444343, 0));

			return views;
		}else{

			views.setTextViewText(R.id.widget_bible_findplace, ScriptureUtils.getVerseLabel(
					context,
					result.location
			));

			views.setTextViewText(R.id.widget_copyright, context.getText(R.string.widget_dagelijkswoord_copyright));


			views.setTextViewText(R.id.widget_bible_text,       result.text);
			views.setViewVisibility(R.id.widget_bible_text,     View.VISIBLE);
			views.setViewVisibility(R.id.widget_error_text,     View.GONE);

			// The read intent targets FullscreenActivity, a different component from MainActivity,
			// so its PendingIntent doesn't clash with the error view's even though both use
			// request code 444343.
			Intent readIntent = FullscreenActivity.createReadIntent(context, result.location);
			views.setOnClickPendingIntent(R.id.widget_bible_text, DagelijkswoordWidgetProvider.pendingActivity(context, readIntent,  -1, 444343));


			Intent widgetIntent = new Intent(context, DagelijkswoordWidgetProvider.class);
			views.setOnClickPendingIntent(R.id.widget_button_refresh, DagelijkswoordWidgetProvider.pendingBroadcast(context, widgetIntent, DagelijkswoordWidgetProvider.ACTION_REFRESH, 444343, 0));
			return views;
		}
	}

	/**
	 * IntentService calls this on its worker thread, one intent at a time, so the blocking fetch
	 * here doesn't stall the UI.
	 */
	@Override
	public void onHandleIntent(Intent intent) {

		// Show the loading view.
		appWidgetManager.updateAppWidget(widgetComponent, buildLoadingViews(this));

		// Actually retrieve the daily word/verse.
		DailyWord.Result lookupResult = fetchVerse(DagelijkswoordService.this);

		// Update the loaded view with the findplace and text.
		appWidgetManager.updateAppWidget(widgetComponent, buildVerseViews(this, lookupResult));
	}
}
