/*
 * Exposes the entries of a MapBacking as a set, and every operation reads or changes the map
 * directly. Each entry is looked up by key and then matched on value.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapEntrySet extends AbstractSet {
    public final MapBacking backingMap;

    public MapEntrySet(MapBacking backingMap, MapEntryHelper helper) {
        super();
        this.backingMap = backingMap;
    }

    @Override
    public boolean add(Object o) {
        Map.Entry entry = (Map.Entry) o;
        // If the key is present with a different value, contains is false, so put replaces that
        // value and returns true while size stays the same.
        if (!this.contains(entry)) {
            this.backingMap.put((Comparable) entry.getKey(), entry.getValue());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void clear() {
        this.backingMap.clear();
    }

    @Override
    public boolean contains(Object o) {
        Map.Entry entry = (Map.Entry) o;
        Object v = this.backingMap.get(entry.getKey());
        Object v2 = entry.getValue();
        // Values match when both are the same reference or equals holds, so two null values match.
        return v == v2 || v != null && v.equals(v2);
    }

    @Override
    public Iterator iterator() {
        return new HybridMapIterator(this.backingMap, null);
    }

    @Override
    public boolean remove(Object o) {
        Map.Entry entry = (Map.Entry) o;
        // An entry is removed only when its key maps to an equal value; a key with another value
        // is left alone and false is returned.
        if (this.contains(entry)) {
            this.backingMap.remove(entry.getKey());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int size() {
        return this.backingMap.size();
    }
}
