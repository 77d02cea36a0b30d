/*
 * Models a heading as a verse whose type is "title", with no reference and an empty number until
 * setLocation places it; value keeps the text it was built with.
 */
package unnamed;

import android.os.Parcel;

/**
 * A heading among the verses of a parsed text, so that search finds it too. It has no number;
 * its reference is where it stands in the text, set by the parser. value is its text.
 */
public final class BibleDataTitle extends BibleDataVerse {
    public final String value;

    public BibleDataTitle(String text) {
        super(null, "", text);
        this.value = text;
    }

    public BibleDataTitle(Parcel in) {
        super(in);
        // Read after super has filled text from the parcel, so value matches the written text.
        this.value = text;
    }

    /**
     * Places the heading at the chapter and verse it stands at, so that a search result opens there.
     */
    public void setLocation(VerseRef location) {
        // All four aliases are set together, as the base constructor does, so readers of any of
        // them agree.
        this.reference = this.verseRef = this.location = this.id = location;
    }

    @Override
    public String getType() {
        return "title";
    }

    public static final Creator<BibleDataTitle> CREATOR = new Creator<BibleDataTitle>() {
        @Override
        public BibleDataTitle createFromParcel(Parcel source) {
            return new BibleDataTitle(source);
        }

        @Override
        public BibleDataTitle[] newArray(int size) {
            return new BibleDataTitle[size];
        }
    };
}
