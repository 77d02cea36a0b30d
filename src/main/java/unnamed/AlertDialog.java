/*
 * Extends the appcompat builder with a public AlertParams object P that callers fill in directly.
 * create copies the fields that are set onto the builder and then lets appcompat build the dialog.
 * P is created from the builder's getContext().
 */
package unnamed;

import android.content.Context;

/**
 * The appcompat alert dialog, with a Builder whose parameters the dialogs set directly.
 */
public final class AlertDialog {

    public static class Builder extends androidx.appcompat.app.AlertDialog.Builder {

        /**
         * The parameters that the dialogs set directly; create applies them.
         */
        public final AlertController.AlertParams P;

        public Builder(Context context) {
            super(context);
            P = new AlertController.AlertParams(getContext());
        }

        /**
         * Creates the dialog, applying the parameters set through P.
         */
        @Override
        public androidx.appcompat.app.AlertDialog create() {
            if (P.mTitle != null) {
                setTitle(P.mTitle);
            }
            // A view object wins over a layout id, and a layout id of 0 counts as none set.
            if (P.mView != null) {
                setView(P.mView);
            } else if (P.mViewLayoutResId != 0) {
                setView(P.mViewLayoutResId);
            }
            // Only a cleared flag is applied, so a setCancelable(false) made on the builder stays.
            if (!P.mCancelable) {
                setCancelable(false);
            }
            return super.create();
        }
    }
}
