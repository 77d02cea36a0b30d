/*
 * Wraps the application context's default SharedPreferences for bookmark sorting, reader text
 * style and verse history. Reads go straight to the preferences on every call, so getStyle,
 * getFont and the justify and marker flags reflect the latest stored values, and each style read
 * builds a new StyleFactory. Writes go through save or apply, which write in the background, or
 * through commit, which writes before returning. The history is one comma-joined string that
 * getHistory parses and add rewrites in full.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's default preferences: bookmark sort order, reader text style and the history of
 * picked verses.
 */
public final class BookmarkSort {

    /**
     * How the bookmark list is sorted; prefValue is what "bookmarkSortMode" stores.
     */
    public enum SortOrder {
        BY_LOCATION(0),
        BY_COLOR(1);

        public final int prefValue;

        SortOrder(int prefValue) {
            this.prefValue = prefValue;
        }
    }

    /**
     * At most this many verses are kept in the history.
     */
    public static final int HISTORY_SIZE = 20;

    public final Context context;
    public final SharedPreferences preferences;

    public BookmarkSort(Context context) {
        // The application context is kept, so holding this object does not hold an activity.
        this.context = context.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * Writes the editor's changes in the background.
     */
    public static void save(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * Writes the editor's changes before returning.
     */
    public boolean commit(SharedPreferences.Editor editor) {
        // Returns false when the write failed.
        return editor.commit();
    }

    /**
     * The stored text style; a value never stored keeps StyleFactory's default.
     */
    public StyleFactory loadTextStyle() {
        StyleFactory style = new StyleFactory(context);
        // Each read passes the current StyleFactory value as its default; a key stored with a
        // different type makes SharedPreferences throw ClassCastException.
        style.textSize = preferences.getInt("text_size", style.textSize);
        style.font = preferences.getString("text_font", style.font);
        style.lineSpacing = preferences.getFloat("text_line_spacing", style.lineSpacing);
        style.backgroundColor = preferences.getInt("text_color_background", style.backgroundColor);
        style.foregroundColor = preferences.getInt("text_color_foreground", style.foregroundColor);
        style.numberColor = preferences.getInt("text_color_number", style.numberColor);
        style.titleColor = preferences.getInt("text_color_title", style.titleColor);
        style.highlightColor = preferences.getInt("text_color_highlight", style.highlightColor);
        style.secondaryColor = preferences.getInt("text_color_secondary", style.secondaryColor);
        style.coloredNumbers = preferences.getBoolean("text_colored_numbers", style.coloredNumbers);
        return style;
    }

    public StyleFactory getStyle() {
        return loadTextStyle();
    }

    public String getFont() {
        return loadTextStyle().font;
    }

    public String getFontName() {
        return getFont();
    }

    public boolean isJustify() {
        return preferences.getBoolean("text_justify", false);
    }

    public boolean getJustify() {
        return isJustify();
    }

    public boolean isThinMarkers() {
        return preferences.getBoolean("text_thin_markers", false);
    }

    public boolean getThinMarkers() {
        return isThinMarkers();
    }

    /**
     * The picked verses, most recent first. Stored as "book;chapter;verse" entries joined by
     * commas; an entry that no longer parses is skipped.
     */
    public List<VerseRef> getHistory() {
        List<VerseRef> history = new ArrayList<>();
        // With nothing stored, the string is empty; splitting it gives one empty entry, which has
        // one part and is skipped, so the list is empty.
        String stored = preferences.getString("history", "");
        for (String entry : stored.split(",")) {
            String[] parts = entry.split(";");
            // An entry such as "1;3;16" gives book 1, chapter 3, verse 16; "1;3" has two parts and
            // is skipped.
            if (parts.length != 3) {
                continue;
            }
            try {
                history.add(new VerseRef(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            } catch (RuntimeException e) {
                // An unknown book or a malformed number.
            }
        }
        return history;
    }

    /**
     * Puts the verse first in the history, removing an earlier entry of the same verse.
     */
    public void add(VerseRef verse) {
        String key = verse.book.number + ";" + verse.chapter + ";" + verse.verse;
        StringBuilder stored = new StringBuilder(key);
        int count = 1;
        for (VerseRef old : getHistory()) {
            String oldKey = old.book.number + ";" + old.chapter + ";" + old.verse;
            // count includes the new entry, so the loop stops once 20 are stored: adding a new
            // verse to a full history keeps the 19 most recent old entries and drops the oldest.
            if (count >= HISTORY_SIZE) {
                break;
            }
            // A duplicate is skipped without being counted, so re-adding a verse already in a full
            // history keeps all 19 others.
            if (!oldKey.equals(key)) {
                stored.append(',').append(oldKey);
                count++;
            }
        }
        save(preferences.edit().putString("history", stored.toString()));
    }

    public void addVerse(VerseRef verse) {
        add(verse);
    }
}
