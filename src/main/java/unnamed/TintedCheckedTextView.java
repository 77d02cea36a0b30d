/*
 * Builds the view in a fixed order. The super constructor runs first, on a tint-wrapped context.
 * Then the helper is created, loads its attributes and applies the drawable state. Last, the check
 * mark is read from the same style attribute. Overrides that the super constructor can trigger
 * check for a null helper. Selection action-mode callbacks are wrapped through TextViewCompat, and
 * each new input connection is passed to HintHelper.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.CheckedTextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.widget.TextViewCompat;

/**
 * Checked text view whose text appearance and drawable state are handled by a helper, and whose
 * check mark is read from the styled attributes.
 */
public class TintedCheckedTextView extends CheckedTextView {

    /**
     * The array holds a single attribute, so the check mark sits at index 0 of the typed array.
     */
    public static final int[] CHECK_MARK_ATTRS = {android.R.attr.checkMark};
    public final TextViewHelper tintHelper;

    public TintedCheckedTextView(Context context, AttributeSet attributeSet) {
        super(TintContextWrapper.wrap(context), attributeSet, android.R.attr.checkedTextViewStyle);
        tintHelper = new TextViewHelper(this);
        tintHelper.loadFromAttributes(attributeSet, android.R.attr.checkedTextViewStyle);
        tintHelper.applyDrawableState();

        // Default style attribute is checkedTextViewStyle, and no default style resource is given.
        TintTypedArray styledAttributes = TintTypedArray.obtainStyledAttributes(getContext(), attributeSet,
                CHECK_MARK_ATTRS, android.R.attr.checkedTextViewStyle, 0);

        setCheckMarkDrawable(styledAttributes.getDrawable(0));
        // The typed array is recycled once the drawable has been read, and it must not be used
        // after this.
        styledAttributes.recycle();
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        super.setCustomSelectionActionModeCallback(
                TextViewCompat.wrapCustomSelectionActionModeCallback(this, actionModeCallback));
    }

    @Override
    public void setTextAppearance(Context context, int resourceId) {
        super.setTextAppearance(context, resourceId);
        // Same guard as in drawableStateChanged, since setTextAppearance can also run before the
        // helper is assigned.
        if (tintHelper != null) {
            tintHelper.onSetTextAppearance(context, resourceId);
        }
    }

    @Override
    public void setCheckMarkDrawable(int resourceId) {
        // The resource is resolved through AppCompatResources, then passed to the Drawable
        // overload.
        setCheckMarkDrawable(AppCompatResources.getDrawable(getContext(), resourceId));
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // the helper is still null while the super constructor runs
        if (tintHelper != null) {
            tintHelper.applyDrawableState();
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // The connection is returned as created, after HintHelper has been given it together with
        // the editor info.
        HintHelper.onCreateInputConnection(ic, editorInfo, this);
        return ic;
    }
}
