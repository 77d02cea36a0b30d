package unnamed;

/** Has an androidx Lifecycle. */
public interface LifecycleProvider extends androidx.lifecycle.LifecycleOwner {
}
