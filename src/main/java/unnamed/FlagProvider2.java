/*
 * Declares two boolean checks, isReady and isActive, for implementers to answer.
 */
package unnamed;

public interface FlagProvider2 {

    boolean isReady();

    boolean isActive();
}
