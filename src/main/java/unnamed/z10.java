package unnamed;

/**
 * a() returns what the provider built over b20 gives. One shared instance is created when the
 * class loads.
 */
public final class z10 implements xu {
    public static z10 instance = new z10();
    public final xu<c20> provider;

    public z10() {
        b20 source = new b20();
        bv supplier = new bv<>(source);
        this.provider = ie.a(supplier);
    }

    @Override
    public final Object a() {
        return this.provider.a();
    }
}
