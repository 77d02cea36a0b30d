/*
 * Conditional step for a Node.Handler2. prepare checks that the lock state's _state is still the
 * expected object, returning null when it is and Marker.CONDITION_FALSE when it is not.
 */
package unnamed;

public final class RemoveOp extends Node.Handler2 {
    public final Object expected;
    public final UnlockedLockState node;
    public final Object value;

    @Override
    public Object prepare(Object candidate) {
        Node affected = (Node) candidate;
        // A null candidate is rejected by throwing before any state is read.
        if (affected == null) {
            Intrinsics.throwParameterIsNullException("affected");
            throw null;
        } else if (this.node._state == this.expected) {
            return null;
        } else {
            return Marker.CONDITION_FALSE;
        }
    }

    public RemoveOp(Node queue, Node addedNode, Object expected, CancellableContinuation continuation, UnlockedLockState.LockWaiter waiter, UnlockedLockState lockState, Object value) {
        super(addedNode);
        this.expected = expected;
        this.node = lockState;
        this.value = value;
    }
}
