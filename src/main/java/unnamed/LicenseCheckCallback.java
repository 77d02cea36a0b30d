/*
 * An implementation receives the result through one of three methods; since calls may arrive off
 * the main thread, code that touches views must switch to the main thread itself.
 */
package unnamed;

/**
 * Receives the outcome of a licence check. Calls may come from a background thread.
 */
public interface LicenseCheckCallback {

    /** The application error codes given to onApplicationError. */
    int ERROR_INVALID_PACKAGE_NAME = 1;
    int ERROR_NON_MATCHING_UID = 2;
    int ERROR_NOT_MARKET_MANAGED = 3;
    int ERROR_MISSING_PERMISSION = 6;

    /**
     * Access is allowed by the policy; the reason is the server response behind it
     * (LicenseReasons.ALLOWED or ALLOWED_ALT).
     */
    void onAllow(String reason);

    /**
     * Access is not allowed; the response is the policy's (LicenseResponse.NOT_LICENSED or RETRY).
     */
    void onDontAllow(String response);

    /**
     * The check could not be made because the application or its setup is at fault.
     */
    void onApplicationError(int errorCode);
}
