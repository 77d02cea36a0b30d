/*
 * Holds one verse and passes between components as a Parcelable: writeToParcel stores the
 * reference, number and text, and the Parcel constructor reads them back in that order through the
 * main constructor, which fills the alias fields. Subclasses reuse the same parcel layout and
 * change getType.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One verse of a parsed text: its reference, its number label ("3" or "3-5") and its text, to
 * which later poetry, paragraph and list lines are appended after a newline.
 */
public class BibleDataVerse implements Parcelable {

    /**
     * The verse's reference. Callers read it under each of these names; all hold the same object.
     */
    public VerseRef reference;
    /**
     * These fields are not final, so assigning one later leaves the other three unchanged;
     * BibleDataTitle.setLocation sets all four at once.
     */
    public VerseRef verseRef;
    public VerseRef location;
    public VerseRef id;

    /**
     * The number label as written, e.g. "3-5"; label holds the same string.
     */
    public final String number;
    public final String label;
    public String text;

    public BibleDataVerse(VerseRef reference, String number, String text) {
        this.reference = this.verseRef = this.location = this.id = reference;
        this.number = this.label = number;
        this.text = text;
    }

    public BibleDataVerse(Parcel in) {
        this(in.readParcelable(VerseRef.class.getClassLoader()), in.readString(), in.readString());
    }

    /**
     * "verse", or "title" for a heading.
     */
    public String getType() {
        return "verse";
    }

    @Override
    public String toString() {
        return reference + " " + text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // label is not written, because it is rebuilt from number on reading; the write order must
        // stay reference, number, text to match the reading constructor.
        dest.writeParcelable(reference, flags);
        dest.writeString(number);
        dest.writeString(text);
    }

    public static final Creator<BibleDataVerse> CREATOR = new Creator<BibleDataVerse>() {
        @Override
        public BibleDataVerse createFromParcel(Parcel source) {
            return new BibleDataVerse(source);
        }

        @Override
        public BibleDataVerse[] newArray(int size) {
            return new BibleDataVerse[size];
        }
    };
}
