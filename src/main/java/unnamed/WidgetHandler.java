/*
 * Base for app widget providers. Subclasses supply a WidgetViewHolder per widget id, and the
 * holder binds a new widget_text layout and its click intents. Updates bind with action 1; a
 * broadcast with the handler's action carries an action id and a widget id and binds with that id.
 * Every bind builds new RemoteViews and pushes them to the widget.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import org.syretra.app.ugb.statenvertaling.R;

public abstract class WidgetHandler extends AppWidgetProvider {

	/**
	 * Holds the views of a single App Widget and binds them.
	 * */
	public static abstract class WidgetViewHolder {

		/**
		 * The App Widget id of this holder
		 * */
		public final int widgetId;

		/**
		 * Holds the remote views
		 * */
		public RemoteViews views;

		/**
		 * Constructs a new instance of this class.
		 *
		 * @param widgetId The App Widget id of this holder.
		 * */
		public WidgetViewHolder(int widgetId) {
			this.widgetId = widgetId;
		}

		/**
		 * Binds all views to the holder
		 *
		 * @param context The context
		 * @param remoteViews The remote views
		 * @param action The action id from the received intent, or 1 on a regular update.
		 * */
		public abstract void bindViews(Context context, RemoteViews remoteViews, int action);

		/***
		 * Sets a click intent on the given view. The intent carries the App Widget id and a data URI
		 * unique to this App Widget.
		 *
		 * @param context The context
		 * @param intent The intent
		 * @param viewId The view id
		 * */
		public void setClickIntent(Context context, Intent intent, int viewId) {
			// views is set by onUpdate or onReceive just before bindViews, so click intents can
			// only be set during a bind.
			if(views == null)
				throw new UnsupportedOperationException("You are trying to make a change to a view, " +
														"or use a view before one is set by the WidgetHandler!");

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// The per-widget data URI makes the intents differ for PendingIntent matching.
			// Otherwise every widget would share one PendingIntent, since the request code is the
			// same for all.
			intent.setData(Uri.parse("widget-handler://onclick/" + widgetId));

			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
			// the latest ones.
			PendingIntent pI = PendingIntent.getActivity(context, 455423432, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(viewId, pI);
		}
	}

	/**
	 * Returns a {@link WidgetHandler.WidgetViewHolder} associated with the given widget id
	 *
	 * @param context The context
	 * @param widgetId The App Widget id
	 * */
	public abstract WidgetViewHolder getWidgetState(Context context, int widgetId);

	/**
	 * Handles the widget action intent: when it carries an action id and an App Widget id, the views of
	 * that App Widget are rebound with the action id and the App Widget is updated. Other intents are
	 * passed on to the default handling.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean isExpectedAction = "org.syretra.WidgetHandler".equals(action);

		if(isExpectedAction) {
			Bundle extras = intent.getExtras();

			// -1 stands for a missing action id, so an intent whose action id is -1 is ignored.
			boolean shouldPerformAction = extras != null && extras.getInt("org.syretra.WidgetHandler.Action", -1) != -1;

			if(shouldPerformAction) {

				// This is the action id that was embedded in the intent
				int actionId = extras.getInt("org.syretra.WidgetHandler.Action");

				// The widget id that was embedded in the intent
				int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

				if(widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					// Retrieve the widget state...
					WidgetViewHolder holder = getWidgetState(context, widgetId);

					// New RemoteViews each time, so nothing from earlier binds carries over into
					// the update.
					holder.views = new RemoteViews(context.getPackageName(), R.layout.widget_text);
					holder.bindViews(context, holder.views, actionId);
					// Get the app widget manager
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					// Update the app widget:
					appWidgetManager.updateAppWidget(widgetId, holder.views);
				}
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each widget id gets its own holder and a full rebind with action 1.
		for(int widgetId : appWidgetIds) {
			WidgetViewHolder holder = getWidgetState(context, widgetId);

			holder.views = new RemoteViews(context.getPackageName(), R.layout.widget_text);
			holder.bindViews(context, holder.views, 1);
			appWidgetManager.updateAppWidget(widgetId, holder.views);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for(int widgetId : appWidgetIds) {
			getWidgetState(context, widgetId);
		}
	}
}
