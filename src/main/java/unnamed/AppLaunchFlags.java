/*
 * Exposes one boolean flag, created once at class load from a package-scoped flag source with a
 * default of false, and reports its current value through isEnabled.
 */
package unnamed;

public final class AppLaunchFlags implements BooleanSupplier {
	public static final BooleanFlag<Boolean> eventOrderingFixFlag;

	static {
		FlagSource flagSource = new FlagSource(FlagSourceFactory.forPackage("com.google.android.gms.measurement"));
		eventOrderingFixFlag = BooleanFlag.create(flagSource, "measurement.app_launch.event_ordering_fix", false);
		BooleanFlag.ofLong(flagSource, "measurement.id.app_launch.event_ordering_fix", 0L);
	}

	@Override
	public final boolean isEnabled() {
		return eventOrderingFixFlag.get().booleanValue();
	}
}
