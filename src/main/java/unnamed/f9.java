package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The support fragment manager under the short member names that the activities call.
 */
public class f9 {

    public final FragmentManager manager;

    public f9(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * The fragment in the container with the given id, or null.
     */
    public Fragment a(int id) {
        return manager.findFragmentById(id);
    }

    /**
     * The fragment with the given tag, or null.
     */
    public Fragment a(String tag) {
        return manager.findFragmentByTag(tag);
    }
}
