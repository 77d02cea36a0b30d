/*
 * Loads references through a VerseLoader that shares its ParaTextParser. After each load, the test
 * reads parser.lastResult to see the range and verses that were actually parsed. The bundled text
 * has Genesis 1 with verses 1-6 and Genesis 2 with verses 1-3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.syretra.jongbloed.library.AppTest;

import java.util.ArrayList;

/**
 * The reader's loads on the placeholder USFM: ranges, chapter labels and the status of what is
 * missing.
 */
public class ReadLoaderTest extends AppTest {

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The cast exposes lastResult; passing the same instance to the loader makes its parses
     * visible there.
     */
    final ParaTextParser parser = (ParaTextParser) ScriptureUtils.createVerseRepository(context);
    final VerseLoader loader = new VerseLoader(context, parser);

    /**
     * Builds a start-to-end reference and loads it in the given mode.
     */
    VerseLoader.LoadResult load(BibleBook book, int chapter, int verse, int toChapter, int toVerse, VerseLoader.LoadMode mode) {
        return loader.load(new ParcelableBibleReference(book, chapter, verse, toChapter, toVerse), mode);
    }

    @Test
    public void verseRangeEndsAtTheEndOfItsChapter() {
        assertEquals(VerseLoader.LoadResult.SUCCESS, load(BibleBook.GENISIS, 1, 5, 1, 40, VerseLoader.LoadMode.VERSE));
        // The requested end 1:40 is clamped to verse 6, the last of chapter 1, so 1:5-6 yields two
        // verses.
        assertEquals(6, parser.lastResult.range.toVerse);
        assertEquals(2, parser.lastResult.verses.size());
        // An end chapter that does not exist stops the range at the end of the start chapter.
        assertEquals(VerseLoader.LoadResult.SUCCESS, load(BibleBook.GENISIS, 2, 2, 7, 1, VerseLoader.LoadMode.VERSE));
        // Chapter 7 does not exist, so 2:2-7:1 becomes 2:2-2:3.
        assertEquals(2, parser.lastResult.range.toChapter);
        assertEquals(3, parser.lastResult.range.toVerse);
        // Moving the start into the end's chapter keeps the end at or after the start.
        ParcelableBibleReference range = new ParcelableBibleReference(BibleBook.GENISIS, 1, 10, 2, 3);
        // Moving the start to 2:10 puts it after the old end 2:3, so the end is raised to verse
        // 10.
        range.setChapter(2);
        assertEquals(10, range.toVerse);
    }

    @Test
    public void chapterLabelsComeFromCp() {
        ArrayList<Chapter> chapters = parser.readChapters(BibleBook.GENISIS);
        assertEquals(2, chapters.size());
        assertEquals("I", chapters.get(0).label);
        assertEquals("II", chapters.get(1).label);
        assertEquals(2, parser.findLastVerse(BibleBook.GENISIS, "II"));
    }

    @Test
    public void missingBookChapterOrVerseGiveTheirStatus() {
        assertEquals(VerseLoader.LoadResult.CHAPTER_DOES_NOT_EXIST, load(BibleBook.JOHN, 9, 1, 9, 9999, VerseLoader.LoadMode.CHAPTER));
        assertEquals(VerseLoader.LoadResult.VERSE_DOES_NOT_EXIST, load(BibleBook.JOHN, 3, 17, 3, 17, VerseLoader.LoadMode.VERSE));
        // Tobit is not in this edition's files: the read fails.
        assertEquals(VerseLoader.LoadResult.ERROR, load(BibleBook.TOBIT, 1, 1, 1, 9999, VerseLoader.LoadMode.CHAPTER));
        // The raw parse status codes match the loads above: 1 for a missing chapter, 2 for a book
        // with no file.
        assertEquals(1, parser.parse(new ParcelableBibleReference(BibleBook.JOHN, 9, 1, 9, 9999), 0).status);
        assertEquals(2, parser.parse(new ParcelableBibleReference(BibleBook.TOBIT, 1, 1, 1, 9999), 0).status);
    }
}
