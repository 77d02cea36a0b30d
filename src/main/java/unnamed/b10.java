package unnamed;

/** The default flags of z00. */
public final class b10 implements y00 {
}
