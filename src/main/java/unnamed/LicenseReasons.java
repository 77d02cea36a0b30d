/*
 * Int codes to compare against a licensing response code, plus the two reason strings that onAllow
 * reports. 0x101 to 0x103 are 257 to 259, set apart from the 0 to 5 range. ALLOWED has the same
 * text as LicenseResponse.LICENSED, so equals() between them is true.
 */
package unnamed;

/**
 * Response codes of the Google Play licensing service, and the reasons onAllow reports.
 */
public final class LicenseReasons {

    public static final int LICENSED = 0x0;
    public static final int NOT_LICENSED = 0x1;
    public static final int LICENSED_OLD_KEY = 0x2;
    public static final int ERROR_NOT_MARKET_MANAGED = 0x3;
    public static final int ERROR_SERVER_FAILURE = 0x4;
    public static final int ERROR_OVER_QUOTA = 0x5;
    public static final int ERROR_CONTACTING_SERVER = 0x101;
    public static final int ERROR_INVALID_PACKAGE_NAME = 0x102;
    public static final int ERROR_NON_MATCHING_UID = 0x103;

    /** Reason for an allow after a LICENSED response. */
    public static final String ALLOWED = "LICENSED";

    /** Reason for an allow after a LICENSED_OLD_KEY response (licensed, older app version key). */
    public static final String ALLOWED_ALT = "LICENSED_OLD_KEY";

    private LicenseReasons() {
    }
}
