/*
 * A one-method interface, so each holder decides how isEnabled answers.
 */
package unnamed;

/** A measurement feature flag: whether it is on. */
public interface AlwaysUpdateDiskFlagHolder {
    boolean isEnabled();
}
