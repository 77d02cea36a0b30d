package unnamed;

/** A field of a message set, parsed only when read. */
public class LazyField extends LazyField2 {
}
