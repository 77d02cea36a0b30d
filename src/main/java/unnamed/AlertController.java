package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The parameters an AlertDialog.Builder collects before it creates the dialog, under the long
 * (AlertParams) and the short (b) names that the dialogs use.
 */
public final class AlertController {

    public static class AlertParams {
        public final Context mContext;
        public final Context context;
        public CharSequence mTitle;
        public View mView;
        public int mViewLayoutResId;
        public boolean mViewSpacingSpecified;
        public boolean mCancelable = true;

        public AlertParams(Context context) {
            mContext = this.context = context;
        }
    }

    /**
     * Short names: a the context, w the custom view, v its layout id, x whether spacing is set.
     */
    public static final class b {
        public final Context a;
        public View w;
        public int v;
        public boolean x;

        public b(Context context) {
            a = context;
        }
    }
}
