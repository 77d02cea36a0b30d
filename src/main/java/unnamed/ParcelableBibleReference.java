package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link VerseRef} that also holds the chapter and verse the reference extends to.
 */
public final class ParcelableBibleReference extends VerseRef {

    public static final Parcelable.Creator<ParcelableBibleReference> CREATOR = new Parcelable.Creator<ParcelableBibleReference>() {
        @Override
        public ParcelableBibleReference createFromParcel(Parcel source) {
            return new ParcelableBibleReference(source);
        }

        @Override
        public ParcelableBibleReference[] newArray(int size) {
            return new ParcelableBibleReference[size];
        }
    };

    /**
     * Range rule kept by every constructor and setter shown: toChapter >= chapter, and when
     * toChapter == chapter, toVerse >= verse.
     */
    public int toChapter;
    public int toVerse;

    /**
     * Starts at 1:1, with the range end equal to the start.
     */
    public ParcelableBibleReference(BibleBook book) {
        super(book, 1, 1);
        toChapter = chapter;
        toVerse = verse;
    }

    /**
     * toChapter and toVerse are read after what VerseRef(Parcel) consumes. writeToParcel() must
     * therefore write book, chapter and verse first, in that order.
     */
    public ParcelableBibleReference(Parcel source) {
        super(source);
        toChapter = source.readInt();
        toVerse = source.readInt();
    }

    /**
     * Create {@link ParcelableBibleReference} instance with to chapter and to verse set to the
     * current chapter and verse.
     *
     * @param book the bible book.
     * @param chapter the new bible chapter.
     * @param verse the new bible verse.
     */
    public ParcelableBibleReference(BibleBook book, int chapter, int verse) {
        super(book, chapter, verse);
        toChapter = this.chapter;
        toVerse = this.verse;
    }

    /**
     * @param book the bible book.
     * @param chapter the new bible chapter.
     * @param verse the new bible verse.
     *
     * @param toChapter the new to bible chapter.
     * @param toVerse the new to bible verse.
     */
    public ParcelableBibleReference(BibleBook book, int chapter, int verse, int toChapter, int toVerse) {
        super(book, chapter, verse);
        // Both ends are clamped, then raised to the start if they would fall before it. Example:
        // 3:5 with end 2:1 becomes 3:5 to 3:5.
        this.toChapter = clamp(toChapter);
        this.toVerse = clamp(toVerse);

        if(this.toChapter < chapter) {
            this.toChapter = chapter;
        }

        if(this.toChapter == chapter && this.toVerse < verse) {
            this.toVerse = verse;
        }
    }

    @Override
    public void setChapter(int chapter) {
        this.chapter = clamp(chapter);

        // Moving the start past the range end pushes toChapter forward with it.
        if(chapter > toChapter) {
            toChapter = chapter;
        }

        // With both ends in one chapter, toVerse is raised to the verse as in setVerse.
        if(this.chapter == toChapter && verse > toVerse) {
            toVerse = verse;
        }
    }

    @Override
    public void setVerse(int verse) {
        this.verse = clamp(verse);

        if(chapter == toChapter && verse > toVerse) {
            toVerse = verse;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(book, flags);
        dest.writeInt(chapter);
        dest.writeInt(verse);
        dest.writeInt(toChapter);
        dest.writeInt(toVerse);
    }

    /**
     * An end chapter before the start is snapped to the start chapter.
     */
    public void setToChapter(int chapter) {
        this.toChapter = clamp(chapter);

        if(toChapter < this.chapter) {
            toChapter = this.chapter;
        }
    }

    public void setToVerse(int verse) {
        this.toVerse = clamp(verse);

        if(toChapter == chapter && toVerse < this.verse) {
            toVerse = this.verse;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two references are equal only when their range ends match as well.
        if(super.equals(obj)) {
            if(!(obj instanceof ParcelableBibleReference)) {
                return false;
            } else {
                ParcelableBibleReference reference = (ParcelableBibleReference)obj;
                return reference.toChapter == toChapter && reference.toVerse == toVerse;
            }
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return super.toString() + " - " + toChapter + ": " + toVerse;
    }

    /**
     * Format "book;chapter;verse;toChapter;toVerse". Example: book 1, 2:3 to 2:7 gives
     * "1;2;3;2;7". Must stay in step with deserialize().
     */
    public static String serialize(ParcelableBibleReference reference) {
        StringBuilder builder = new StringBuilder();
        builder.append(reference.book.number).append(";")
               .append(reference.chapter).append(";")
               .append(reference.verse).append(";")
               .append(reference.toChapter).append(";")
               .append(reference.toVerse);

        return builder.toString();
    }

    /**
     * Returns null for null input, for fewer than five fields, and for non-numeric fields, since
     * NumberFormatException is an IllegalArgumentException. Fields past the fifth are ignored.
     */
    public static ParcelableBibleReference deserialize(String data) {
        if(data == null) {
            return null;
        }

        String[] array = data.split(";");
        ParcelableBibleReference reference;

        try {
            int b = Integer.parseInt(array[0]);
            int c = Integer.parseInt(array[1]);
            int v = Integer.parseInt(array[2]);

            int tc = Integer.parseInt(array[3]);
            int tv = Integer.parseInt(array[4]);

            BibleBook book = BibleBook.fromNumber(b);
            reference = new ParcelableBibleReference(book, c, v, tc, tv);

        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            return null;
        }

        return reference;
    }
}
