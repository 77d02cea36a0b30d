/*
 * Fixed-capacity pool used as a stack: acquire pops the last stored item or returns null when
 * empty, and release pushes an item if there is room.
 */
package unnamed;

public class ObjectPool<T> {

    public final Object[] items;
    public int size;

    @SuppressWarnings("unchecked")
    public T acquire() {
        if (size > 0) {
            final int lastPooledItemIndex = size - 1;
            final Object lastPooledItem = items[lastPooledItemIndex];
            items[lastPooledItemIndex] = null;
            size--;
            return (T) lastPooledItem;
        }
        return null;
    }

    public boolean release(T object) {
        boolean isInPool = false;
        // Linear scan by identity, so cost grows with size and only the same instance counts as a
        // duplicate.
        for(int i = 0; i < size; i++) {
            if (items[i] == object) {
                isInPool = true;
                break;
            }
        }
        if (isInPool) {
            throw new IllegalStateException("Already in the pool!");
        }
        // When the pool is full, the object is not stored and false is returned, leaving the
        // caller to drop it.
        if (size < items.length) {
            items[size] = object;
            size++;
            return true;
        }
        return false;
    }

    public ObjectPool(int poolSize) {
        if(poolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        items = new Object[poolSize];
    }
}
