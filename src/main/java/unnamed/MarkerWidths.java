/*
 * Factors of the paint's text size; NORMAL makes the marker one text size wide.
 */
package unnamed;

/**
 * Widths of the note marker, as a fraction of the text size.
 */
public final class MarkerWidths {
    public static final float THIN = 0.6f;
    public static final float NORMAL = 1f;

    private MarkerWidths() {
    }
}
