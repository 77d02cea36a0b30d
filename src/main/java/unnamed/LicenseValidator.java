package unnamed;

/**
 * A licence checker as the activity holds it: start a check, and release it when done.
 */
public interface LicenseValidator {

    /**
     * Checks the licence and reports the outcome to the callback.
     */
    void a(LicenseCheckCallback callback);

    /**
     * Releases the service connection and the checker's thread; call from onDestroy.
     */
    void c();
}
