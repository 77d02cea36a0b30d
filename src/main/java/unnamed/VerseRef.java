/*
 * Parcelable book, chapter and verse reference. The book-based constructors and the setters clamp
 * chapter and verse to 1..9999, while the copy and Parcel constructors take values unchanged.
 * serialize and deserialize convert to and from a "book;chapter;verse" string of numbers, and
 * equals and hashCode use all three fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class VerseRef implements Parcelable {
    /**
     * Chapter and verse 9999 are the highest values clamp allows.
     */
    public static VerseRef DEFAULT = new VerseRef(BibleBook.GENISIS, 9999, 9999);

    public BibleBook book;
    public int chapter; // Starts at 1
    public int verse;   // Starts at 1

    /**
     * Example: book number 1, chapter 3, verse 16 gives "1;3;16"; a null ref or book throws a
     * NullPointerException.
     */
    public static String serialize(VerseRef data) {
        return data.book.number + ";" + data.chapter + ";" + data.verse;
    }

    public static VerseRef deserialize(String serializedData) {
        if (serializedData == null) return null;

        // Split into [0]book, [1]chapter, [2]verse
        String[] c = serializedData.split(";");
        // Non-numeric parts throw NumberFormatException, a kind of IllegalArgumentException, and
        // fewer than three parts throw ArrayIndexOutOfBoundsException; both give null. Parts after
        // the third are ignored, and "1;0;20000" yields chapter 1, verse 9999 through clamp.
        try {
            return new VerseRef(Integer.parseInt(c[0]),
                    Integer.parseInt(c[1]),
                    Integer.parseInt(c[2]));
        } catch (IndexOutOfBoundsException | IllegalArgumentException ignore) {
        }

        return null;
    }

    public VerseRef(BibleBook book, int chapter, int verse) {
        this.book = book;
        this.verse = clamp(verse);
        this.chapter = clamp(chapter);
    }

    public VerseRef(int bookNumber, int chapter, int verse) {
        this(BibleBook.fromNumber(bookNumber), chapter, verse);
    }

    public VerseRef(VerseRef verseRef) {
        this.book = verseRef.book;
        this.chapter = verseRef.chapter;
        this.verse = verseRef.verse;
    }

    /**
     * Example: 0 becomes 1, 10000 becomes 9999, 42 stays 42.
     */
    public static int clamp(int value) {
        if(value < 1 ) {
            return 1;
        }
        else if(value > 9999) {
            return 9999;
        }
        else {
            return value;
        }
    }

    public void setChapter(int chapter) {
        this.chapter = clamp(chapter);
    }

    public void setVerse(int verse) {
        this.verse = clamp(verse);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        VerseRef other = (VerseRef) o;
        // Books are compared by reference, not with equals.
        if (book != other.book) return false;
        if (chapter != other.chapter) return false;
        return verse == other.verse;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((book == null) ? 0 : book.hashCode());
        result = prime * result + chapter;
        result = prime * result + verse;
        return result;
    }

    @Override
    public String toString() {
        return book + " " + chapter + ": " + verse;
    }

    public static final Creator<VerseRef> CREATOR = new Creator<VerseRef>() {
        @Override
        public VerseRef createFromParcel(Parcel source) {
            return new VerseRef(source);
        }

        @Override
        public VerseRef[] newArray(int size) {
            return new VerseRef[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(book, flags);
        dest.writeInt(chapter);
        dest.writeInt(verse);
    }

    /**
     * Reads book, chapter and verse in the order writeToParcel writes them, so both methods must
     * change together; values are not clamped here.
     */
    public VerseRef(Parcel in) {
        book = in.readParcelable(BibleBook.class.getClassLoader());
        chapter = in.readInt();
        verse = in.readInt();
    }
}
