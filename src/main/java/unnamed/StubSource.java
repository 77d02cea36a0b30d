/*
 * Resource implementation in which each of getPriority, isActive and getState throws
 * NoSuchMethodError, so it can be held as a Resource but any query fails.
 */
package unnamed;

public final class StubSource implements Resource {
    @Override // unnamed.Resource
    public final int getPriority() {
        throw new NoSuchMethodError();
    }

    @Override // unnamed.Resource
    public final boolean isActive() {
        throw new NoSuchMethodError();
    }

    @Override // unnamed.Resource
    public final Segment getState() {
        throw new NoSuchMethodError();
    }
}
