/*
 * Specialises Flag for booleans: convert keeps Boolean values, parses strings and returns null for
 * any other type.
 */
package unnamed;

/** A boolean flag; ofLong makes the long flag that names a boolean flag's experiment. */
public final class BooleanFlag<T> extends Flag<T> {

    public BooleanFlag(FlagSource source, String name, T defaultValue) {
        super(source, name, defaultValue, null);
    }

    public static BooleanFlag<Boolean> create(FlagSource source, String name, boolean defaultValue) {
        return new BooleanFlag<>(source, name, defaultValue);
    }

    public static LongFlag ofLong(FlagSource source, String name, long defaultValue) {
        return new LongFlag(source, name, defaultValue);
    }

    @Override
    public final Object convert(Object obj) {
        if (obj instanceof Boolean) {
            return obj;
        }
        // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" become
        // false.
        return obj instanceof String ? Boolean.valueOf((String) obj) : null;
    }
}
