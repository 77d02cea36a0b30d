/*
 * Groups named int constants with no behaviour. Callers use the fields in place of the raw
 * numbers.
 */
package unnamed;

public final class CompatStyleIds {
    /**
     * The five TextAppearance_Compat_Notification fields take consecutive values in name order.
     */
    public static final int TextAppearance_Compat_Notification = 2131820860;
    public static final int TextAppearance_Compat_Notification_Info = 2131820861;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131820862;
    public static final int TextAppearance_Compat_Notification_Time = 2131820863;
    public static final int TextAppearance_Compat_Notification_Title = 2131820864;
    public static final int Widget_Compat_NotificationActionContainer = 2131821045;
    public static final int Widget_Compat_NotificationActionText = 2131821046;
    public static final int Widget_Support_CoordinatorLayout = 2131821098;
}
