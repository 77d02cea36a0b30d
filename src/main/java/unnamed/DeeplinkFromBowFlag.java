/*
 * Exposes a boolean configuration flag that defaults to true through the holder interface, and
 * isEnabled unboxes the flag's current value on each call.
 */
package unnamed;

public final class DeeplinkFromBowFlag implements DeeplinkFlagHolder {
    public static final BooleanFlag<Boolean> retrieveDeeplinkFromBow2 = BooleanFlag.create(new FlagSource(FlagSourceFactory.forPackage("com.google.android.gms.measurement")), "measurement.sdk.collection.retrieve_deeplink_from_bow_2", true);

    @Override
    public final boolean isEnabled() {
        return retrieveDeeplinkFromBow2.get().booleanValue();
    }
}
