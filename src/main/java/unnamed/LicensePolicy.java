/*
 * Keeps the last response and its validity time both in fields and in private shared preferences.
 * Each stored value passes through the helper under its own key. Both public methods are
 * synchronized, so a check never pairs one response with another response's time.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides from the last licence response whether access is allowed. Only a LICENSED response
 * from a verified server answer allows, until its validity time; the state is cached obfuscated.
 */
public final class LicensePolicy {

    public static final String KEY_LAST_RESPONSE = "lastResponse";
    public static final String KEY_VALIDITY_TIMESTAMP = "validityTimestamp";

    public final SharedPreferences preferences;
    public final dl0 obfuscator;
    public String lastResponse;
    public long validityTimestamp;

    public LicensePolicy(Context context, dl0 obfuscator, String preferencesName) {
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        this.obfuscator = obfuscator;
        // Missing or unreadable cache data counts as RETRY, which does not allow.
        String response = obfuscator.unobfuscate(preferences.getString(KEY_LAST_RESPONSE, null), KEY_LAST_RESPONSE);
        lastResponse = response == null ? LicenseResponse.RETRY : response;
        String validity = obfuscator.unobfuscate(preferences.getString(KEY_VALIDITY_TIMESTAMP, null), KEY_VALIDITY_TIMESTAMP);
        try {
            // An unparsable time becomes 0, which is already past, so such a cache does not allow.
            validityTimestamp = validity == null ? 0L : Long.parseLong(validity);
        } catch (NumberFormatException e) {
            validityTimestamp = 0L;
        }
    }

    /**
     * Stores a response. The validity timestamp counts only for LICENSED.
     */
    public synchronized void processServerResponse(String response, long validityTimestamp) {
        this.lastResponse = response;
        // Only LICENSED keeps the given time; any other response stores 0, so no time remains from
        // a response that does not allow.
        this.validityTimestamp = LicenseResponse.LICENSED.equals(response) ? validityTimestamp : 0L;
        // apply writes in the background, but the fields above already hold the new state, so
        // allowAccess sees it at once.
        preferences.edit()
                .putString(KEY_LAST_RESPONSE, obfuscator.obfuscate(lastResponse, KEY_LAST_RESPONSE))
                .putString(KEY_VALIDITY_TIMESTAMP, obfuscator.obfuscate(Long.toString(this.validityTimestamp), KEY_VALIDITY_TIMESTAMP))
                .apply();
    }

    public synchronized boolean allowAccess() {
        // Allows up to and including the stored millisecond: with validityTimestamp T, a call at T
        // allows and one at T+1 does not.
        return LicenseResponse.LICENSED.equals(lastResponse) && System.currentTimeMillis() <= validityTimestamp;
    }
}
