/*
 * Gives a read-only String list view over a given list, passing reads through to it and iterating
 * with StringListIterator.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;
import java.util.ListIterator;

/** A list of strings that can't be changed through it. */
public final class UnmodifiableStringList extends AbstractList<String> {
    /**
     * Kept, not copied, so later changes to this list show through the view.
     */
    public final List<String> list;

    public UnmodifiableStringList(List<String> list) {
        this.list = list;
    }

    @Override
    public String get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    /**
     * Every list iterator, including the default one that starts at 0, comes from here.
     */
    @Override
    public ListIterator<String> listIterator(int index) {
        return new StringListIterator(this, index);
    }
}
