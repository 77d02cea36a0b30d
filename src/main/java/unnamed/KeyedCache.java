package unnamed;

import java.util.HashMap;

public class KeyedCache<K, V> extends l4<K, V> {

    public HashMap<K, c<K, V>> map = new HashMap<>();

    /**
     * Stores an entry only if the key is absent. Otherwise the existing value is returned
     * unchanged.
     */
    @Override
    public V b(K k, V v) {
        c<K, V> current = map.get(k);
        if (current != null) {
            return current.f;
        }
        map.put(k, a(k, v));
        return null;
    }

    @Override
    public c<K, V> a(K k) {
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
