/*
 * ToggleButton using the platform toggle style, which passes the same attrs and default style
 * attribute to a BackgroundTintHelper bound to this button.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class TintToggleButton extends ToggleButton {

    public final BackgroundTintHelper backgroundHelper;

    public TintToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonStyleToggle);

        backgroundHelper = new BackgroundTintHelper(this);
        backgroundHelper.loadFromAttributes(attrs, android.R.attr.buttonStyleToggle);
    }

}
