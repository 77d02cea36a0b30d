/*
 * Exposes one boolean flag, built once at class load from a package-scoped FlagSource and a flag
 * name; isEnabled returns its current value unboxed.
 */
package unnamed;

public final class MeasurementFlags2 implements ServiceOne {

    public static final BooleanFlag<Boolean> calculateBundleTimestampBeforeSampling;

    @Override
    public final boolean isEnabled() {
        return calculateBundleTimestampBeforeSampling.get().booleanValue();
    }

    static {
        calculateBundleTimestampBeforeSampling = BooleanFlag.create(new FlagSource(FlagSourceFactory.forPackage("com.google.android.gms.measurement")), "measurement.sampling.calculate_bundle_timestamp_before_sampling", true);
    }
}
