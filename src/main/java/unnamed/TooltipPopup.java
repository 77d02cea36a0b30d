/*
 * Builds a tooltip window. The constructor inflates the tooltip layout, keeps its message TextView
 * and prepares window parameters for a wrap-content, translucent sub-panel with the tooltip
 * animation. hide() takes the content view out of the window manager when it is attached.
 */
package unnamed;

import org.syretra.app.ugb.statenvertaling.R;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class TooltipPopup {
    public final Context context;
    public final View contentView;
    public final TextView messageView;
    public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public final Rect displayFrame = new Rect();
    public final int[] anchorPos = new int[2];
    public final int[] tempPos = new int[2];

    public TooltipPopup(Context context) {
        this.context = context;
        // The view is inflated with no parent, so it carries no layout params from a root and is
        // ready to be added straight to a window.
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.abc_tooltip, null);
        this.messageView = (TextView)this.contentView.findViewById(R.id.message);
        this.layoutParams.setTitle(TooltipPopup.class.getSimpleName());
        this.layoutParams.packageName = this.context.getPackageName();
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        this.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.windowAnimations = R.style.Animation_AppCompat_Tooltip;
        // The window takes neither focus nor touches, so input keeps going to the window under the
        // tooltip.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public void hide() {
        // A parent exists only while the view is added to a window, so hide() does nothing when
        // the tooltip is not showing.
        if (this.contentView.getParent() != null) {
            WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(this.contentView);
        }
    }
}
