/*
 * Parcelable text node holding a fixed number and an optional text string. It is written to a
 * Parcel as the int followed by the string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextRun implements TextNode, Parcelable {
    public final int number;
    public String text;

    public TextRun(int number) {
        this.number = number;
    }

    /**
     * Reads must follow the order used in writeToParcel; swapping them would misread the stream.
     */
    private TextRun(Parcel parcel) {
        this.number = parcel.readInt();
        this.text = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.number);
        parcel.writeString(this.text);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<TextRun> CREATOR = new Creator() {
        public TextRun createFromParcel(Parcel parcel) {
            return new TextRun(parcel);
        }

        public TextRun[] newArray(int size) {
            return new TextRun[size];
        }
    };
}
