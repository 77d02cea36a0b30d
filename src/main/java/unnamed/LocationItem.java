/*
 * An immutable pair of a verse location and the line shown for it in a list.
 */
package unnamed;

/**
 * A location in a list, with the line that describes it.
 */
public final class LocationItem {

    public final VerseRef location;
    public final String description;

    public LocationItem(VerseRef location, String description) {
        this.location = location;
        this.description = description;
    }
}
