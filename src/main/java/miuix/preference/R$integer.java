/*
 * Holds IDs of integer resources that code reads with Resources.getInteger. The constants are only
 * keys: the actual numbers live in the resource tables and may vary by configuration, so nothing
 * about a resource's value can be inferred from its ID.
 */
package miuix.preference;

public final class R$integer {
  public static final int abc_config_activityDefaultDur = 0x7f0c0000;
  public static final int abc_config_activityShortDur = 0x7f0c0001;
  public static final int abc_max_action_buttons = 0x7f0c0002;
  public static final int action_bar_appear_duration = 0x7f0c0003;
  public static final int action_bar_disappear_duration = 0x7f0c0004;
  public static final int action_bar_end_menu_max_item_count = 0x7f0c0005;
  public static final int action_bar_tab_layout_weight = 0x7f0c0006;
  public static final int action_button_exit_fade_duration = 0x7f0c0007;
  /**
   * Entries jump from 0x7f0c0007 to 0x7f0c000a, and later from 0x7f0c0021 to 0x7f0c003f, so these
   * IDs are not contiguous and must not be derived by arithmetic.
   */
  public static final int button_exit_fade_duration = 0x7f0c000a;
  public static final int cancel_button_image_alpha = 0x7f0c000b;
  public static final int checkwidget_background_disable_alpha_dark = 0x7f0c000c;
  public static final int checkwidget_background_disable_alpha_light = 0x7f0c000d;
  public static final int checkwidget_background_normal_alpha_dark = 0x7f0c000e;
  public static final int checkwidget_background_normal_alpha_light = 0x7f0c000f;
  public static final int checkwidget_stroke_disable_alpha_dark = 0x7f0c0010;
  public static final int checkwidget_stroke_disable_alpha_light = 0x7f0c0011;
  public static final int checkwidget_stroke_normal_alpha_dark = 0x7f0c0012;
  public static final int checkwidget_stroke_normal_alpha_light = 0x7f0c0013;
  public static final int config_tooltipAnimTime = 0x7f0c0014;
  public static final int dialog_enter_duration = 0x7f0c0018;
  public static final int dialog_exit_duration = 0x7f0c0019;
  public static final int dialog_exit_duration_exist_ime = 0x7f0c001a;
  public static final int drop_down_menu_enter_duration = 0x7f0c001b;
  public static final int drop_down_menu_exit_duration = 0x7f0c001c;
  public static final int drop_down_menu_item_max_lines = 0x7f0c001d;
  public static final int immersion_menu_enter_duration = 0x7f0c0020;
  public static final int immersion_menu_exit_duration = 0x7f0c0021;
  /**
   * Like every field here, this value is inlined into callers at compile time, so renumbering it
   * requires rebuilding any code that reads it.
   */
  public static final int miuix_theme_use_third_party_theme = 0x7f0c003f;
  public static final int preferences_detail_pane_weight = 0x7f0c0050;
  public static final int preferences_header_pane_weight = 0x7f0c0051;
  public static final int status_bar_notification_info_maxnum = 0x7f0c0054;
  public static final int window_translucent_status = 0x7f0c0056;
  /**
   * The private constructor prevents instances, since all access goes through the static fields.
   */
  private R$integer() {}
}
