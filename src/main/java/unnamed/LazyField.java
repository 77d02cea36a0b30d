package unnamed;

/** A field of a message set, parsed only when read. */
public class LazyField extends LazyField2 {

    /** Its value is not read through a map entry. */
    public static void fail() {
        throw new UnsupportedOperationException("LazyField value is read from the field");
    }
}
