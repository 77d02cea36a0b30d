package unnamed;

import android.os.Parcel;

/**
 * A heading among the verses of a parsed text, so that search finds it too. It has no reference
 * or number; value is its text.
 */
public final class BibleDataTitle extends BibleDataVerse {
    public final String value;

    public BibleDataTitle(String text) {
        super(null, "", text);
        this.value = text;
    }

    @Override
    public String getType() {
        return "title";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Creator<BibleDataTitle> CREATOR = new Creator<BibleDataTitle>() {
        @Override
        public BibleDataTitle createFromParcel(Parcel source) {
            return new BibleDataTitle(source.readString());
        }

        @Override
        public BibleDataTitle[] newArray(int size) {
            return new BibleDataTitle[size];
        }
    };
}
