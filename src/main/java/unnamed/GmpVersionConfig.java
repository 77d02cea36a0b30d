/*
 * Two boolean queries, isAvailable and fixGmpVersion, left to implementers.
 */
package unnamed;

/** The GMP-version flags. */
public interface GmpVersionConfig {
    boolean isAvailable();

    boolean fixGmpVersion();
}
