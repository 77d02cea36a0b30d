/*
 * Adds a hash index from key to list entry on top of the linked map, so get and contains never
 * walk the list. Insert and remove change both structures together.
 */
package unnamed;

import java.util.HashMap;

public class KeyedCache<K, V> extends LinkedMap<K, V> {

    public HashMap<K, LinkedMapEntry<K, V>> map = new HashMap<>();

    @Override
    public V putIfAbsent(K k, V v) {
        LinkedMapEntry<K, V> current = map.get(k);
        if (current != null) {
            return current.value;
        }
        // The entry returned by the list insert is the one indexed.
        map.put(k, put(k, v));
        return null;
    }

    @Override
    public LinkedMapEntry<K, V> get(K k) {
        return map.get(k);
    }

    public boolean contains(K key) {
        return map.containsKey(key);
    }

    @Override
    public V remove(K k) {
        V v = super.remove(k);
        map.remove(k);
        return v;
    }
}
