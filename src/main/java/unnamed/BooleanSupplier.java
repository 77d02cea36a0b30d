/*
 * Lets callers query one on/off setting without knowing its source.
 */
package unnamed;

/** A measurement feature flag: whether it is on. */
public interface BooleanSupplier {
    boolean isEnabled();
}
