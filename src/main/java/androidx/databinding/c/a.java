/*
 * Holds int resource identifiers as public static final constants, one per name, with no methods
 * and no state. The values are all distinct and rise in the same order as the names, which run
 * alphabetically, with gaps between them.
 */
package androidx.databinding.c;

/**
 * Every field is a compile-time constant, so a class that reads one copies the value into its own
 * bytecode. Changing a value here does not reach such a class until it is recompiled too. Because
 * of the gaps, no identifier can be worked out from another by adding an offset.
 */
public final class a
{
    public static final int action_container = 0x7f080030;
    public static final int action_divider = 0x7f080032;
    public static final int action_image = 0x7f080033;
    public static final int action_text = 0x7f080039;
    public static final int actions = 0x7f08003a;
    public static final int async = 0x7f08004b;
    public static final int blocking = 0x7f080057;
    public static final int bottom = 0x7f080059;
    public static final int chronometer = 0x7f080076;
    public static final int dataBinding = 0x7f08008b;
    public static final int end = 0x7f0800a7;
    public static final int forever = 0x7f0800bb;
    public static final int icon = 0x7f0800ce;
    public static final int icon_group = 0x7f0800d0;
    public static final int info = 0x7f0800d8;
    public static final int italic = 0x7f0800dc;
    public static final int left = 0x7f0800e7;
    public static final int line1 = 0x7f0800e8;
    public static final int line3 = 0x7f0800e9;
    public static final int none = 0x7f08010a;
    public static final int normal = 0x7f08010b;
    public static final int notification_background = 0x7f08010c;
    public static final int notification_main_column = 0x7f08010d;
    public static final int notification_main_column_container = 0x7f08010e;
    public static final int right = 0x7f080164;
    public static final int right_icon = 0x7f080165;
    public static final int right_side = 0x7f080166;
    public static final int start = 0x7f080197;
    public static final int tag_transition_group = 0x7f0801a7;
    public static final int tag_unhandled_key_event_manager = 0x7f0801a8;
    public static final int tag_unhandled_key_listeners = 0x7f0801a9;
    public static final int text = 0x7f0801aa;
    public static final int text2 = 0x7f0801ab;
    public static final int time = 0x7f0801ba;
    public static final int title = 0x7f0801bb;
    public static final int top = 0x7f0801c3;
}
