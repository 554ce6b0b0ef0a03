/*
 * Maps animation resource names to the int IDs that Android resource APIs such as
 * AnimationUtils.loadAnimation take, so code can refer to an animation without a string lookup.
 * Every field is a static final int with a constant initializer, and the class holds no state and
 * needs no setup or call order. All values share the 0x7f01 high half, so only the low 16 bits
 * tell the entries apart.
 */
package miuix.preference;

/**
 * Declared final with only static members, so it serves purely as a namespace for these constants
 * and cannot be subclassed.
 */
public final class R$anim {
  /**
   * As a constant variable, each value is inlined into the calling class when that class is
   * compiled, so changing a number here does not reach already-compiled callers until they are
   * rebuilt.
   */
  public static final int abc_fade_in = 0x7f010000;
  public static final int abc_fade_out = 0x7f010001;
  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
  public static final int abc_popup_enter = 0x7f010003;
  public static final int abc_popup_exit = 0x7f010004;
  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
  public static final int abc_slide_in_bottom = 0x7f010006;
  public static final int abc_slide_in_top = 0x7f010007;
  public static final int abc_slide_out_bottom = 0x7f010008;
  public static final int abc_slide_out_top = 0x7f010009;
  public static final int abc_tooltip_enter = 0x7f01000a;
  public static final int abc_tooltip_exit = 0x7f01000b;
  public static final int accelerate_quart = 0x7f01000c;
  public static final int accelerate_sextic = 0x7f01000d;
  public static final int action_bar_fade_in = 0x7f01000e;
  public static final int action_bar_fade_out = 0x7f01000f;
  public static final int action_menu_in = 0x7f010010;
  public static final int action_menu_item_in = 0x7f010011;
  /**
   * The values jump here from 0x7f010011 to 0x7f01001b, so the numbers are not a dense sequence
   * and no ID may be computed from another by adding an offset; reference the named field instead.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001b;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001c;
  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001d;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01001e;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f01001f;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010020;
  /**
   * The btn_radio values follow directly after the btn_checkbox ones (0x7f010020 then 0x7f010021)
   * and end at 0x7f010026, while the next run starts at 0x7f010028, so another number is skipped.
   */
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010021;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010022;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010023;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010024;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010025;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010026;
  public static final int decelerate_12_degree = 0x7f010028;
  public static final int decelerate_cubic = 0x7f010029;
  public static final int decelerate_quart = 0x7f01002a;
  public static final int decelerate_sextic = 0x7f01002b;
  public static final int decelerate_square = 0x7f01002c;
  /**
   * Values are distinct across the class, so each one identifies exactly one animation; giving two
   * fields the same number would make both names resolve to the same resource.
   */
  public static final int dialog_anim_noanim = 0x7f010031;
  public static final int dialog_anim_pop_in_center = 0x7f010032;
  public static final int dialog_anim_pop_out_center = 0x7f010033;
  public static final int dialog_anim_slide_in_bottom = 0x7f010034;
  public static final int dialog_anim_slide_in_bottom_exist_ime = 0x7f010035;
  public static final int dialog_anim_slide_out_bottom = 0x7f010036;
  public static final int dialog_anim_slide_out_bottom_exist_ime = 0x7f010037;
  public static final int drop_down_popup_enter = 0x7f01003b;
  public static final int drop_down_popup_exit = 0x7f01003c;
  public static final int fragment_fast_out_extra_slow_in = 0x7f010040;
  public static final int immersion_menu_enter = 0x7f010043;
  public static final int immersion_menu_enter_bottom = 0x7f010044;
  public static final int immersion_menu_enter_center = 0x7f010045;
  public static final int immersion_menu_enter_left_bottom = 0x7f010046;
  public static final int immersion_menu_enter_left_top = 0x7f010047;
  public static final int immersion_menu_enter_right_bottom = 0x7f010048;
  public static final int immersion_menu_enter_right_top = 0x7f010049;
  public static final int immersion_menu_enter_top = 0x7f01004a;
  public static final int immersion_menu_exit = 0x7f01004b;
  public static final int immersion_menu_exit_bottom = 0x7f01004c;
  public static final int immersion_menu_exit_center = 0x7f01004d;
  public static final int immersion_menu_exit_left_bottom = 0x7f01004e;
  public static final int immersion_menu_exit_left_top = 0x7f01004f;
  public static final int immersion_menu_exit_right_bottom = 0x7f010050;
  public static final int immersion_menu_exit_right_top = 0x7f010051;
  public static final int immersion_menu_exit_top = 0x7f010052;
  /**
   * From here the values run without gaps from 0x7f010056 to 0x7f010069, one entry per field in
   * declaration order.
   */
  public static final int miuix_appcompat_floating_window_anim_in_full_screen = 0x7f010056;
  public static final int miuix_appcompat_floating_window_anim_out_full_screen = 0x7f010057;
  public static final int miuix_appcompat_floating_window_enter_anim = 0x7f010058;
  public static final int miuix_appcompat_floating_window_enter_anim_auto_dpi = 0x7f010059;
  public static final int miuix_appcompat_floating_window_enter_anim_auto_dpi_land = 0x7f01005a;
  public static final int miuix_appcompat_floating_window_enter_anim_land = 0x7f01005b;
  public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_enter = 0x7f01005c;
  public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_enter_alpha = 0x7f01005d;
  public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_exit = 0x7f01005e;
  public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_exit_alpha = 0x7f01005f;
  public static final int miuix_appcompat_floating_window_exit_anim = 0x7f010060;
  public static final int miuix_appcompat_floating_window_exit_anim_auto_dpi = 0x7f010061;
  public static final int miuix_appcompat_floating_window_exit_anim_auto_dpi_land = 0x7f010062;
  public static final int miuix_appcompat_floating_window_exit_anim_land = 0x7f010063;
  public static final int miuix_appcompat_floating_window_exit_anim_normal_rom_enter = 0x7f010064;
  public static final int miuix_appcompat_floating_window_exit_anim_normal_rom_exit = 0x7f010065;
  public static final int miuix_appcompat_fragment_transition_activity_close_enter = 0x7f010066;
  public static final int miuix_appcompat_fragment_transition_activity_close_exit = 0x7f010067;
  public static final int miuix_appcompat_fragment_transition_activity_open_enter = 0x7f010068;
  public static final int miuix_appcompat_fragment_transition_activity_open_exit = 0x7f010069;
  /**
   * The last and largest value, 0x7f01007b, lies well past 0x7f010069, so the highest entry number
   * says nothing about how many fields the class declares.
   */
  public static final int spring_phy_default = 0x7f01007b;
  /**
   * The private constructor blocks instantiation, since the class has no instance state and every
   * field is read through the class name.
   */
  private R$anim() {}
}
