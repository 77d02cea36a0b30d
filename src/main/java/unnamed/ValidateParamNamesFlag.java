package unnamed;

/**
 * Reports the measurement.sdk.collection.validate_param_names_alphabetical flag, built once at
 * class load with false as its last argument; isEnabled unboxes whatever get returns.
 */
public final class ValidateParamNamesFlag implements ValidateParamNamesConfig {
    public static final BooleanFlag<Boolean> flag = BooleanFlag.create(new FlagSource(FlagSourceFactory.forPackage("com.google.android.gms.measurement")), "measurement.sdk.collection.validate_param_names_alphabetical", false);

    @Override // unnamed.ValidateParamNamesConfig
    public final boolean isEnabled() {
        return flag.get().booleanValue();
    }
}
