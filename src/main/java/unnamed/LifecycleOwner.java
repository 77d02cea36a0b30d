package unnamed;

/** Owns a LifecycleRegistry that its ReportFragment drives. */
public interface LifecycleOwner {
    LifecycleRegistry getLifecycleRegistry();
}
