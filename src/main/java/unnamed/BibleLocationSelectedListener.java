package unnamed;

/**
 * An activity told of a location picked in a dialog (scripture picker, reading tips).
 */
public interface BibleLocationSelectedListener {

    /**
     * @param openRead true to open the location in the reader at once.
     */
    void onLocationSelected(VerseRef location, boolean openRead);
}
