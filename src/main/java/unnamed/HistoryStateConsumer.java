/*
 * Applies each data state to the picker dialog. A loading state shows flipper child 0. Content
 * fills the history adapter and shows the list page. Other states are ignored.
 */
package unnamed;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class HistoryStateConsumer extends Lambda<Unit> implements Function1<Object, Unit> {

    public final ScripturePickerDialog host;

    public HistoryStateConsumer(ScripturePickerDialog host) {
        super(1);
        this.host = host;
    }

    @Override
    public Unit invoke(Object o) {
        DataState state = (DataState) o;
        if (state instanceof LoadingState) {
            host.viewFlipper.setDisplayedChild(0);
        } else if (state instanceof ContentState) {
            host.historyAdapter.setItems((Collection) ((ContentState) state).data);
            host.showListPage();
        } else if (state instanceof ErrorState) {
            // An error state is treated as impossible here and fails loudly.
            throw new RuntimeException("Should not happen.");
        }
        return Unit.INSTANCE;
    }
}
