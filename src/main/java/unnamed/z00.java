package unnamed;

/**
 * a() returns what the provider built over b10 gives. One shared instance is created when the
 * class loads.
 */
public final class z00 implements xu {
    public static z00 instance = new z00();
    public final xu<y00> provider;

    public z00() {
        b10 source = new b10();
        bv supplier = new bv<>(source);
        this.provider = ie.a(supplier);
    }

    @Override
    public final Object a() {
        return this.provider.a();
    }
}
