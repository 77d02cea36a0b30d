/*
 * A doubly linked entry list with start and end pointers, both null when it is empty. get walks
 * from start comparing keys with equals, so its cost grows with size. put always appends without
 * looking for the key; only putIfAbsent checks, and it returns null when it added an entry.
 */
package unnamed;

/**
 * A map kept as a linked list of its entries in the order added: get(k) the entry of k, put(k, v)
 * adds an entry, putIfAbsent(k, v) adds one unless k has one (then gives its value).
 */
public class LinkedMap<K, V> {
    public LinkedMapEntry<K, V> start;
    public LinkedMapEntry<K, V> end;
    public int size;

    public LinkedMapEntry<K, V> get(K k) {
        LinkedMapEntry<K, V> entry = start;
        while (entry != null && !entry.key.equals(k)) {
            entry = entry.next;
        }
        return entry;
    }

    public LinkedMapEntry<K, V> put(K k, V v) {
        LinkedMapEntry<K, V> entry = new LinkedMapEntry<>(k, v);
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

    public V putIfAbsent(K k, V v) {
        LinkedMapEntry<K, V> entry = get(k);
        if (entry != null) {
            return entry.value;
        }
        put(k, v);
        return null;
    }

    public V remove(K k) {
        LinkedMapEntry<K, V> entry = get(k);
        if (entry == null) {
            return null;
        }
        // Unlinking patches the neighbours: removing B from A, B, C links A to C. A removed first
        // or last entry moves start or end instead.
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
        return entry.value;
    }
}
