/*
 * Reads one boolean flag from the measurement package's flag source, false by default, that
 * decides enableLoggingInstallReferrerCmpFromApk.
 */
package unnamed;

public final class ReferrerLoggingFlags implements ReferrerLoggingConfig {
	public static final BooleanFlag<Boolean> LOGGING_FLAG = BooleanFlag.create(new FlagSource(FlagSourceFactory.forPackage("com.google.android.gms.measurement")), "measurement.referrer.enable_logging_install_referrer_cmp_from_apk", false);

	@Override
	public final boolean enableLoggingInstallReferrerCmpFromApk() {
		return LOGGING_FLAG.get();
	}
}
