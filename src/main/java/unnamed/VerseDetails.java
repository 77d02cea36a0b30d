package unnamed;

/**
 * Immutable value holding a verse's note-reference flag, bookmark flag and bookmark color;
 * equality, hashing and text cover all three fields.
 */
public final class VerseDetails {
    public final boolean isBookmarked;
    public final boolean isReferencedInAnyNote;
    public final int bookmarkColor;

    @Override
    public boolean equals(Object other) {
        // The same reference short-circuits to true; otherwise all three fields must match.
        if (this != other) {
            if (other instanceof VerseDetails) {
                VerseDetails verseDetails = (VerseDetails) other;
                if (this.isReferencedInAnyNote == verseDetails.isReferencedInAnyNote) {
                    if (this.isBookmarked == verseDetails.isBookmarked) {
                        if (this.bookmarkColor == verseDetails.bookmarkColor) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int referenced = this.isReferencedInAnyNote ? 1 : 0;
        // Each boolean counts as 1 or 0, giving (r*31 + b)*31 + color; referenced, bookmarked and
        // color 5 give (31+1)*31+5 = 997.
        int result = (referenced != 0 ? 1 : referenced) * 31;
        int bookmarked = this.isBookmarked ? 1 : 0;
        return (result + (bookmarked == 0 ? bookmarked : 1)) * 31 + this.bookmarkColor;
    }

    @Override
    public String toString() {
        // For example, it yields VerseDetails(isReferencedInAnyNote=true, isBookmarked=false,
        // bookmarkColor=0).
        return StringBuilderUtil.of("VerseDetails(isReferencedInAnyNote=").append(this.isReferencedInAnyNote).append(", isBookmarked=").append(this.isBookmarked)
                .append(", bookmarkColor=").append(this.bookmarkColor).append(")").toString();
    }

    /**
     * The parameters take the note flag first, which differs from the field declaration order, so
     * callers must pass arguments in this order.
     */
    public VerseDetails(boolean isReferencedInAnyNote, boolean isBookmarked, int bookmarkColor) {
        this.isReferencedInAnyNote = isReferencedInAnyNote;
        this.isBookmarked = isBookmarked;
        this.bookmarkColor = bookmarkColor;
    }
}
