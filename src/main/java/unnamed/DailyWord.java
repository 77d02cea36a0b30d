/*
 * Fetches an RSS feed over HTTP, streams it through an XmlPullParser and returns the first Bible
 * passage found in an item's title or description. parseReference matches a book followed by
 * chapter:verse, and findBook resolves the book name against each BibleBook's code, default name
 * and localized name, all compared after normalize. Result pairs a found passage with verse text
 * that is filled in later.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the daily-word RSS feed and finds the Bible passage its newest item names.
 */
public final class DailyWord {

    /** A book name (words, optionally after a number) followed by chapter:verse or chapter:verse-verse. */
    private static final Pattern REFERENCE = Pattern.compile("((?:[1-3]\\s*)?\\p{L}+(?:\\s+\\p{L}+)*)\\s+(\\d+)\\s*:\\s*(\\d+)(?:\\s*-\\s*(\\d+))?");

    public final Context context;
    public final URL url;

    public DailyWord(Context context, URL url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Reads the feed; returns the passage of the first item whose title or description names one,
     * or null when none does. A failed connection or a malformed feed throws IOException.
     */
    public ParcelableBibleReference load() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Both timeouts are in milliseconds; an expired one surfaces as a SocketTimeoutException,
        // which is an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // getInputStream throws IOException for HTTP error statuses, so a 404 never reaches the
        // parser.
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            parser.setInput(in, null);
            // inItem limits matching to elements inside an item, so the channel's own title and
            // description are skipped.
            boolean inItem = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("item".equals(name)) {
                        inItem = true;
                    } else if (inItem && ("title".equals(name) || "description".equals(name))) {
                        // nextText moves the parser to the element's end tag; when an item holds
                        // no passage, the loop goes on to later items.
                        ParcelableBibleReference reference = parseReference(parser.nextText());
                        if (reference != null) {
                            return reference;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                    inItem = false;
                }
            }
            return null;
        } catch (XmlPullParserException e) {
            throw new IOException("Malformed feed: " + url, e);
        } finally {
            // Runs on every exit path, whether the method returns or throws.
            connection.disconnect();
        }
    }

    /**
     * Finds the first passage in the text, e.g. "Johannes 3:16" or "1 Petrus 5:7-8"; a book name
     * matches the Dutch name the feed writes, the localized name or the USFM code of a book.
     */
    public ParcelableBibleReference parseReference(String text) {
        Matcher matcher = REFERENCE.matcher(text);
        while (matcher.find()) {
            // Words before the book name ("Lees Johannes 3:16") are dropped one at a time.
            String[] words = matcher.group(1).trim().split("\\s+");
            // For "Lees Johannes 3:16", group 1 is "Lees Johannes": first 0 tries "LeesJohannes",
            // then first 1 tries "Johannes".
            for (int first = 0; first < words.length; first++) {
                StringBuilder name = new StringBuilder();
                for (int i = first; i < words.length; i++) {
                    // Words are joined without spaces, which normalize would remove anyway: "1
                    // Petrus" is tried as "1Petrus".
                    name.append(words[i]);
                }
                BibleBook book = findBook(name.toString());
                if (book != null) {
                    int chapter = Integer.parseInt(matcher.group(2));
                    int verse = Integer.parseInt(matcher.group(3));
                    int toVerse = matcher.group(4) != null ? Integer.parseInt(matcher.group(4)) : verse;
                    // The end chapter repeats the start chapter, and max keeps the range from
                    // running backwards: "5:8-7" gives verses 8 to 8.
                    return new ParcelableBibleReference(book, chapter, verse, chapter, Math.max(verse, toVerse));
                }
            }
        }
        return null;
    }

    public BibleBook findBook(String name) {
        String wanted = normalize(name);
        for (BibleBook book : BibleBook.values()) {
            // Books are tried in enum order, and the first whose code or name matches wins.
            if (wanted.equals(normalize(book.abbreviation)) || wanted.equals(normalize(book.defaultName))) {
                return book;
            }
            try {
                if (wanted.equals(normalize(book.getLocalizedName(context)))) {
                    return book;
                }
            } catch (RuntimeException e) {
                // A book without a name resource matches by its code only.
            }
        }
        return null;
    }

    /** Lower case, without spaces, dots or accents: "Ezechiël" and "ezechiel" are equal. */
    private static String normalize(String name) {
        // NFD splits each accented letter into a base letter and a combining mark, and \p{M}
        // removes the marks.
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Locale.ROOT makes lowercasing the same in every device locale; "1 Kor." becomes "1kor".
        return plain.replaceAll("[\\s.]", "").toLowerCase(Locale.ROOT);
    }

    /**
     * The daily word: its passage and, once read from the Bible text, the verse text (null when it
     * could not be read).
     */
    public static final class Result {
        public final ParcelableBibleReference location;
        public String text;

        public Result(ParcelableBibleReference location) {
            this.location = location;
        }
    }
}
