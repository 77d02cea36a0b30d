/*
 * Declares a menu presenter type and an empty nested callback type for it to report to.
 */
package unnamed;

/** A menu presenter, and the callback it reports to. */
public interface Presenter {

    interface Callback {
    }
}
