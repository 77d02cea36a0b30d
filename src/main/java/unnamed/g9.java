package unnamed;

import androidx.fragment.app.FragmentManager;

/**
 * The fragment manager that transactions (w8) are started on.
 */
public class g9 extends f9 {

    public g9(FragmentManager manager) {
        super(manager);
    }
}
