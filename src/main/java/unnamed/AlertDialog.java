package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The appcompat alert dialog, with a Builder whose parameters the dialogs set directly.
 */
public final class AlertDialog {

    public static class Builder extends androidx.appcompat.app.AlertDialog.Builder {

        /**
         * The same parameters under the names P and params.
         */
        public final AlertController.AlertParams P;
        public final AlertController.AlertParams params;
        /**
         * The view parameters under their short names.
         */
        public final AlertController.b a;

        public Builder(Context context) {
            super(context);
            P = params = new AlertController.AlertParams(getContext());
            a = new AlertController.b(getContext());
        }

        public Builder a(int titleId) {
            setTitle(titleId);
            return this;
        }

        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public androidx.appcompat.app.AlertDialog a() {
            return create();
        }

        /**
         * Creates the dialog, applying the parameters set through P, params or a.
         */
        @Override
        public androidx.appcompat.app.AlertDialog create() {
            if (P.mTitle != null) {
                setTitle(P.mTitle);
            }
            if (P.mView != null) {
                setView(P.mView);
            } else if (P.mViewLayoutResId != 0) {
                setView(P.mViewLayoutResId);
            }
            if (a.w != null) {
                setView(a.w);
            } else if (a.v != 0) {
                setView(a.v);
            }
            // Only a cleared flag is applied, so a setCancelable(false) made on the builder stays.
            if (!P.mCancelable) {
                setCancelable(false);
            }
            return super.create();
        }
    }
}
