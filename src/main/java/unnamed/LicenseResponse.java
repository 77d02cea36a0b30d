/*
 * Plain strings rather than an enum, so a value read back from preferences is matched with
 * equals(). The private constructor leaves only the constants.
 */
package unnamed;

/**
 * The licence policy's responses, as stored by LicensePolicy and given to onDontAllow.
 */
public final class LicenseResponse {

    /** A signed server response said the install is licensed. */
    public static final String LICENSED = "LICENSED";

    /** A signed server response said the install is not licensed, or it could not be verified. */
    public static final String NOT_LICENSED = "NOT_LICENSED";

    /** No answer could be had (no licensing service, server or network failure); try again. */
    public static final String RETRY = "RETRY";

    private LicenseResponse() {
    }
}
