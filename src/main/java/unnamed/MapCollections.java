/*
 * Supplies key, value and entry views that read and change a map through index-based abstract
 * operations, which a subclass implements over its own storage. The views hold no data of their
 * own: every call goes back to getSize, getColumn, the index lookups or removeAt. The iterators
 * keep a cursor index and a cached size or end, and they adjust both only when their own remove
 * deletes an entry. The three view fields are never assigned in this class.
 */
package unnamed;

import androidx.core.util.ObjectsCompat;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Provides collection views (keys, values, entries) over an index based map store.
 * Column 0 holds keys, column 1 holds values.
 */
public abstract class MapCollections<K, V> {
    /**
     * These slots for the three views stay null until other code assigns them.
     */
    public MapCollections<K, V>.EntrySet entrySet;
    public MapCollections<K, V>.KeySet keySet;
    public MapCollections<K, V>.ValuesCollection values;

    public abstract void clearMap();

    /**
     * Valid positions run from 0 to getSize() minus one. Every view and iterator reads keys and
     * values only through this method.
     */
    public abstract Object getColumn(int index, int column);

    public abstract Map<K, V> getMap();

    /**
     * The views treat a negative result as not found and any result of 0 or more as a position
     * they can pass to getColumn or removeAt.
     */
    public abstract int indexOfKey(Object obj);

    public abstract int indexOfValue(Object obj);

    public abstract void put(K k, V v);

    /**
     * The iterators and the bulk loops in ValuesCollection step their index back after calling
     * this. They rely on the later entries shifting down one position.
     */
    public abstract void removeAt(int index);

    /**
     * EntryIterator.setValue returns this method's result unchanged.
     */
    public abstract V setValueAt(int index, V v);

    public abstract int getSize();

