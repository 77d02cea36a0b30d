package unnamed;

/** Supplier of one value, under its short name. */
public interface xu<T> {
    T a();
}
