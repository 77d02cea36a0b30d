/*
 * Gives fixed int identifiers readable names, so other code can refer to each value by name
 * instead of repeating the literal.
 */
package unnamed;

/**
 * The fields are static final ints set from constants, so Java inlines them into the callers, and
 * changing a value here means recompiling every class that uses it.
 */
public final class DrawableIds {
    public static final int abc_vector_test = 2131230811;
    public static final int notification_action_background = 2131230906;
    public static final int notification_bg = 2131230907;
    public static final int notification_bg_low = 2131230908;
    public static final int notification_bg_low_normal = 2131230909;
    public static final int notification_bg_low_pressed = 2131230910;
    public static final int notification_bg_normal = 2131230911;
    public static final int notification_bg_normal_pressed = 2131230912;
    public static final int notification_icon_background = 2131230913;
    public static final int notification_template_icon_bg = 2131230914;
    public static final int notification_template_icon_low_bg = 2131230915;
    public static final int notification_tile_bg = 2131230916;
    public static final int notify_panel_notification_icon_bg = 2131230917;
}
