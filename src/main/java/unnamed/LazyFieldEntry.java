/*
 * Wraps a map entry whose value is a LazyField so that callers see the field's value instead of
 * the field itself. setValue accepts only Segment instances, installs the new value, drops the
 * field's bytes and returns the previous value.
 */
package unnamed;

import java.util.Map;

public final class LazyFieldEntry<K> implements Map.Entry<K, Object> {

    public Map.Entry<K, LazyField> entry;

    public LazyFieldEntry(Map.Entry<K, LazyField> entry, LazyFieldAccessor registry) {
        this.entry = entry;
    }

    @Override
    public final Object setValue(Object newValue) {
        // Any value that is not a Segment is refused with IllegalArgumentException before the
        // field is touched.
        if (!(newValue instanceof Segment)) {
            throw new IllegalArgumentException(
                    "LazyField now only used for MessageSet, "
                    + "and the value of MessageSet must be an instance of MessageLite");
        }
        LazyField2 field = this.entry.getValue();
        Segment newMessage = (Segment)newValue;
        Segment oldMessage = field.value;
        // The stored bytes are cleared so that only the new value remains set on the field.
        field.bytes = null;
        field.value = newMessage;
        return oldMessage;
    }

    @Override
    public final K getKey() {
        return this.entry.getKey();
    }

    @Override
    public final Object getValue() {
        LazyField field = this.entry.getValue();
        // A null field reads as a null value instead of throwing.
        if (field != null) {
            return field.value;
        }
        return null;
    }
}
