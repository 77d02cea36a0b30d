/*
 * Registers the daily-word widget and keeps it refreshed. onUpdate refreshes at once and sets up a
 * four-hour repeat: before Lollipop through AlarmManager and DagelijkswoordService, and from
 * Lollipop on through JobScheduler and DagelijksWoordJobService. onDisabled cancels that same
 * schedule. Refresh taps come back as broadcasts with the WidgetHandler action, which onReceive
 * turns into refreshWidget.
 */
package org.syretra.jongbloed.library.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import unnamed.ScriptureUtils;

public class DagelijkswoordWidgetProvider extends AppWidgetProvider {


	/**
	 * Sent in the "org.syretra.WidgetHandler.Action" extra. onReceive treats -1 as "no action", so
	 * no action code may be -1.
	 */
	public static final int ACTION_REFRESH = 2;
	public static final long REFRESH_INTERVAL_MS = TimeUnit.HOURS.toMillis(4);


	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);

		// Each branch cancels exactly what onUpdate scheduled. The alarm is matched by request
		// code 0 and the same service intent, and the job by id 4539035.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(PendingIntent.getService(context, 0, new Intent(context, DagelijkswoordService.class), PendingIntent.FLAG_UPDATE_CURRENT));
		}else{
			JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			jobScheduler.cancel(4539035);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		DagelijkswoordWidgetProvider.refreshWidget(context);

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// Start at midnight of the next day.
			Calendar calendar = new GregorianCalendar();
			// Adds a day, then zeroes the time fields. HOUR_OF_DAY, being set after AM_PM, decides
			// the hour. For example, if called at 15:30, the first alarm fires at 00:00 the next
			// day, then at 04:00, 08:00 and so on.
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.AM_PM, Calendar.AM);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			PendingIntent pendingIntent = PendingIntent.getService(
					context,
					0,
					new Intent(context, DagelijkswoordService.class),
					PendingIntent.FLAG_UPDATE_CURRENT
			);

			// RTC alarms don't wake a sleeping device; an alarm that comes due then is delivered
			// when the device next wakes.
			alarmManager.setRepeating(
					AlarmManager.RTC,
					calendar.getTime().getTime(),
					REFRESH_INTERVAL_MS,
					pendingIntent
			);

		}else{
			final JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			ScriptureUtils.scheduleJobIfNeeded(
					jobScheduler,
					new JobInfo.Builder(4539035, new ComponentName(context, DagelijksWoordJobService.class))
							.setPeriodic(REFRESH_INTERVAL_MS)
							.setPersisted(false)
							.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
							.build()
			);
		}
	}

    /**
     * With FLAG_UPDATE_CURRENT, a later call with an equal intent and the same request code
     * replaces the widget-id extra on the earlier PendingIntent.
     */
    public static PendingIntent pendingActivity(Context context, Intent intent, int appWidgetId, int requestCode) {
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

	/**
	 * The action code comes before the request code and the widget id in the parameter list.
	 */
	public static PendingIntent pendingBroadcast(Context context, Intent intent, int action, int requestCode, int appWidgetId) {
		intent.setAction("org.syretra.WidgetHandler");
		intent.putExtra("org.syretra.WidgetHandler.Action", action);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}


	public static void refreshWidget(Context context){

		ComponentName componentName = new ComponentName(context, DagelijkswoordWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		// Shows the loading layout straight away, then hands off the fetch. The one-off job id
		// 4539034 differs from the periodic 4539035, so scheduling it doesn't replace the periodic
		// job.
		appWidgetManager.updateAppWidget(componentName, DagelijkswoordService.buildLoadingViews(context));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			final JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

			jobScheduler.schedule(
					ScriptureUtils.newJobInfoBuilder(context, 4539034, DagelijksWoordJobService.class)
							.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
							.build()
			);
		}else{
			context.startService(new Intent(context, DagelijkswoordService.class));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if("org.syretra.WidgetHandler".equals(action)){

			int code = -1;

			Bundle bundle = intent.getExtras();
			if(bundle != null){
				code = bundle.getInt("org.syretra.WidgetHandler.Action", -1);
			}

			// Codes other than ACTION_REFRESH are ignored.
			if(code != -1){
				switch (code) {

					case ACTION_REFRESH: {
						refreshWidget(context);
						break;
					}
				}
			}
		}else{
			// Other broadcasts go to AppWidgetProvider, which dispatches the standard widget
			// actions to onUpdate and onDisabled.
			super.onReceive(context, intent);
		}
	}
}
