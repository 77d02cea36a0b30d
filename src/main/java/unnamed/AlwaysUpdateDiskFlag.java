/*
 * Exposes a boolean configuration flag that defaults to false through the holder interface, and
 * isEnabled unboxes the flag's current value on each call.
 */
package unnamed;

public final class AlwaysUpdateDiskFlag implements AlwaysUpdateDiskFlagHolder {
    public static final BooleanFlag<Boolean> alwaysUpdateDiskOnSet = BooleanFlag.create(new FlagSource(FlagSourceFactory.forPackage("com.google.android.gms.measurement")), "measurement.config.string.always_update_disk_on_set", false);

    @Override
    public final boolean isEnabled() {
        return alwaysUpdateDiskOnSet.get().booleanValue();
    }
}
