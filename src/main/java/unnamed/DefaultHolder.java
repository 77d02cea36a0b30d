/*
 * Holds one volatile DefaultValue, first built from null, that any thread can read or replace.
 */
package unnamed;

public final class DefaultHolder {
    public static volatile DefaultValue MS = new DefaultValue(null);
}
