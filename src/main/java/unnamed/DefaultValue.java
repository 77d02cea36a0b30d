/*
 * Stores any object, null included, in a final public field.
 */
package unnamed;

/** A default value, held as given. */
public final class DefaultValue {
    public final Object value;

    public DefaultValue(Object value) {
        this.value = value;
    }
}
