/*
 * Exposes the single flag enableLoggingInstallReferrerCmpFromApk as a boolean.
 */
package unnamed;

/** The install-referrer logging flag. */
public interface ReferrerLoggingConfig {
    boolean enableLoggingInstallReferrerCmpFromApk();
}
