package unnamed;

import androidx.lifecycle.Lifecycle;

/** androidx's LifecycleRegistry, moved on by handleEvent. */
public class LifecycleRegistry extends androidx.lifecycle.LifecycleRegistry {

    public LifecycleRegistry(androidx.lifecycle.LifecycleOwner provider) {
        super(provider);
    }

    public void handleEvent(Lifecycle.Event event) {
        handleLifecycleEvent(event);
    }
}
