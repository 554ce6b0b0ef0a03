/*
 * Holds integer identifiers for tags whose names refer to animation, hover and touch state, kept
 * as static fields read through the class name. Most are compile-time constants assigned where
 * declared. Four are blank finals set in the static block, so readers fetch those four from this
 * class at run time.
 */
package miuix.folme;

public final class R$id {
    /**
     * The private constructor keeps the class uninstantiable, leaving only its static fields in
     * use.
     */
    private R$id() {
    }

    public static final int folme_tag_animator;
    /**
     * As a compile-time constant, this number is copied into callers, which keep the old number
     * until they are recompiled.
     */
    public static final int miuix_animation_tag_foreground_color = 2131428076;
    public static final int miuix_animation_tag_hover_set_translation_x;
    public static final int miuix_animation_tag_init_layout = 2131428078;
    public static final int miuix_animation_tag_is_dragging;
    public static final int miuix_animation_tag_listview_pos = 2131428080;
    public static final int miuix_animation_tag_set_height = 2131428081;
    public static final int miuix_animation_tag_set_width = 2131428082;
    public static final int miuix_animation_tag_touch_listener;
    public static final int miuix_animation_tag_view_hover_corners = 2131428084;
    public static final int miuix_animation_tag_view_touch_corners = 2131428085;
    public static final int miuix_animation_tag_view_touch_padding_rect = 2131428086;
    public static final int miuix_animation_tag_view_touch_rect = 2131428087;
    public static final int miuix_animation_tag_view_touch_rect_gravity = 2131428088;
    public static final int miuix_animation_tag_view_touch_rect_location_mode = 2131428089;
    public static final int miuix_animation_tag_view_touch_rect_offset_x = 2131428090;
    public static final int miuix_animation_tag_view_touch_rect_offset_y = 2131428091;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // These assignments run once, on the first active use of the class, and each blank final
        // must be assigned exactly once here.
        folme_tag_animator = 2131427817;
        miuix_animation_tag_hover_set_translation_x = 2131428077;
        miuix_animation_tag_is_dragging = 2131428079;
        miuix_animation_tag_touch_listener = 2131428083;
    }
}
