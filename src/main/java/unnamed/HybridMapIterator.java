/*
 * Walks a map backing's entries in two phases: first the indexed entryList by position, then the
 * overflowEntries map through an iterator created on first need. Once index passes the list size,
 * next() and remove() go to the overflow iterator, and canRemove allows one remove() per next().
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class HybridMapIterator implements Iterator {
        public boolean canRemove;
        public Iterator entryIterator;
        public final MapBacking backing;
        /**
         * Starts at -1 so the first next() pre-increments to slot 0.
         */
        public int index;

        public HybridMapIterator(MapBacking backing, AccessMarker marker) {
            this.backing = backing;
            index = -1;
        }

        /**
         * Returns the iterator through {@link MapBacking#overflowEntries},
         * instantiating the iterator if necessary
         */
        public final Iterator getEntryIterator() {
            if (entryIterator == null) {
                entryIterator = backing.overflowEntries.entrySet().iterator();
            }
            return entryIterator;
        }

        @Override
        public final boolean hasNext() {
            return index + 1 < backing.entryList.size() || (!backing.overflowEntries.isEmpty() && getEntryIterator().hasNext());
        }

        @Override
        public final Object next() {
            canRemove = true;
            return (Map.Entry) ((++index < backing.entryList.size()) ? backing.entryList.get(index)
                    : getEntryIterator().next());
        }

        @Override
        public final void remove() {
            if (!canRemove) {
                throw new IllegalStateException("remove() was called before next()");
            }

            canRemove = false;
            MapBacking.checkMutable(backing);

            if (index < backing.entryList.size()) {
                // Decrementing after removal keeps the cursor on the entry that shifted into the
                // freed slot; removing at 2 leaves index 1, so next() reads slot 2 again.
                backing.removeArrayEntryAt(index--);
            } else {
                getEntryIterator().remove();
            }
        }
    }
