package unnamed;

/** Helps a MapEntrySet with its entries. */
public final class MapEntryHelper {
}
