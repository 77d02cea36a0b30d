/*
 * Reports whether the GMP version fix is on by reading a boolean flag from the measurement
 * package's flag source, which defaults to false. The static block creates the flags once, when
 * the class loads.
 */
package unnamed;

public final class GmpVersionFlags implements GmpVersionConfig {
	public static final BooleanFlag<Boolean> FIX_GMP_VERSION;
	static {
		FlagSource flagSource = new FlagSource(FlagSourceFactory.forPackage("com.google.android.gms.measurement"));
		FIX_GMP_VERSION = BooleanFlag.create(flagSource, "measurement.service.fix_gmp_version", false);
		BooleanFlag.ofLong(flagSource, "measurement.id.service.fix_gmp_version", 0L);
	}

	@Override
	public final boolean isAvailable() {
		return true;
	}

	@Override
	public final boolean fixGmpVersion() {
		return FIX_GMP_VERSION.get();
	}
}
