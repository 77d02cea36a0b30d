/*
 * Replaces an ActionBar's title with an inflated custom layout, keeps its clickable area and text
 * views, and saves and restores their text through a Bundle. The small text view is optional in
 * the layout, and every method skips it when it is absent. It is hidden at setup and shown only
 * while it holds non-empty text.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.syretra.app.ugb.statenvertaling.R;

public final class ActionBarHeader {

    public final View clickView;
    public final TextView mediumText;
    public final TextView smallText;

    /**
     * The layout must contain clickView and textMedium, or the calls on them fail; textSmall may
     * be missing.
     */
    public ActionBarHeader(ActionBar actionBar, View.OnClickListener listener, int layout) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(layout);
        View header = actionBar.getCustomView();

        clickView = header.findViewById(R.id.clickView);
        clickView.setClickable(true);
        clickView.setOnClickListener(listener);

        mediumText = header.findViewById(R.id.textMedium);
        smallText = header.findViewById(R.id.textSmall);
        if(smallText != null) {
            smallText.setVisibility(View.GONE);
        }
    }

    /**
     * Expects a Bundle written by saveState; the small text goes through setSmallText so its
     * visibility follows the restored value.
     */
    public void restoreState(Bundle savedInstanceState) {
        mediumText.setText(savedInstanceState.getString("ActionBarView:textMedium"));

        if(smallText != null) {
            setSmallText(savedInstanceState.getString("ActionBarView:textSmall"));
        }
    }

    public void setSmallText(CharSequence text) {
        if(smallText == null) {
            return;
        }

        smallText.setText(text);
        if(TextUtils.isEmpty(text)) {
            smallText.setVisibility(View.GONE);
        } else {
            smallText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes into the same Bundle it is given and returns it, under the keys that restoreState
     * reads.
     */
    public Bundle saveState(Bundle savedInstanceState) {
        savedInstanceState.putString("ActionBarView:textMedium", mediumText.getText().toString());

        if(smallText != null) {
            savedInstanceState.putString("ActionBarView:textSmall", smallText.getText().toString());
        }
        return savedInstanceState;
    }
}
