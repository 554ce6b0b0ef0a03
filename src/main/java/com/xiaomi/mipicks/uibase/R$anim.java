/*
 * Maps each animation resource name of the anim type to the int ID Android resolves at run time,
 * so code can pass R$anim.fade_in to calls such as AnimationUtils.loadAnimation or
 * overridePendingTransition instead of a raw number. Every value is a compile-time constant in the
 * 0x7F01xxxx range; the class holds no state and runs no code. Java copies static final int
 * constants into each class that reads them at compile time, so a changed value only reaches
 * callers after they are recompiled.
 */
package com.xiaomi.mipicks.uibase;

/**
 * A final class with only static fields works purely as a name table. Each int is a lookup key
 * into the packaged resource table, not the animation itself, so it must be resolved through the
 * app's own Context or Resources. An ID with no matching entry makes the lookup throw
 * Resources.NotFoundException.
 */
public final class R$anim {
    /**
     * An ID splits into package, type and entry: 2130771968 is 0x7F010000, which gives package
     * 0x7F, type 0x01 for anim and entry 0x0000. The next constant, 2130771969, is entry 0x0001.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    /**
     * accelerate_quart and the other accelerate_ and decelerate_ names share type byte 0x01 with
     * the animations around them, so they resolve through the same anim table. The type byte says
     * which resource type an entry belongs to, not which Java loader suits it.
     */
    public static final int accelerate_quart = 2130771980;
    public static final int accelerate_sextic = 2130771981;
    public static final int action_bar_fade_in = 2130771982;
    public static final int action_bar_fade_out = 2130771983;
    public static final int action_menu_in = 2130771984;
    public static final int action_menu_item_in = 2130771985;
    /**
     * overridePendingTransition takes the entering animation ID first and the exiting one second.
     * Swapping, for example, activity_open_enter and activity_open_exit swaps which window plays
     * each animation.
     */
    public static final int activity_close_enter = 2130771986;
    public static final int activity_close_exit = 2130771987;
    public static final int activity_dialog_close_exit = 2130771988;
    public static final int activity_open_enter = 2130771989;
    public static final int activity_open_exit = 2130771990;
    public static final int anim_guide_fragment_in = 2130771991;
    public static final int anim_guide_fragment_out = 2130771992;
    public static final int app_install_complete_disappear = 2130771993;
    public static final int appear = 2130771994;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771995;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771996;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771997;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771998;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771999;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772000;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772001;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772002;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772003;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772004;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772005;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772006;
    public static final int chat_entrance_item_enter = 2130772007;
    public static final int decelerate_12_degree = 2130772008;
    public static final int decelerate_cubic = 2130772009;
    public static final int decelerate_quart = 2130772010;
    public static final int decelerate_sextic = 2130772011;
    public static final int decelerate_square = 2130772012;
    public static final int design_bottom_sheet_slide_in = 2130772013;
    public static final int design_bottom_sheet_slide_out = 2130772014;
    public static final int design_snackbar_in = 2130772015;
    public static final int design_snackbar_out = 2130772016;
    public static final int dialog_anim_noanim = 2130772017;
    public static final int dialog_anim_pop_in_center = 2130772018;
    public static final int dialog_anim_pop_out_center = 2130772019;
    public static final int dialog_anim_slide_in_bottom = 2130772020;
    public static final int dialog_anim_slide_in_bottom_exist_ime = 2130772021;
    public static final int dialog_anim_slide_out_bottom = 2130772022;
    public static final int dialog_anim_slide_out_bottom_exist_ime = 2130772023;
    public static final int dialog_scale_down = 2130772024;
    public static final int dialog_scale_up = 2130772025;
    public static final int disappear = 2130772026;
    public static final int drop_down_popup_enter = 2130772027;
    public static final int drop_down_popup_exit = 2130772028;
    public static final int empty = 2130772029;
    public static final int fade_in = 2130772030;
    public static final int fade_out = 2130772031;
    public static final int fragment_fast_out_extra_slow_in = 2130772032;
    public static final int guide_trans_interpolator_in = 2130772033;
    public static final int guide_trans_interpolator_out = 2130772034;
    public static final int immersion_menu_enter = 2130772035;
    public static final int immersion_menu_enter_bottom = 2130772036;
    public static final int immersion_menu_enter_center = 2130772037;
    public static final int immersion_menu_enter_left_bottom = 2130772038;
    public static final int immersion_menu_enter_left_top = 2130772039;
    public static final int immersion_menu_enter_right_bottom = 2130772040;
    public static final int immersion_menu_enter_right_top = 2130772041;
    public static final int immersion_menu_enter_top = 2130772042;
    public static final int immersion_menu_exit = 2130772043;
    public static final int immersion_menu_exit_bottom = 2130772044;
    public static final int immersion_menu_exit_center = 2130772045;
    public static final int immersion_menu_exit_left_bottom = 2130772046;
    public static final int immersion_menu_exit_left_top = 2130772047;
    public static final int immersion_menu_exit_right_bottom = 2130772048;
    public static final int immersion_menu_exit_right_top = 2130772049;
    public static final int immersion_menu_exit_top = 2130772050;
    /**
     * Values jump here from 2130772050 to 2130772052, and no name in this class holds 2130772051.
     * Code must therefore never derive one ID from another by adding an offset.
     */
    public static final int item_animation_up_from_down = 2130772052;
    public static final int layout_animation_up = 2130772053;
    public static final int miuix_appcompat_floating_window_anim_in_full_screen = 2130772054;
    public static final int miuix_appcompat_floating_window_anim_out_full_screen = 2130772055;
    public static final int miuix_appcompat_floating_window_enter_anim = 2130772056;
    public static final int miuix_appcompat_floating_window_enter_anim_auto_dpi = 2130772057;
    public static final int miuix_appcompat_floating_window_enter_anim_auto_dpi_land = 2130772058;
    public static final int miuix_appcompat_floating_window_enter_anim_land = 2130772059;
    public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_enter = 2130772060;
    public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_enter_alpha = 2130772061;
    public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_exit = 2130772062;
    public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_exit_alpha = 2130772063;
    public static final int miuix_appcompat_floating_window_exit_anim = 2130772064;
    public static final int miuix_appcompat_floating_window_exit_anim_auto_dpi = 2130772065;
    public static final int miuix_appcompat_floating_window_exit_anim_auto_dpi_land = 2130772066;
    public static final int miuix_appcompat_floating_window_exit_anim_land = 2130772067;
    public static final int miuix_appcompat_floating_window_exit_anim_normal_rom_enter = 2130772068;
    public static final int miuix_appcompat_floating_window_exit_anim_normal_rom_exit = 2130772069;
    public static final int miuix_appcompat_fragment_transition_activity_close_enter = 2130772070;
    public static final int miuix_appcompat_fragment_transition_activity_close_exit = 2130772071;
    public static final int miuix_appcompat_fragment_transition_activity_open_enter = 2130772072;
    public static final int miuix_appcompat_fragment_transition_activity_open_exit = 2130772073;
    public static final int mtrl_bottom_sheet_slide_in = 2130772074;
    public static final int mtrl_bottom_sheet_slide_out = 2130772075;
    public static final int mtrl_card_lowers_interpolator = 2130772076;
    /**
     * There is another gap here: 2130772076, then 2130772078, then 2130772080. Entry numbers are
     * not a dense index, so they cannot size an array or drive a loop.
     */
    public static final int push_down_out = 2130772078;
    public static final int push_up_in = 2130772080;
    public static final int push_up_in_fast = 2130772081;
    /**
     * No name here holds 2130772082 either, so each constant has to be referenced by its name.
     */
    public static final int scale_down_disappear = 2130772083;
    public static final int scale_up_appear_screenshot = 2130772084;
    public static final int search_hot_text_in = 2130772085;
    public static final int search_hot_text_out = 2130772086;
    public static final int slide_down = 2130772087;
    /**
     * slide_down is 2130772087 and slide_up is 2130772090, and no name holds 88 or 89. Names
     * sorted alphabetically therefore do not imply consecutive IDs.
     */
    public static final int slide_up = 2130772090;
    public static final int spring_phy_default = 2130772091;
    public static final int stay = 2130772092;

    /**
     * The private constructor blocks instantiation from outside the class; since every member is
     * static, an instance would carry nothing anyway.
     */
    private R$anim() {
    }
}
