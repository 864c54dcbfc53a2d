/*
 * Holds view ids as int constants for lookup by name; most are inline constants and eight are
 * blank finals assigned in the static block at the end. Every value is below 0x80000000, so all of
 * them are positive ints.
 */
package app.resources;

public final class ViewIds {
    /**
     * Inline values are compile-time constants: the compiler copies them into using classes, so a
     * changed value reaches those classes only after they are recompiled, and referencing one does
     * not initialize ViewIds.
     */
    public static final int action0=0x7f080028;
    public static final int action_bar=0x7f080029;
    public static final int action_bar_activity_content=0x7f08002a;
    public static final int action_bar_container=0x7f08002b;
    public static final int action_bar_root=0x7f08002c;
    public static final int action_bar_spinner=0x7f08002d;
    public static final int action_bar_subtitle=0x7f08002e;
    public static final int action_bar_title=0x7f08002f;
    public static final int action_container=0x7f080030;
    public static final int action_context_bar=0x7f080031;
    public static final int action_divider=0x7f080032;
    public static final int action_image=0x7f080033;
    public static final int action_menu_divider=0x7f080034;
    public static final int action_menu_presenter=0x7f080035;
    public static final int action_mode_bar=0x7f080036;
    public static final int action_mode_bar_stub=0x7f080037;
    public static final int action_mode_close_button=0x7f080038;
    public static final int action_text=0x7f080039;
    public static final int actions=0x7f08003a;
    public static final int activity_chooser_view_content=0x7f08003b;
    public static final int add=0x7f08003c;
    public static final int albumIv=0x7f08003f;
    /**
     * Blank final: its value is read from this class at run time, so it cannot appear as a switch
     * case label, and its first read runs the static block.
     */
    public static final int albumLayout;
    public static final int alertTitle=0x7f080041;
    public static final int async=0x7f08004b;
    public static final int auto=0x7f08004c;
    /**
     * Same form as albumLayout; code that switches on view ids must compare with if statements for
     * this and the other blank finals.
     */
    public static final int backIv;
    public static final int blocking=0x7f080057;
    public static final int bottom=0x7f080059;
    /**
     * Blank final whose value sits between the inline ids bottom and buttonPanel, though nothing
     * ties the assigned values to the declaration order.
     */
    public static final int bottomLayout;
    public static final int buttonPanel=0x7f08005b;
    public static final int cancel_action=0x7f08005f;
    public static final int center=0x7f08006c;
    public static final int checkbox=0x7f080074;
    public static final int chronometer=0x7f080076;
    public static final int container=0x7f08007d;
    public static final int content=0x7f08007e;
    public static final int contentPanel=0x7f08007f;
    public static final int coordinator=0x7f080081;
    public static final int custom=0x7f080088;
    public static final int customPanel=0x7f080089;
    public static final int decor_content_parent=0x7f08008e;
    public static final int default_activity_button=0x7f08008f;
    public static final int design_bottom_sheet=0x7f080092;
    public static final int design_menu_item_action_area=0x7f080093;
    public static final int design_menu_item_action_area_stub=0x7f080094;
    public static final int design_menu_item_text=0x7f080095;
    public static final int design_navigation_view=0x7f080096;
    public static final int edit_query=0x7f0800a0;
    public static final int end=0x7f0800a7;
    public static final int end_padder=0x7f0800a9;
    public static final int expand_activities_button=0x7f0800af;
    public static final int expanded_menu=0x7f0800b0;
    public static final int fill=0x7f0800b2;
    public static final int filled=0x7f0800b5;
    public static final int fixed=0x7f0800b7;
    /**
     * All three flashLight ids here are blank finals, so each needs its own assignment in the
     * static block.
     */
    public static final int flashLightIv;
    public static final int flashLightLayout;
    public static final int flashLightTv;
    public static final int forever=0x7f0800bb;
    public static final int ghost_view=0x7f0800c1;
    public static final int group_divider=0x7f0800c5;
    public static final int headerLayout=0x7f0800c9;
    public static final int home=0x7f0800ca;
    public static final int icon=0x7f0800ce;
    public static final int icon_group=0x7f0800d0;
    public static final int image=0x7f0800d2;
    public static final int info=0x7f0800d8;
    public static final int italic=0x7f0800dc;
    public static final int item_touch_helper_previous_elevation=0x7f0800df;
    public static final int labeled=0x7f0800e3;
    public static final int largeLabel=0x7f0800e4;
    public static final int left=0x7f0800e7;
    public static final int line1=0x7f0800e8;
    public static final int line3=0x7f0800e9;
    public static final int listMode=0x7f0800eb;
    public static final int list_item=0x7f0800ec;
    public static final int masked=0x7f0800f4;
    public static final int media_actions=0x7f0800f5;
    public static final int message=0x7f0800f6;
    public static final int mini=0x7f0800f9;
    public static final int mtrl_child_content_container=0x7f080101;
    public static final int mtrl_internal_children_alpha_tag=0x7f080102;
    public static final int multiply=0x7f080103;
    public static final int navigation_header_container=0x7f080106;
    public static final int none=0x7f08010a;
    public static final int normal=0x7f08010b;
    public static final int notification_background=0x7f08010c;
    public static final int notification_main_column=0x7f08010d;
    public static final int notification_main_column_container=0x7f08010e;
    public static final int outline=0x7f080125;
    public static final int parallax=0x7f08012b;
    public static final int parentPanel=0x7f08012d;
    public static final int parent_matrix=0x7f08012e;
    public static final int pin=0x7f080144;
    /**
     * Blank final like the others; nothing in the class checks its assigned value against the
     * inline ids for clashes.
     */
    public static final int preview_view;
    public static final int progress_circular=0x7f08014e;
    public static final int progress_horizontal=0x7f08014f;
    public static final int radio=0x7f080154;
    public static final int right=0x7f080164;
    public static final int right_icon=0x7f080165;
    public static final int right_side=0x7f080166;
    public static final int save_image_matrix=0x7f080169;
    public static final int save_non_transition_alpha=0x7f08016a;
    public static final int save_scale_type=0x7f08016b;
    public static final int screen=0x7f08016e;
    public static final int scrollIndicatorDown=0x7f080170;
    public static final int scrollIndicatorUp=0x7f080171;
    public static final int scrollView=0x7f080172;
    public static final int scrollable=0x7f080173;
    public static final int search_badge=0x7f080175;
    public static final int search_bar=0x7f080176;
    public static final int search_button=0x7f080177;
    public static final int search_close_btn=0x7f080178;
    public static final int search_edit_frame=0x7f080179;
    public static final int search_go_btn=0x7f08017a;
    public static final int search_mag_icon=0x7f08017b;
    public static final int search_plate=0x7f08017c;
    public static final int search_src_text=0x7f08017d;
    public static final int search_voice_btn=0x7f08017e;
    public static final int select_dialog_listview=0x7f080180;
    public static final int selected=0x7f080181;
    public static final int shortcut=0x7f080183;
    public static final int smallLabel=0x7f080189;
    public static final int snackbar_action=0x7f08018a;
    public static final int snackbar_text=0x7f08018b;
    public static final int spacer=0x7f08018e;
    public static final int split_action_bar=0x7f080190;
    public static final int src_atop=0x7f080193;
    public static final int src_in=0x7f080194;
    public static final int src_over=0x7f080195;
    public static final int start=0x7f080197;
    public static final int status_bar_latest_event_content=0x7f08019b;
    public static final int stretch=0x7f08019c;
    public static final int submenuarrow=0x7f08019d;
    public static final int submit_area=0x7f08019e;
    public static final int tabMode=0x7f0801a0;
    public static final int tag_transition_group=0x7f0801a7;
    public static final int tag_unhandled_key_event_manager=0x7f0801a8;
    public static final int tag_unhandled_key_listeners=0x7f0801a9;
    public static final int text=0x7f0801aa;
    public static final int text2=0x7f0801ab;
    public static final int textSpacerNoButtons=0x7f0801ac;
    public static final int textSpacerNoTitle=0x7f0801ad;
    public static final int text_input_password_toggle=0x7f0801b3;
    public static final int textinput_counter=0x7f0801b4;
    public static final int textinput_error=0x7f0801b5;
    public static final int textinput_helper_text=0x7f0801b6;
    public static final int time=0x7f0801ba;
    public static final int title=0x7f0801bb;
    public static final int titleDividerNoCustom=0x7f0801bc;
    public static final int title_template=0x7f0801bf;
    public static final int top=0x7f0801c3;
    public static final int topPanel=0x7f0801c4;
    public static final int touch_outside=0x7f0801c7;
    public static final int transition_current_scene=0x7f0801c8;
    public static final int transition_layout_save=0x7f0801c9;
    public static final int transition_position=0x7f0801ca;
    public static final int transition_scene_layoutid_cache=0x7f0801cb;
    public static final int transition_transform=0x7f0801cc;
    public static final int uniform=0x7f0801cf;
    public static final int unlabeled=0x7f0801d4;
    public static final int up=0x7f0801d6;
    public static final int view_offset_helper=0x7f0801dc;
    /**
     * Last blank final; the static block assigns in declaration order, though Java does not
     * require that order.
     */
    public static final int viewfinder_view;
    public static final int visible=0x7f0801df;
    public static final int wrap_content=0x7f0801e9;

    static {
        albumLayout=0x7f080040;
        backIv=0x7f08004f;
        bottomLayout=0x7f08005a;
        flashLightIv=0x7f0800b8;
        flashLightLayout=0x7f0800b9;
        flashLightTv=0x7f0800ba;
        preview_view=0x7f08014a;
        viewfinder_view=0x7f0801de;
    }
}
