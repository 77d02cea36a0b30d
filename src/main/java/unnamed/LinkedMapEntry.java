/*
 * Key and value are fixed at construction; LinkedMap sets next and previous as it links or unlinks
 * the entry, and leaves them null at the ends.
 */
package unnamed;

/** An entry of a LinkedMap: its key and value, in the order added. */
public class LinkedMapEntry<K, V> {
    public final K key;
    public final V value;
    public LinkedMapEntry<K, V> next;
    public LinkedMapEntry<K, V> previous;

    public LinkedMapEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
