/*
 * Scans from the start and compares with equals, treating two nulls as equal, so a null value
 * finds the first null element.
 */
package unnamed;

/**
 * Lookups in arrays.
 */
public final class ArrayLookup {

    private ArrayLookup() {
    }

    /**
     * The index of the first element equal to the value, or -1.
     */
    public static int indexOf(Object[] array, Object value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null ? value == null : array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
