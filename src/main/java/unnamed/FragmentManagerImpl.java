/*
 * dispatchRelease only sets the public released flag; nothing here clears it again.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

/** The fragment manager of a FragmentHostCallbacks; released once its host lets it go. */
public class FragmentManagerImpl extends FragmentManager {
    public boolean released;

    public void dispatchRelease() {
        released = true;
    }
}
