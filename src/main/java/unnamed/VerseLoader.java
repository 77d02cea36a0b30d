/*
 * Loads Bible text for a reference range into a shared parser, picking the work by LoadMode and
 * reporting the outcome as a LoadResult. Most modes first store the range's verse bounds on the
 * parser, then check hasStartVerse or hasEndVerse before calling parse. Apart from CHAPTERS, which
 * only calls readChapters, these branches cast the source to ParaTextParser. After every mode
 * except VERSE and CHAPTERS, the parser's last result gets bookmark colours and reference flags
 * from the notes database. LoadInput packs a range and a mode into a Parcel.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashSet;

import androidx.collection.ArrayMap;

import kotlin.jvm.internal.Intrinsics;

import org.syretra.jongbloed.library.App;

public final class VerseLoader {
    /**
     * The context is used only to reach the notes and bookmarks database during the bookmark pass.
     */
    public final Context context;
    /**
     * load changes this parser's verseRange, and the bookmark pass reads its lastResult and
     * lastRange, so successive loads on one source share that state.
     */
    public final BibleText source;

    public VerseLoader(Context context, BibleText source) {
        this.context = context;
        this.source = source;
    }

    /**
     * The mode is written as its ordinal, so reordering LoadMode's constants changes how parcels
     * already written decode.
     */
    public static final class LoadInput implements Parcelable {
        public static final Parcelable.Creator<LoadInput> CREATOR = (Parcelable.Creator<LoadInput>) new Parcelable.Creator() {
            @Override
            public VerseLoader.LoadInput createFromParcel(Parcel parcel) {
                // The range is read before the mode ordinal, matching the order writeToParcel
                // uses.
                ParcelableBibleReference range = parcel.readParcelable(ParcelableBibleReference.class.getClassLoader());
                if (range != null) {
                    // values()[ordinal] maps the stored int back to a mode, and an int outside 0
                    // to 6 throws ArrayIndexOutOfBoundsException.
                    return new VerseLoader.LoadInput(range, VerseLoader.LoadMode.values()[parcel.readInt()]);
                }
                // A null range builds no input and throws a NullPointerException.
                Intrinsics.throwNpe();
                throw null;
            }

            @Override
            public VerseLoader.LoadInput[] newArray(int size) {
                return new VerseLoader.LoadInput[size];
            }
        };
        public final LoadMode mode;
        public final ParcelableBibleReference range;

        public LoadInput(ParcelableBibleReference range, LoadMode mode) {
            this.range = range;
            this.mode = mode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order of fields must stay the same as the order the creator reads them in.
            dest.writeParcelable(this.range, flags);
            dest.writeInt(this.mode.ordinal());
        }

        @Override
        public boolean equals(Object other) {
            // Two inputs are equal when they are the same object, or when both range and mode
            // match; areEqual also treats two nulls as equal.
            if (this != other) {
                if (other instanceof LoadInput) {
                    LoadInput loadInput = (LoadInput) other;
                    if (Intrinsics.areEqual(this.range, loadInput.range) && Intrinsics.areEqual(this.mode, loadInput.mode)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Stays consistent with equals by combining the same two fields and counting a null as
            // 0. For example, a null range and a null mode give 0*31+0 = 0.
            return (range != null ? range.hashCode() : 0) * 31 + (mode != null ? mode.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Input(range=" + this.range + ", mode=" + this.mode + ")";
        }
    }

    /**
     * The ordinals (VERSE 0 through RANGE 6) are what LoadInput stores in a Parcel.
     */
    public enum LoadMode {
        VERSE,
        VERSE_RANDOM,
        CHAPTER_FORWARD,
        CHAPTER_BACKWARD,
        CHAPTER,
        CHAPTERS,
        RANGE
    }

    public enum LoadResult {
        ERROR,
        INVALID_INPUT,
        SUCCESS,
        CHAPTER_DOES_NOT_EXIST,
        VERSE_DOES_NOT_EXIST,
        RANGE_DOES_NOT_EXIST,
        END_REACHED,
        START_REACHED
    }

    /**
     * Returns the result chosen by the mode branch. In RANGE mode it may also overwrite the
     * chapter of the caller's range.
     */
    public final LoadResult load(ParcelableBibleReference range, LoadMode mode) {
        LoadResult loadResult;
        switch (mode) {
            case VERSE:
                try {
                    ParaTextParser paraTextParser = (ParaTextParser) this.source;
                    // The bounds are stored on the parser before the existence checks below. A
                    // ParseException ends the branch with ERROR, and nothing is parsed.
                    paraTextParser.verseRange = paraTextParser.readVerseBounds(range);
                } catch (BibleText.ParseException e) {
                    Log.e("Bible App", "This error at: task_lookup should not happen", e);
                    loadResult = LoadResult.ERROR;
                    break;
                }
                // No start verse gives CHAPTER_DOES_NOT_EXIST, and a start verse with no end verse
                // gives VERSE_DOES_NOT_EXIST. Only when both exist is the range parsed, with 1 as
                // the second argument where the chapter modes pass 0.
                if (this.source.hasStartVerse()) {
                    if (this.source.hasEndVerse()) {
                        this.source.parse(range, 1);
                        loadResult = LoadResult.SUCCESS;
                        break;
                    } else {
                        loadResult = LoadResult.VERSE_DOES_NOT_EXIST;
                        break;
                    }
                } else {
                    loadResult = LoadResult.CHAPTER_DOES_NOT_EXIST;
                    break;
                }
            case VERSE_RANDOM:
                Intrinsics.throwNpe();
                throw null;
            case CHAPTER_FORWARD:
                // The copy leaves the caller's range unchanged while the target chapter is written
                // into it.
                ParcelableBibleReference parcelableBibleReference = new ParcelableBibleReference(range.book, range.chapter, range.verse, range.toChapter, range.toVerse);
                try {
                    ParaTextParser paraTextParser = (ParaTextParser) this.source;
                    paraTextParser.verseRange = paraTextParser.readVerseBounds(range);
                } catch (BibleText.ParseException e) {
                    Log.e("Bible App", "This error at: taskLookupForwardChapter should not happen", e);
                    loadResult = LoadResult.ERROR;
                    break;
                }
                if (this.source.hasStartVerse()) {
                    // When the end chapter is below getFirstChapter(), the chapter after
                    // range.chapter is loaded. For example, chapter 3 with toChapter 3 and
                    // getFirstChapter() 50 loads chapter 4 with SUCCESS. Otherwise chapter
                    // getFirstChapter() itself is loaded and END_REACHED is returned.
                    if (range.toChapter < this.source.getFirstChapter()) {
                        parcelableBibleReference.setChapter(range.chapter + 1);
                        parcelableBibleReference.setToChapter(range.chapter + 1);
                        parcelableBibleReference.setVerse(0);
                        // A verse span of 0 to 9999 takes in every verse numbered up to 9999, so
                        // the whole chapter is parsed.
                        parcelableBibleReference.setToVerse(9999);
                        this.source.parse(parcelableBibleReference, 0);
                        loadResult = LoadResult.SUCCESS;
                        break;
                    } else {
                        parcelableBibleReference.setChapter(this.source.getFirstChapter());
                        parcelableBibleReference.setToChapter(this.source.getFirstChapter());
                        parcelableBibleReference.setVerse(0);
                        parcelableBibleReference.setToVerse(9999);
                        this.source.parse(parcelableBibleReference, 0);
                        loadResult = LoadResult.END_REACHED;
                        break;
                    }
                } else {
                    // Unlike VERSE mode, a missing start verse reports INVALID_INPUT and parses
                    // nothing.
                    loadResult = LoadResult.INVALID_INPUT;
                    break;
                }
            case CHAPTER_BACKWARD:
                ParcelableBibleReference parcelableBibleReference2 = new ParcelableBibleReference(range.book, range.chapter, range.verse, range.toChapter, range.toVerse);
                try {
                    ParaTextParser paraTextParser = (ParaTextParser) this.source;
                    paraTextParser.verseRange = paraTextParser.readVerseBounds(range);
                } catch (BibleText.ParseException e) {
                    Log.e("Bible App", "This error at: taskLookupBackwardChapter should not happen", e);
                    loadResult = LoadResult.ERROR;
                    break;
                }
                if (this.source.hasStartVerse()) {
                    // For example, chapter 5 with toChapter 5 loads chapter 4 with SUCCESS. A
                    // toChapter of 1 or less loads chapter 1 from verse 1 and returns
                    // START_REACHED.
                    if (range.toChapter > 1) {
                        parcelableBibleReference2.setChapter(range.chapter - 1);
                        parcelableBibleReference2.setToChapter(range.chapter - 1);
                        parcelableBibleReference2.setVerse(0);
                        parcelableBibleReference2.setToVerse(9999);
                        this.source.parse(parcelableBibleReference2, 0);
                        loadResult = LoadResult.SUCCESS;
                        break;
                    } else {
                        parcelableBibleReference2.setChapter(1);
                        parcelableBibleReference2.setToChapter(1);
                        parcelableBibleReference2.setVerse(1);
                        parcelableBibleReference2.setToVerse(9999);
                        this.source.parse(parcelableBibleReference2, 0);
                        loadResult = LoadResult.START_REACHED;
                        break;
                    }
                } else {
                    loadResult = LoadResult.INVALID_INPUT;
                    break;
                }
            case CHAPTER:
                try {
                    ParaTextParser paraTextParser = (ParaTextParser) this.source;
                    paraTextParser.verseRange = paraTextParser.readVerseBounds(range);
                } catch (BibleText.ParseException e) {
                    Log.e("Bible App", "This error at: task_lookup should not happen", e);
                    loadResult = LoadResult.ERROR;
                    break;
                }
                // No start verse gives CHAPTER_DOES_NOT_EXIST. Otherwise the caller's range is
                // parsed as given, with 0.
                if (!this.source.hasStartVerse()) {
                    loadResult = LoadResult.CHAPTER_DOES_NOT_EXIST;
                    break;
                } else {
                    this.source.parse(range, 0);
                    loadResult = LoadResult.SUCCESS;
                    break;
                }
            case CHAPTERS:
                try {
                    // Works from the book alone, so the chapter and verse fields of the range are
                    // not used here. This mode also skips the bookmark pass.
                    this.source.readChapters(range.book);
                } catch (BibleText.ParseException e) {
                    e.printStackTrace();
                    Log.e("Bible App", "This error at: task_lookup_range should not happen", e);
                    loadResult = LoadResult.ERROR;
                    break;
                }
                loadResult = LoadResult.SUCCESS;
                break;
            case RANGE:
                try {
                    ParaTextParser paraTextParser = (ParaTextParser) this.source;
                    paraTextParser.verseRange = paraTextParser.readVerseBounds(range);
                    // When the requested chapter has no start verse, the caller's range is changed
                    // to chapter 1 and its bounds are read again. For example, chapter 60 becomes
                    // chapter 1. This mode only sets the bounds and never calls parse.
                    if (!this.source.hasStartVerse()) {
                        range.setChapter(1);
                        paraTextParser.verseRange = paraTextParser.readVerseBounds(range);
                    }
                } catch (BibleText.ParseException e) {
                    e.printStackTrace();
                    Log.e("Bible App", "This error at: task_lookup_range should not happen", e);
                    loadResult = LoadResult.ERROR;
                    break;
                }
                loadResult = LoadResult.SUCCESS;
                break;
            default:
                // Reached only if LoadMode gains a constant that no case above covers.
                throw new kotlin.NoWhenBranchMatchedException();
        }
        // Reads whatever lastResult the parser holds, so it also runs after ERROR or INVALID_INPUT
        // whenever an earlier load left a result.
        if (mode != LoadMode.VERSE && mode != LoadMode.CHAPTERS) {
            ParaTextParser parser = (ParaTextParser) this.source;
            BibleText.BibleTextData lastResult = parser.lastResult;
            if (lastResult != null) {
                ParcelableBibleReference lastRange = parser.lastRange;
                BookmarkHighlighter.applyBookmarks(this.context, lastResult, lastRange);
            }
        }
        return loadResult;
    }

    public static final class BookmarkHighlighter {
        /**
         * Builds a map from each bookmarked verse in the range's book and chapter to its colour,
         * then fetches the chapter's reference set. It then updates every LinkNode in the result
         * from those two lookups. Only range.chapter is queried, so a result spanning several
         * chapters is matched against that chapter alone.
         */
        public static final void applyBookmarks(Context context, BibleText.BibleTextData result, ParcelableBibleReference range) {
            new PerfTimer("Extra data fetch");
            NotesBookmarksDatabase databaseHelper = App.getDatabaseHelper(context);
            databaseHelper.open();
            Cursor cursor = null;
            ArrayMap<VerseRef, Integer> colorMap;
            try {
                // The book number and chapter are bound as string arguments to the two
                // placeholders.
                cursor = databaseHelper.requireDatabase().rawQuery("SELECT book, chapter, vers, color FROM bookmarks WHERE book=? AND chapter=?", new String[]{"" + range.book.number, "" + range.chapter});
                // The map is sized to the row count, so filling it needs no growth.
                colorMap = new ArrayMap<>(cursor.getCount());
                // An empty cursor makes moveToFirst return false, leaving the map empty so that
                // every link ends up unhighlighted.
                if (cursor.moveToFirst()) {
                    do {
                        colorMap.put(new VerseRef(cursor.getInt(cursor.getColumnIndex("book")), cursor.getInt(cursor.getColumnIndex("chapter")), cursor.getInt(cursor.getColumnIndex("vers"))), Integer.valueOf(cursor.getInt(cursor.getColumnIndex("color"))));
                    } while (cursor.moveToNext());
                }
            } finally {
                // The cursor is closed in the finally block even when reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            HashSet<VerseRef> referencesForChapter = databaseHelper.getReferencesForChapter(range);
            databaseHelper.close();
            // Only LinkNode entries are touched. Each one is reset, with highlight off and colour
            // 0, when its verse has no bookmark, which clears highlights left over from earlier
            // passes.
            for (TextNode node : result.nodes) {
                if (node instanceof LinkNode) {
                    LinkNode linkNode = (LinkNode) node;
                    // The lookup uses the link target's reference as the key, so it matches only
                    // when that reference equals the VerseRef built from the cursor row.
                    Integer color = colorMap.get(linkNode.target.reference);
                    if (color != null) {
                        linkNode.setHighlight(true);
                        linkNode.color = color;
                    } else {
                        linkNode.setHighlight(false);
                        linkNode.color = 0;
                    }
                    // Bit 2 of the flags is set when the verse is in the chapter's reference set
                    linkNode.flags = (byte) (referencesForChapter.contains(linkNode.target.reference) ? linkNode.flags | 2 : linkNode.flags & ~2);
                }
            }
        }
    }
}
