/*
 * Read-only ListIterator over the owner's string list. It forwards navigation to a delegate
 * iterator that starts at startIndex and rejects every mutation.
 */
package unnamed;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {

    public ListIterator<String> delegate;

    public final UnmodifiableStringList owner;
    public final int startIndex;


    public final void add(Object element) {
        // The cast runs first, so a non-String argument throws ClassCastException instead of
        // UnsupportedOperationException; set behaves the same way.
        String value = (String)element;
        throw new UnsupportedOperationException();
    }

    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    public final boolean hasPrevious() {
        return this.delegate.hasPrevious();
    }

    public final Object next() {
        return (String)this.delegate.next();
    }

    public final int nextIndex() {
        return this.delegate.nextIndex();
    }

    public final Object previous() {
        return (String)this.delegate.previous();
    }

    public final int previousIndex() {
        return this.delegate.previousIndex();
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public final void set(Object element) {
        String value = (String)element;
        throw new UnsupportedOperationException();
    }

    public StringListIterator(UnmodifiableStringList owner, int startIndex) {
        super();
        this.owner = owner;
        this.startIndex = startIndex;
        // startIndex must lie between 0 and the list size, because listIterator throws
        // IndexOutOfBoundsException otherwise; 0 starts before the first element.
        this.delegate = this.owner.list.listIterator(this.startIndex);
    }
}
