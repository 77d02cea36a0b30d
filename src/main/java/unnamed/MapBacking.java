/*
 * A sorted map on Comparable keys, held to these invariants: entryList is sorted and has at most
 * maxArraySize entries, and every tree key is greater than every list key. The tree also holds
 * entries only while the list is full. put keeps this by pushing the list's last entry into the
 * tree when a new key must enter a full list. removeArrayEntryAt keeps it by pulling the tree's
 * smallest entry back onto the list's end.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A map sorted by key that keeps its first entries in a sorted list and the others in a tree.
 */
public class MapBacking extends AbstractMap<Comparable, Object> {
    public final int maxArraySize;
    public final List<Map.Entry<Comparable, Object>> entryList = new ArrayList<>();
    public final TreeMap<Comparable, Object> overflowEntries = new TreeMap<>();
    public boolean immutable;

    public MapBacking(int maxArraySize) {
        this.maxArraySize = maxArraySize;
    }

    public static void checkMutable(MapBacking map) {
        // Once immutable is true, every mutator below throws; get and size still work.
        if (map.immutable) {
            throw new UnsupportedOperationException();
        }
    }

    /** Where key stands in the list, or -(insertion point) - 1. */
    public int indexOf(Object key) {
        // A binary search: with list keys 2, 5, 9 and key 7 it ends with low 2 and returns -3.
        int low = 0;
        int high = entryList.size() - 1;
        while (low <= high) {
            // The unsigned shift gives the right middle even when low + high overflows int.
            int mid = (low + high) >>> 1;
            int cmp = ((Comparable) key).compareTo(entryList.get(mid).getKey());
            if (cmp == 0) {
                return mid;
            }
            if (cmp < 0) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return -(low + 1);
    }

    @Override
    public Object get(Object key) {
        int index = indexOf(key);
        return index >= 0 ? entryList.get(index).getValue() : overflowEntries.get(key);
    }

    @Override
    public Object put(Comparable key, Object value) {
        checkMutable(this);
        int index = indexOf(key);
        if (index >= 0) {
            // SimpleEntry.setValue returns the old value, as Map.put requires.
            return entryList.get(index).setValue(value);
        }
        // With maxArraySize 3 and list 2, 5, 9, key 7 gets insert 2, so 9 moves to the tree and
        // the list becomes 2, 5, 7. Key 12 gets insert 3 and goes straight to the tree.
        int insert = -(index + 1);
        if (insert >= maxArraySize) {
            return overflowEntries.put(key, value);
        }
        if (entryList.size() == maxArraySize) {
            Map.Entry<Comparable, Object> last = entryList.remove(maxArraySize - 1);
            overflowEntries.put(last.getKey(), last.getValue());
        }
        entryList.add(insert, new SimpleEntry<>(key, value));
        return null;
    }

    public Object removeArrayEntryAt(int index) {
        checkMutable(this);
        Object removed = entryList.remove(index).getValue();
        if (!overflowEntries.isEmpty()) {
            Map.Entry<Comparable, Object> first = overflowEntries.pollFirstEntry();
            entryList.add(new SimpleEntry<>(first.getKey(), first.getValue()));
        }
        return removed;
    }

    @Override
    public Object remove(Object key) {
        checkMutable(this);
        int index = indexOf(key);
        return index >= 0 ? removeArrayEntryAt(index) : overflowEntries.remove(key);
    }

    @Override
    public void clear() {
        checkMutable(this);
        entryList.clear();
        overflowEntries.clear();
    }

    @Override
    public int size() {
        return entryList.size() + overflowEntries.size();
    }

    @Override
    public Set entrySet() {
        return new MapEntrySet(this, null);
    }
}
