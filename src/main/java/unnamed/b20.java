package unnamed;

/** The default flags of z10. */
public final class b20 implements c20 {
}
