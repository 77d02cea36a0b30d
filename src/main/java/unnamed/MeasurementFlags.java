/*
 * Exposes one boolean flag, created once at class load with a default of false; isEnabled unboxes
 * its current value.
 */
package unnamed;

public final class MeasurementFlags implements FlagProvider {
    public static final BooleanFlag<Boolean> cleanupOnExitFlag;

    @Override
    public final boolean isEnabled() {
        return cleanupOnExitFlag.get().booleanValue();
    }

    static {
        cleanupOnExitFlag = BooleanFlag.create(new FlagSource(FlagSourceFactory.forPackage("com.google.android.gms.measurement")), "measurement.scheduler.task_thread.cleanup_on_exit", false);
    }
}
