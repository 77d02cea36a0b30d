/*
 * Holds a message as a Segment value, as serialized bytes, or both, using volatile fields and
 * double-checked locking on this for the lazy fills.
 */
package unnamed;

public class LazyField2 {

    public volatile ByteString bytes;
    public volatile Segment value;

    static {
        ProtoRegistry.getEmptyRegistry();
    }

    /**
     * Prefers the byte length; with no bytes it falls back to value.getDepth(), and a holder with
     * neither reports 0.
     */
    public final int getSerializedSize() {
        if (bytes != null) {
            return bytes.size();
        }
        return value != null ? value.getDepth() : 0;
    }

    /**
     * Only the first call stores a value, and it also replaces bytes with ByteString.EMPTY. Later
     * calls ignore the argument and return the stored value.
     */
    public final Segment getOrSetValue(Segment segment) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    try {
                        if (false) {
                            throw (ProtoParseException) null;
                        }
                        value = segment;
                        bytes = ByteString.EMPTY;
                    } catch (ProtoParseException ex) {
                        value = segment;
                        bytes = ByteString.EMPTY;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Computed once under the lock from value, or ByteString.EMPTY when value is null.
     */
    public final ByteString getBytes() {
        if (bytes != null) {
            return bytes;
        }
        synchronized (this) {
            if (bytes == null) {
                bytes = (value == null) ? ByteString.EMPTY : value.getOwner();
                return bytes;
            }
            return bytes;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof LazyField2)) {
            return false;
        }
        LazyField2 lazyField = (LazyField2) object;
        Segment lhs = this.value;
        Segment rhs = lazyField.value;
        // With no value on either side, equality falls back to comparing the serialized bytes.
        if (lhs == null && rhs == null) {
            return this.getBytes().equals(lazyField.getBytes());
        }
        if (lhs != null && rhs != null) {
            return lhs.equals(rhs);
        }
        // When only one side has a value, the other side is filled through getOrSetValue with that
        // value's default instance, which also sets its bytes to ByteString.EMPTY, so equals can
        // change the argument or this object.
        return lhs != null ? lhs.equals(lazyField.getOrSetValue(lhs.getDefaultInstanceForType()))
                : this.getOrSetValue(rhs.getDefaultInstanceForType()).equals(rhs);
    }

    /**
     * Constant, so equal instances share a hash whichever form they hold, at the cost of every
     * instance landing in one hash bucket.
     */
    @Override
    public int hashCode() {
        return 1;
    }
}
