/*
 * Carries a header object and a list of verse items through an Android Parcel. writeToParcel
 * writes the list and then the header, and the Parcel constructor reads them back in that same
 * order, so the two must always change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ItemListParcel implements Parcelable {
    /**
     * Android uses this creator to rebuild instances and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<ItemListParcel> CREATOR = new Parcelable.Creator<ItemListParcel>() {
        @Override
        public ItemListParcel createFromParcel(Parcel source) {
            return new ItemListParcel(source);
        }

        @Override
        public ItemListParcel[] newArray(int size) {
            return new ItemListParcel[size];
        }
    };
    public final BibleBook header;
    public List<BibleDataVerse> items;

    @Override
    public int describeContents() {
        return 0;
    }

    public ItemListParcel(Parcel in) {
        this.items = new ArrayList<>();
        // readList fills the existing list, using the verse class's loader to resolve the element
        // types.
        in.readList(this.items, BibleDataVerse.class.getClassLoader());
        this.header = in.readParcelable(BibleBook.class.getClassLoader());
    }

    /**
     * Keeps the caller's list reference, so the caller's later changes to that list show through
     * items.
     */
    public ItemListParcel(BibleBook header, List<BibleDataVerse> items) {
        this.items = new ArrayList<>();
        this.items = items;
        this.header = header;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.items);
        dest.writeParcelable(this.header, flags);
    }
}
