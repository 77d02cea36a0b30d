package unnamed;

/**
 * A map kept as a linked list of its entries in the order added, under its short name: a(k) the
 * entry of k, a(k, v) adds an entry, b(k, v) adds one unless k has one (then gives its value).
 */
public class l4<K, V> {
    public c<K, V> start;
    public c<K, V> end;
    public int size;

    public c<K, V> a(K k) {
        c<K, V> entry = start;
        while (entry != null && !entry.e.equals(k)) {
            entry = entry.next;
        }
        return entry;
    }

    public c<K, V> a(K k, V v) {
        c<K, V> entry = new c<>(k, v);
        size++;
        if (end == null) {
            start = entry;
        } else {
            end.next = entry;
            entry.previous = end;
        }
        end = entry;
        return entry;
    }

    public V b(K k, V v) {
        c<K, V> entry = a(k);
        if (entry != null) {
            return entry.f;
        }
        a(k, v);
        return null;
    }

    public V remove(K k) {
        c<K, V> entry = a(k);
        if (entry == null) {
            return null;
        }
        size--;
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            start = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            end = entry.previous;
        }
        return entry.f;
    }
}
