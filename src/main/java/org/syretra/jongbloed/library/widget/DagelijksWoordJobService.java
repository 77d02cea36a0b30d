/*
 * Keeps the daily-word home-screen widget current when run as a scheduled job. onCreate looks up
 * the widget manager and the provider's component. onBegin then shows the loading layout, runJob
 * fetches the verse through DagelijkswoordService.fetchVerse, and onResult pushes the verse or
 * error layout built from that result. Each step updates every instance of the widget at once,
 * because it targets the provider's component rather than single widget ids.
 */
package org.syretra.jongbloed.library.widget;

import android.app.job.JobParameters;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import org.syretra.jongbloed.library.App;

import unnamed.AsyncJobService;
import unnamed.ScriptureUtils;
import unnamed.DailyWord;

public final class DagelijksWoordJobService extends AsyncJobService<DailyWord.Result> {

	public static  final String           className  = DagelijksWoordJobService.class.getSimpleName();
	public         AppWidgetManager appWidgetManager;
	public         ComponentName    widgetComponent;

	@Override
	public void attachBaseContext(Context newBase){

		super.attachBaseContext(ScriptureUtils.wrapContextLocale(newBase, App.getLanguage2(newBase)));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		widgetComponent = new ComponentName(this, DagelijkswoordWidgetProvider.class);
		appWidgetManager = AppWidgetManager.getInstance(this);
	}

	@Override
	public void onBegin(JobParameters params) {
		appWidgetManager.updateAppWidget(widgetComponent, DagelijkswoordService.buildLoadingViews(DagelijksWoordJobService.this));
	}

	@Override
	public JobResult<DailyWord.Result> runJob(JobParameters params) {
		return new JobResult<>(DagelijkswoordService.fetchVerse(DagelijksWoordJobService.this),false);
	}

	@Override
	public void onResult(JobParameters params, DailyWord.Result lookupResult) {
		appWidgetManager.updateAppWidget(widgetComponent, DagelijkswoordService.buildVerseViews(DagelijksWoordJobService.this, lookupResult));
	}
}
