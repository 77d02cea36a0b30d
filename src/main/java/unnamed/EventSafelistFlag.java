/*
 * Reports the measurement.collection.event_safelist flag, built once at class load with true as
 * its last argument; isEnabled unboxes whatever get returns.
 */
package unnamed;

public final class EventSafelistFlag implements EventSafelistConfig {
    public static final BooleanFlag<Boolean> flag = BooleanFlag.create(new FlagSource(FlagSourceFactory.forPackage("com.google.android.gms.measurement")), "measurement.collection.event_safelist", true);

    @Override // unnamed.EventSafelistConfig
    public final boolean isEnabled() {
        return flag.get().booleanValue();
    }
}
