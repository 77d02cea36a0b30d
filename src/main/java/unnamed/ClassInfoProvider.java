package unnamed;

/**
 * Looks up class info by Class. hasClassInfo lets callers check for presence before asking for the
 * info.
 */
public interface ClassInfoProvider {
    /**
     * Get the class info for a type.
     *
     * @param type Type to get the class info for
     * @return Class info for the type
     */
    Resource getClassInfo(Class<?> type);

    /**
     * Check whether a type has class info.
     *
     * @param type Type to check
     * @return True if there is class info
     */
    boolean hasClassInfo(Class<?> type);
}
