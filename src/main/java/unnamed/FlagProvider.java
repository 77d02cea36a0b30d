/*
 * Declares only isEnabled, a single boolean query left to implementers.
 */
package unnamed;

/** A measurement feature flag: whether it is on. */
public interface FlagProvider {
    boolean isEnabled();
}
