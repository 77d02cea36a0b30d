/*
 * Wraps a ReferenceHolder, which must not be null, and prints it as Removed[ref].
 */
package unnamed;

public final class RemovedReference {
    public final ReferenceHolder ref;

    public RemovedReference(ReferenceHolder ref) {
        if (ref == null) {
            Intrinsics.throwParameterIsNullException("ref");
            throw null;
        }

        this.ref = ref;
    }

    @Override
    public String toString() {
        return StringBuilderUtil.newBuilder("Removed[").append(this.ref).append(']').toString();
    }
}
