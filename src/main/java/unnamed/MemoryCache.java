/*
 * Keeps loaded objects in one hash map under their string keys; get, put and clear all lock on the
 * cache itself, so calls from different threads run one at a time.
 */
package unnamed;

import java.util.HashMap;

/**
 * In-memory cache of loaded objects by key; the app empties it when memory runs low.
 */
public final class MemoryCache {

    public final HashMap<String, Object> entries = new HashMap<>();

    /**
     * A key that was never put, or was put before the last clear, gives null.
     */
    public synchronized Object get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }

    public synchronized void clear() {
        entries.clear();
    }
}
