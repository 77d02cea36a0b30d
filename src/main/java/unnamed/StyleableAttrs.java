package unnamed;

import org.syretra.app.ugb.statenvertaling.R;

/**
 * Attribute arrays of the custom views, from their declare-styleable resources.
 */
public final class StyleableAttrs {
    public static final int[] TabView = R.styleable.TabView;
    public static final int[] EmptyStateView = R.styleable.EmptyStateView;
    public static final int[] ToggleImageButton = R.styleable.ToggleImageButton;
    public static final int[] MaximumHeightScrollView = R.styleable.MaximumHeightScrollView;

    private StyleableAttrs() {
    }
}
