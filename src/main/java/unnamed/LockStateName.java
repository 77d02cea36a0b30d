/*
 * equals is not overridden, so two markers with the same symbol stay distinct; toString shows
 * <symbol>.
 */
package unnamed;

/** A named marker value, told apart by identity; its name shows in toString. */
public final class LockStateName {
    public final String symbol;

    public LockStateName(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
