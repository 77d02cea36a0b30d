/*
 * Declares the calls a popup list offers: show, dismiss, state, view.
 */
package unnamed;

import android.widget.ListView;

public interface ListPopup {
    void dismiss();

    ListView getListView();

    boolean isShowing();

    void show();
}
