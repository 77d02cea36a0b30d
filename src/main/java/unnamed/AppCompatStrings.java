/*
 * Holds named int constants and no behaviour. Callers refer to a field rather than repeating the
 * raw number, so each value is kept in one place and a change to it reaches every use.
 */
package unnamed;

public final class AppCompatStrings {
    /**
     * The abc_ fields, from here through abc_toolbar_collapse_description, take consecutive values
     * one apart in name order. The ones below are spread out, with gaps between them.
     */
    public static final int abc_action_bar_home_description = 2131755081;
    public static final int abc_action_bar_up_description = 2131755082;
    public static final int abc_action_menu_overflow_description = 2131755083;
    public static final int abc_action_mode_done = 2131755084;
    public static final int abc_activity_chooser_view_see_all = 2131755085;
    public static final int abc_activitychooserview_choose_application = 2131755086;
    public static final int abc_capital_off = 2131755087;
    public static final int abc_capital_on = 2131755088;
    public static final int abc_menu_alt_shortcut_label = 2131755089;
    public static final int abc_menu_ctrl_shortcut_label = 2131755090;
    public static final int abc_menu_delete_shortcut_label = 2131755091;
    public static final int abc_menu_enter_shortcut_label = 2131755092;
    public static final int abc_menu_function_shortcut_label = 2131755093;
    public static final int abc_menu_meta_shortcut_label = 2131755094;
    public static final int abc_menu_shift_shortcut_label = 2131755095;
    public static final int abc_menu_space_shortcut_label = 2131755096;
    public static final int abc_menu_sym_shortcut_label = 2131755097;
    public static final int abc_prepend_shortcut_label = 2131755098;
    public static final int abc_search_hint = 2131755099;
    public static final int abc_searchview_description_clear = 2131755100;
    public static final int abc_searchview_description_query = 2131755101;
    public static final int abc_searchview_description_search = 2131755102;
    public static final int abc_searchview_description_submit = 2131755103;
    public static final int abc_searchview_description_voice = 2131755104;
    public static final int abc_shareactionprovider_share_with = 2131755105;
    public static final int abc_shareactionprovider_share_with_application = 2131755106;
    public static final int abc_toolbar_collapse_description = 2131755107;
    /**
     * From here on, each value stands on its own and is not one greater than the one before it.
     */
    public static final int copy = 2131755155;
    public static final int expand_button_title = 2131755213;
    public static final int not_set = 2131755251;
    public static final int preference_copied = 2131755314;
    public static final int search_menu_title = 2131755325;
    public static final int status_bar_notification_info_overflow = 2131755333;
    public static final int summary_collapsed_preference_list = 2131755334;
    public static final int v7_preference_off = 2131755367;
    /**
     * The on and off pairs here, like abc_capital_off and abc_capital_on above, are adjacent
     * values, in that order.
     */
    public static final int v7_preference_on = 2131755368;
}
