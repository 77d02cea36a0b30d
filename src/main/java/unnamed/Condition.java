/*
 * Implementations answer isSatisfied each time a guarded operation asks.
 */
package unnamed;

/** The condition under which a guarded list operation goes ahead. */
public interface Condition {
    boolean isSatisfied();
}
