package unnamed;

/** Supplier of one fixed instance, under its short name. */
public final class bv<T> implements xu<T> {
    public final T a;

    public bv(T a) {
        this.a = a;
    }

    @Override
    public final T a() {
        return a;
    }
}
