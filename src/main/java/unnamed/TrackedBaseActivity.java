/*
 * Adds view tracking to the activity base: every onStart reports the concrete subclass's simple
 * name to the tracker after the base start has run.
 */
package unnamed;

/**
 * Activity base that also reports each start of the screen to the analytics tracker.
 */
public class TrackedBaseActivity extends BaseActivity {

    @Override
    public void onStart() {
        // The base start runs first, so the tracker it provides is in place before the view is
        // reported.
        super.onStart();
        tracker.trackView(getClass().getSimpleName());
    }
}
