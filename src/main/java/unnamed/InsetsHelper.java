/*
 * One method that maps a top inset to the value a view uses.
 */
package unnamed;

/** Adjusts the top window inset that a view takes. */
public interface InsetsHelper {
    int adjustTopInset(int top);
}
