package unnamed;

import java.util.Collection;

public final class HistoryStateConsumer extends nr0 implements dr0 {

    public final ScripturePickerDialog host;

    public HistoryStateConsumer(ScripturePickerDialog host) {
        super(1);
        this.host = host;
    }

    @Override
    public Object b(Object o) {
        LiveDataSource t = (LiveDataSource) o;
        // Empty state shows flipper child 0, content fills and shows the history list, and an
        // error state is treated as impossible.
        if (t instanceof EmptyTheme) {
            host.viewFlipper.setDisplayedChild(0);
        } else if (t instanceof ContentState) {
            host.historyAdapter.setItems((Collection) ((ContentState) t).content);
            host.showListPage();
        } else if (t instanceof ErrorState) {
            throw new RuntimeException("Should not happen.");
        }
        return vp0.a;
    }
}
