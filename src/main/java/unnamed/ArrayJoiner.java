/*
 * Builds the joined string with one StringBuilder, putting a comma before every element but the
 * first. Each element is appended by its string form, so a null element appears as "null".
 */
package unnamed;

/**
 * Joins array elements into one comma separated string, as used in SQL IN lists.
 */
public final class ArrayJoiner {

    private ArrayJoiner() {
    }

    /**
     * E.g. [3, 5, 9] gives "3,5,9"; an empty array gives "".
     */
    public static String join(Object[] items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }
}
