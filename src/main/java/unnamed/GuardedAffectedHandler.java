/*
 * Handler whose transform step rechecks a shared condition on every call, returning the
 * CONDITION_FALSE marker when it is not satisfied and null when it is; the argument itself is only
 * checked for null.
 */
package unnamed;

public final class GuardedAffectedHandler extends ReferenceHolder.Handler2 {
    public final Condition condition;
    
    @Override
    public Object transform(final Object o) {
        final ReferenceHolder affected = (ReferenceHolder)o;
        if(affected == null) {
            Intrinsics.throwParameterIsNullException("affected");
            throw null;
        }
        return !this.condition.isSatisfied() ? Marker.CONDITION_FALSE : null;
    }
    
    public GuardedAffectedHandler(final ReferenceHolder referenceHolder, final ReferenceHolder referenceHolder2, final Condition condition) {
        super(referenceHolder2);
        this.condition = condition;
    }
}
