/*
 * Immutable job state with no handler list, only an active flag; toString gives Empty{Active} or
 * Empty{New}.
 */
package unnamed;

public final class EmptyJobState implements IncompleteState {

    public final boolean active;

    @Override
    public String toString() {
        return "Empty{" + (this.active?"Active":"New") + '}';
    }

    public EmptyJobState(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public ListHeadNode getList() {
        return null;
    }
}
