/*
 * Holds a chapter's fixed number and a label that stays null until set; getTitle returns that
 * label unchanged.
 */
package unnamed;

/**
 * A chapter of a book, with the label a "\cp" line gives it, if any.
 */
public final class Chapter {
    public final int number;
    public String label;

    public Chapter(int number) {
        this.number = number;
    }

    /**
     * The label, or null when the chapter is shown by its number.
     */
    public String getTitle() {
        return label;
    }
}
