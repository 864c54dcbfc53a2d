/*
 * Holds string resource ids as int constants; most are initialized inline, and five are assigned
 * in the static block at the end.
 */
package app.resources;

public final class StringIds {
    /**
     * Inline values like this are constant variables, copied into any class that uses them at
     * compile time, so changing one takes effect there only after those classes are recompiled.
     */
    public static final int abc_action_bar_home_description=0x7f0e0000;
    public static final int abc_action_bar_up_description=0x7f0e0001;
    public static final int abc_action_menu_overflow_description=0x7f0e0002;
    public static final int abc_action_mode_done=0x7f0e0003;
    public static final int abc_activity_chooser_view_see_all=0x7f0e0004;
    public static final int abc_activitychooserview_choose_application=0x7f0e0005;
    public static final int abc_capital_off=0x7f0e0006;
    public static final int abc_capital_on=0x7f0e0007;
    public static final int abc_menu_alt_shortcut_label=0x7f0e0008;
    public static final int abc_menu_ctrl_shortcut_label=0x7f0e0009;
    public static final int abc_menu_delete_shortcut_label=0x7f0e000a;
    public static final int abc_menu_enter_shortcut_label=0x7f0e000b;
    public static final int abc_menu_function_shortcut_label=0x7f0e000c;
    public static final int abc_menu_meta_shortcut_label=0x7f0e000d;
    public static final int abc_menu_shift_shortcut_label=0x7f0e000e;
    public static final int abc_menu_space_shortcut_label=0x7f0e000f;
    public static final int abc_menu_sym_shortcut_label=0x7f0e0010;
    public static final int abc_prepend_shortcut_label=0x7f0e0011;
    public static final int abc_search_hint=0x7f0e0012;
    public static final int abc_searchview_description_clear=0x7f0e0013;
    public static final int abc_searchview_description_query=0x7f0e0014;
    public static final int abc_searchview_description_search=0x7f0e0015;
    public static final int abc_searchview_description_submit=0x7f0e0016;
    public static final int abc_searchview_description_voice=0x7f0e0017;
    public static final int abc_shareactionprovider_share_with=0x7f0e0018;
    public static final int abc_shareactionprovider_share_with_application=0x7f0e0019;
    public static final int abc_toolbar_collapse_description=0x7f0e001a;
    public static final int appbar_scrolling_view_behavior=0x7f0e0039;
    public static final int bottom_sheet_behavior=0x7f0e0044;
    /**
     * Assigned in the static block, so it is not a compile-time constant: callers read it at run
     * time instead of copying it, and it cannot serve as a switch case label.
     */
    public static final int button_ok;
    public static final int character_counter_content_description=0x7f0e004f;
    public static final int character_counter_pattern=0x7f0e0050;
    /**
     * Same blank-final form as button_ok; the first read of it triggers initialization of this
     * class, which reading an inline constant does not do.
     */
    public static final int close_flash;
    public static final int fab_transformation_scrim_behavior=0x7f0e0068;
    public static final int fab_transformation_sheet_behavior=0x7f0e0069;
    public static final int gallery=0x7f0e0070;
    public static final int hide_bottom_view_on_scroll_behavior=0x7f0e0077;
    /**
     * Also a blank final, so code that branches on string ids must compare against it with if
     * statements rather than a switch.
     */
    public static final int msg_camera_framework_bug;
    public static final int mtrl_chip_close_icon_content_description=0x7f0e0099;
    public static final int open_flash;
    public static final int password_toggle_content_description=0x7f0e00bf;
    public static final int path_password_eye=0x7f0e00c0;
    public static final int path_password_eye_mask_strike_through=0x7f0e00c1;
    public static final int path_password_eye_mask_visible=0x7f0e00c2;
    public static final int path_password_strike_through=0x7f0e00c3;
    public static final int scan_code=0x7f0e00f2;
    /**
     * Its value falls between those of the inline neighbours scan_code and search_menu_title, but
     * nothing in the code keeps the ids ordered or unique.
     */
    public static final int scan_failed_tip;
    public static final int search_menu_title=0x7f0e00f6;
    public static final int status_bar_notification_info_overflow=0x7f0e00ff;
    public static final int zxing_app_name=0x7f0e011c;

    static {
        button_ok=0x7f0e0045;
        close_flash=0x7f0e0054;
        msg_camera_framework_bug=0x7f0e0098;
        open_flash=0x7f0e00a9;
        scan_failed_tip=0x7f0e00f3;
    }
}
