package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's activity base: AppCompatActivity under the short name its subclasses use.
 */
public class e0 extends AppCompatActivity {

    /**
     * The AppCompat delegate.
     */
    public SupportDelegate i() {
        return new SupportDelegate(getDelegate());
    }

    /**
     * Starts a support action mode; subclasses override this to keep hold of the mode.
     */
    public ActionMode2 b(ActionMode2.Callback callback) {
        return i().a(callback);
    }
}