    /**
     * Follows the Set equality rule: the sizes match and set contains every element of obj. A
     * NullPointerException or ClassCastException from containsAll becomes false, because contains
     * may reject nulls or foreign element types. Example: {a,b} against {b,a} has sizes 2 and 2
     * and containsAll is true, so the result is true. {a} against {a,b} fails on size before
     * containsAll runs.
     */
    public static <T> boolean setEquals(Set<T> set, Object obj) {
        if (set == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set other = (Set) obj;
            try {
                if (set.size() == other.size() && set.containsAll(other)) {
                    return true;
                }
                return false;
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Removes, through the map's key iterator, each key that collection lacks. The result compares
     * the size before and after, so it is true only if at least one key went. Example: keys
     * {1,2,3} and collection {2} remove 1 and 3, the size goes from 3 to 1, and the result is
     * true.
     */
    public static <K, V> boolean retainKeysIn(Map<K, V> map, Collection<?> collection) {
        int size = map.size();
        Iterator<K> it = map.keySet().iterator();
        while (it.hasNext()) {
            if (!collection.contains(it.next())) {
                it.remove();
            }
        }
        return size != map.size();
    }

    /**
     * Copies one column into a new array in index order. An empty store gives a zero-length array.
     */
    public Object[] toObjectArray(int column) {
        int count = getSize();
        Object[] result = new Object[count];
        for (int index = 0; index < count; index++) {
            result[index] = getColumn(index, column);
        }
        return result;
    }

    /**
     * Follows the Collection.toArray(T[]) contract. An array that is too small is replaced by a
     * new one with the same component type and exactly count slots; otherwise the given array is
     * filled in place. Example: 3 entries into a length-5 array fill slots 0 to 2, set slot 3 to
     * null as an end marker and leave slot 4 untouched.
     */
    public <T> T[] copyColumn(T[] array, int column) {
        int count = getSize();
        if (array.length < count) {
            array = (T[]) ((Object[]) Array.newInstance(array.getClass().getComponentType(), count));
        }
        for (int index = 0; index < count; index++) {
            array[index] = (T) getColumn(index, column);
        }
        if (array.length > count) {
            array[count] = null;
        }
        return array;
    }

    /**
     * Walks one column by position. The size is captured at construction and lowered only by this
     * iterator's own remove, so entries added or removed elsewhere during iteration are not
     * accounted for.
     */
    public final class ColumnIterator<T> implements Iterator<T> {
        /**
         * This flag is true only between a next and the following remove, which enforces
         * Iterator's rule of one remove per next.
         */
        public boolean canRemove = false;
        public final int column;
        public int index;
        public int size;

        public ColumnIterator(int column) {
            this.column = column;
            this.size = MapCollections.this.getSize();
        }

        @Override
        public boolean hasNext() {
            return this.index < this.size;
        }

        @Override
        public T next() {
            if (hasNext()) {
                T t = (T) MapCollections.this.getColumn(this.index, this.column);
                this.index++;
                this.canRemove = true;
                return t;
            }
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            if (this.canRemove) {
                // index already points past the entry just returned, so stepping back targets it.
                // After removeAt shifts later entries down, the next call to next reads the entry
                // that followed. Example: with size 3, two next calls leave index at 2. remove
                // deletes position 1 and sets index to 1 and size to 2, so the next call returns
                // the former third entry.
                int i = this.index - 1;
                this.index = i;
                this.size--;
                this.canRemove = false;
                MapCollections.this.removeAt(i);
                return;
            }
            throw new IllegalStateException();
        }
    }

    /**
     * Serves as both the iterator and the Map.Entry it returns: next hands back this same object,
     * whose accessors read the current index. A returned entry therefore changes as iteration
     * advances and cannot be kept, as the exception messages state.
     */
    public final class EntryIterator implements Iterator, Map.Entry<K, V> {
        public boolean hasCurrent = false;
        /**
         * end is the last valid position, and hasNext tests index below end. For an empty store
         * end is -1 and index is -1, so hasNext is false at once.
         */
        public int end = MapCollections.this.getSize() - 1;
        /**
         * The cursor starts before the first entry, and next increments it before returning.
         */
        public int index = -1;

        @Override
        public Object next() {
            if (hasNext()) {
                this.index++;
                this.hasCurrent = true;
                return this;
            }
            throw new NoSuchElementException();
        }

        @Override
        public boolean equals(Object obj) {
            if (this.hasCurrent) {
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                // Compares key and value with null-tolerant equality, as the Map.Entry equals rule
                // requires.
                return ObjectsCompat.equals(entry.getKey(), MapCollections.this.getColumn(this.index, 0)) && ObjectsCompat.equals(entry.getValue(), MapCollections.this.getColumn(this.index, 1));
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override
        public K getKey() {
            if (this.hasCurrent) {
                return (K) MapCollections.this.getColumn(this.index, 0);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override
        public V getValue() {
            if (this.hasCurrent) {
                return (V) MapCollections.this.getColumn(this.index, 1);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override
        public boolean hasNext() {
            return this.index < this.end;
        }

        @Override
        public int hashCode() {
            if (this.hasCurrent) {
                Object column = MapCollections.this.getColumn(this.index, 0);
                Object column2 = MapCollections.this.getColumn(this.index, 1);
                // Computes the Map.Entry hash, the key hash XOR the value hash, with 0 for null.
                // Example: a key hash of 6 and a value hash of 3 give 6 ^ 3 = 5.
                return (column == null ? 0 : column.hashCode()) ^ (column2 != null ? column2.hashCode() : 0);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override
        public void remove() {
            if (this.hasCurrent) {
                // removeAt shifts later entries down, so index and end both drop by one. The next
                // call to next then lands on the entry that followed, and end still marks the last
                // position. Example: with end 2 at index 1, remove makes index 0 and end 1, and
                // next returns position 1, the former third entry.
                MapCollections.this.removeAt(this.index);
                this.index--;
                this.end--;
                this.hasCurrent = false;
                return;
            }
            throw new IllegalStateException();
        }

        @Override
        public V setValue(V obj) {
            if (this.hasCurrent) {
                return MapCollections.this.setValueAt(this.index, obj);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override
        public String toString() {
            // This calls getKey and getValue, so it also throws when there is no current entry.
            return getKey() + "=" + getValue();
        }
    }

    /**
     * Key view. Lookups and removals go to the store, while add and addAll throw.
     */
    public final class KeySet implements Set<K> {
        public boolean add(K obj) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            MapCollections.this.clearMap();
        }

        public boolean contains(Object obj) {
            return MapCollections.this.indexOfKey(obj) >= 0;
        }

        /**
         * Checks each element against getMap().containsKey and stops at the first key that is
         * missing. An empty collection gives true.
         */
        public boolean containsAll(Collection<?> collection) {
            Map<K, V> map = MapCollections.this.getMap();
            for (Object obj : collection) {
                if (!map.containsKey(obj)) {
                    return false;
                }
            }
            return true;
        }

        public boolean equals(Object obj) {
            return MapCollections.setEquals(this, obj);
        }

        /**
         * Sums the key hashes, counting 0 for null, to match the Set hashCode rule. Equal key sets
         * therefore hash alike in any order.
         */
        public int hashCode() {
            int result = 0;
            for (int i = MapCollections.this.getSize() - 1; i >= 0; i--) {
                Object column = MapCollections.this.getColumn(i, 0);
                result += column == null ? 0 : column.hashCode();
            }
            return result;
        }

        public boolean isEmpty() {
            return MapCollections.this.getSize() == 0;
        }

        public Iterator<K> iterator() {
            return new ColumnIterator(0);
        }

        public boolean remove(Object obj) {
            int indexOfKey = MapCollections.this.indexOfKey(obj);
            if (indexOfKey < 0) {
                return false;
            }
            MapCollections.this.removeAt(indexOfKey);
            return true;
        }

        /**
         * Removes each element through the map from getMap and reports whether the size changed.
         * Absent or repeated keys in collection cost a lookup but change nothing.
         */
        public boolean removeAll(Collection<?> collection) {
            Map<K, V> map = MapCollections.this.getMap();
            int size = map.size();
            for (Object obj : collection) {
                map.remove(obj);
            }
            return size != map.size();
        }

        public boolean retainAll(Collection<?> collection) {
            return retainKeysIn(MapCollections.this.getMap(), collection);
        }

        public int size() {
            return MapCollections.this.getSize();
        }

        public Object[] toArray() {
            return MapCollections.this.toObjectArray(0);
        }

        public <T> T[] toArray(T[] array) {
            return (T[]) MapCollections.this.copyColumn(array, 0);
        }
    }

    /**
     * Value view. Values may repeat, so remove deletes only the one entry whose position
     * indexOfValue returns, together with that entry's key.
     */
    public final class ValuesCollection implements Collection<V> {
        public boolean add(V obj) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            MapCollections.this.clearMap();
        }

        public boolean contains(Object obj) {
            return MapCollections.this.indexOfValue(obj) >= 0;
        }

        public boolean containsAll(Collection<?> collection) {
            for (Object obj : collection) {
                if (!contains(obj)) {
                    return false;
                }
            }
            return true;
        }

        public boolean isEmpty() {
            return MapCollections.this.getSize() == 0;
        }

        public Iterator<V> iterator() {
            return new ColumnIterator(1);
        }

        public boolean remove(Object obj) {
            int indexOfValue = MapCollections.this.indexOfValue(obj);
            if (indexOfValue < 0) {
                return false;
            }
            MapCollections.this.removeAt(indexOfValue);
            return true;
        }

        /**
         * Deletes every entry whose value is in collection. After each removeAt, i and count both
         * step back, so the entry that moved into position i is checked next. Example: values
         * [a,b,a] and collection {a}: position 0 is removed and the values become [b,a]; b stays
         * at 0; a at 1 is removed; the result is true.
         */
        public boolean removeAll(Collection<?> collection) {
            int count = MapCollections.this.getSize();
            boolean changed = false;
            int i = 0;
            while (i < count) {
                if (collection.contains(MapCollections.this.getColumn(i, 1))) {
                    MapCollections.this.removeAt(i);
                    i--;
                    count--;
                    changed = true;
                }
                i++;
            }
            return changed;
        }

        /**
         * Mirrors removeAll with the test reversed and keeps only the values found in collection.
         * An empty collection removes every entry and returns true if any existed.
         */
        public boolean retainAll(Collection<?> collection) {
            int count = MapCollections.this.getSize();
            boolean changed = false;
            int i = 0;
            while (i < count) {
                if (!collection.contains(MapCollections.this.getColumn(i, 1))) {
                    MapCollections.this.removeAt(i);
                    i--;
                    count--;
                    changed = true;
                }
                i++;
            }
            return changed;
        }

        public int size() {
            return MapCollections.this.getSize();
        }

        public Object[] toArray() {
            return MapCollections.this.toObjectArray(1);
        }

        public <T> T[] toArray(T[] array) {
            return (T[]) MapCollections.this.copyColumn(array, 1);
        }
    }

    /**
     * Entry view. Reads, addAll and clear work, while add, remove, the bulk removals and both
     * toArray forms throw UnsupportedOperationException.
     */
    public final class EntrySet implements Set {
        public boolean add(Object obj) {
            Map.Entry entry = (Map.Entry) obj;
            throw new UnsupportedOperationException();
        }

        /**
         * Puts each entry's key and value into the store. Any element that is not a Map.Entry
         * throws ClassCastException. The result compares getSize before and after, so it is false
         * whenever the final size equals the starting one.
         */
        public boolean addAll(Collection collection) {
            int count = MapCollections.this.getSize();
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                MapCollections.this.put((K) entry.getKey(), (V) entry.getValue());
            }
            return count != MapCollections.this.getSize();
        }

        public void clear() {
            MapCollections.this.clearMap();
        }

        /**
         * Finds the key's position, then compares the stored value with the entry's value using
         * null-tolerant equality. A non-entry or an absent key gives false.
         */
        public boolean contains(Object obj) {
            if (!(obj instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) obj;
            int indexOfKey = MapCollections.this.indexOfKey(entry.getKey());
            if (indexOfKey < 0) {
                return false;
            }
            return ObjectsCompat.equals(MapCollections.this.getColumn(indexOfKey, 1), entry.getValue());
        }

        public boolean containsAll(Collection collection) {
            for (Object obj : collection) {
                if (!contains(obj)) {
                    return false;
                }
            }
            return true;
        }

        public boolean equals(Object obj) {
            return MapCollections.setEquals(this, obj);
        }

        /**
         * Sums, entry by entry, the key hash XOR the value hash, as EntryIterator.hashCode does,
         * which matches the Set hash rule.
         */
        public int hashCode() {
            int result = 0;
            for (int i = MapCollections.this.getSize() - 1; i >= 0; i--) {
                Object column = MapCollections.this.getColumn(i, 0);
                Object column2 = MapCollections.this.getColumn(i, 1);
                result += (column == null ? 0 : column.hashCode()) ^ (column2 == null ? 0 : column2.hashCode());
            }
            return result;
        }

        public boolean isEmpty() {
            return MapCollections.this.getSize() == 0;
        }

        public Iterator<Map.Entry<K, V>> iterator() {
            // Each call makes a fresh EntryIterator, whose end is fixed from the size at that
            // moment.
            return new EntryIterator();
        }

        public boolean remove(Object obj) {
            throw new UnsupportedOperationException();
        }

        public boolean removeAll(Collection collection) {
            throw new UnsupportedOperationException();
        }

        public boolean retainAll(Collection collection) {
            throw new UnsupportedOperationException();
        }

        public int size() {
            return MapCollections.this.getSize();
        }

        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        public Object[] toArray(Object[] array) {
            throw new UnsupportedOperationException();
        }
    }
}
