/*
 * Drives a widget that shows a randomly chosen Bible verse, with a button that draws another.
 * getWidgetState returns a fresh RandomVerseWidgetUpdater for each widget id. Its bindViews picks
 * a book, chapter and verse at random from a verse repository shared through the application
 * cache, then fills either the verse layout or an error layout. The random button broadcasts back
 * to this provider with action code 35346, which bindViews treats as a request for a new verse.
 */
package org.syretra.jongbloed.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Random;

import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.App;
import org.syretra.jongbloed.library.activity.MainActivity;
import org.syretra.jongbloed.library.read.FullscreenActivity;

import unnamed.BibleBook;
import unnamed.BibleDataTitle;
import unnamed.BibleDataVerse;
import unnamed.BibleText;
import unnamed.ParaTextParser;
import unnamed.ScriptureUtils;
import unnamed.ParcelableBibleReference;
import unnamed.StringBuilderUtil;
import unnamed.TextFormatter;
import unnamed.VerseRef;
import unnamed.WidgetHandler;

public final class TextWidgetProvider extends WidgetHandler {

	/**
	 * Creates the repository on first use and stores it under the key "TextWidgetProvider"; later
	 * calls return the stored one. The method is static synchronized, so concurrent first calls
	 * lock on the class and only one of them creates it.
	 */
	public synchronized static BibleText getCachedLookupTask(Context context){
		BibleText cache_value = App.getEntries(context).cache.get("TextWidgetProvider");
		if(cache_value == null){
			cache_value = ScriptureUtils.createVerseRepository(context);
			final App app = (App)context.getApplicationContext();
			app.entries.cache.put("TextWidgetProvider", cache_value);
		}
		return cache_value;
	}

	public static class RandomVerseWidgetUpdater extends WidgetViewHolder {

		public RandomVerseWidgetUpdater(int widgetId) {
			super(widgetId);
		}

		@Override
		public void bindViews(Context context, RemoteViews views, int action){
			BibleDataVerse verse = null;
			// Only 35346, the random button's code, or 1 loads a verse. Any other code leaves
			// verse null and shows the error layout.
			if(action == 35346 || action == 1){

				BibleText lookupTask = getCachedLookupTask(context);

				Random rand = new Random();
				// Starts at chapter 1, verse 1 of a random book so that the book's bounds can be
				// read.
				VerseRef location = new VerseRef(BibleBook.PROTESTANT_BOOKS[new Random().nextInt(BibleBook.PROTESTANT_BOOKS.length)], 1, 1);

				BibleText.BibleTextData data = null;
				try{
					ParaTextParser bookText = (ParaTextParser) lookupTask;
					bookText.verseRange = bookText.readVerseBounds(location);
					if(lookupTask.hasStartVerse()) {
						// Generate a random chapter
						location.setChapter(rand.nextInt(lookupTask.getFirstChapter()) + 1);
						ParaTextParser chapterText = (ParaTextParser) lookupTask;
						chapterText.verseRange = chapterText.readVerseBounds(location);
						if(lookupTask.hasEndVerse()) {
							// Use the full chapter to generate a random verse
							location.setVerse(rand.nextInt(((ParaTextParser) lookupTask).verseRange[1]) + 1);
							data = lookupTask.parse(new ParcelableBibleReference(location.book, location.chapter, location.verse, location.chapter, location.verse), 1);
						}
					}
				}catch(BibleText.ParseException e){
					Log.e("TextWidgetProvider", "This error at: " + "task_lookup_random" + " should not happen!");
				}

				// Only status 0 counts as success. The first BibleDataVerse item is used, and
				// headings and other item types are skipped.
				if(data != null && data.status == 0){
					for(int i=0; i<data.items.size(); i++){
						if(data.items.get(i) instanceof BibleDataVerse && !(data.items.get(i) instanceof BibleDataTitle)) {
							verse = (BibleDataVerse)data.items.get(i);
							break;
						}
					}
				}
			}

			if(verse == null){
				views.setViewVisibility(R.id.widget_bible_text,     View.GONE);
				views.setViewVisibility(R.id.widget_error_text,     View.VISIBLE);
				views.setTextViewText(R.id.widget_error_text, context.getText(R.string.widget_error));
				views.setTextViewText(R.id.widget_bible_findplace, "");

				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				setClickIntent(context, mainIntent, R.id.widget_error_text);
			}else {

				final VerseRef location = verse.location;

				views.setTextViewText(R.id.widget_bible_findplace, ScriptureUtils.formatShareTemplate(context, "%book %chapter:%verse", verse));
				// Line breaks are turned into spaces before formatting.
				views.setTextViewText(R.id.widget_bible_text,       TextFormatter.format(verse.text.replace("\n", " ")));
				views.setViewVisibility(R.id.widget_bible_text,     View.VISIBLE);
				views.setViewVisibility(R.id.widget_error_text,     View.GONE);

				Intent mainIntent = FullscreenActivity.createReadIntent(context, location);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				setClickIntent(context, mainIntent, R.id.widget_bible_text);

				// The random button is set on the holder's views field, not on the views
				// parameter, so that field must already be set.
				if(this.views == null){
					throw new UnsupportedOperationException("You are trying to make a change to a view, or use a view before one is set by the WidgetHandler!");
				}

				// Broadcast back to this provider to show another random verse.
				Intent randomIntent = new Intent(context, TextWidgetProvider.class);
				randomIntent.setAction("org.syretra.WidgetHandler");
				randomIntent.setData(Uri.parse(StringBuilderUtil.create("widget-handler://onclick/").append(widgetId).append("/").append(35346)
						.toString()));
				randomIntent.putExtra("org.syretra.WidgetHandler.Action", 35346);
				randomIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				PendingIntent broadcast = PendingIntent.getBroadcast(context, 455423432, randomIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				this.views.setOnClickPendingIntent(R.id.widget_button_random, broadcast);
			}
		}
	};

	@Override
	public WidgetViewHolder getWidgetState(Context context, int appWidgetId) {

		// A new holder is returned on every call.
		return new RandomVerseWidgetUpdater(appWidgetId);
	}
}
