package unnamed;

/** An entry of an l4 map, under its short name: e the key, f the value, in the order added. */
public class c<K, V> {
    public final K e;
    public final V f;
    public c<K, V> next;
    public c<K, V> previous;

    public c(K e, V f) {
        this.e = e;
        this.f = f;
    }
}
