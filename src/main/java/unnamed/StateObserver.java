/*
 * Turns data states for the scripture picker into flipper pages and adapter items on the dialog it
 * holds. Each call casts its argument to DataState, so another type throws ClassCastException,
 * while null matches no branch and just returns Unit.
 */
package unnamed;

import android.widget.ViewFlipper;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Maps each picker state to a flipper page: 0 for LoadingState, and 2 for ContentState once its
 * items are set. ErrorState is never expected and throws. Other states change nothing.
 */
public final class StateObserver extends Lambda<Unit> implements Function1<Object, Unit> {

    public final ScripturePickerDialog fragment;

    public StateObserver(ScripturePickerDialog fragment) {
        // The 1 passed to super is the arity, matching Function1's single argument.
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Object o) {
        DataState t = (DataState) o;
        if (t instanceof LoadingState) {
            ViewFlipper viewFlipper = this.fragment.viewFlipper;
            if (viewFlipper != null) {
                viewFlipper.setDisplayedChild(0);
            } else {
                // A null viewFlipper means the dialog's view is not set up yet; this call throws,
                // so the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("viewFlipper");
                throw null;
            }
        } else if (t instanceof ContentState) {
            ViewHolderAdapter viewHolderAdapter = this.fragment.chapterAdapter;
            if (viewHolderAdapter != null) {
                // data must be a Collection, or the cast throws; items are set before the page
                // switch, so page 2 opens on the new items.
                viewHolderAdapter.setItems((Collection) ((ContentState) t).data);
                ViewFlipper viewFlipper = this.fragment.viewFlipper;
                if (viewFlipper != null) {
                    viewFlipper.setDisplayedChild(2);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewFlipper");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("chapterAdapter");
                throw null;
            }
        } else if (t instanceof ErrorState) {
            throw new RuntimeException("Should not happen.");
        }
        return Unit.INSTANCE;
    }
}
