/*
 * Lists IDs of boolean resources read through Resources.getBoolean. The ID stays fixed while the
 * boolean it resolves to comes from whichever resource variant matches the current configuration,
 * so callers should read it at run time rather than cache an assumed value.
 */
package miuix.preference;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 0x7f050000;
  public static final int abc_action_bar_expanded_action_views_exclusive = 0x7f050001;
  public static final int abc_config_actionMenuItemAllCaps = 0x7f050002;
  public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f050003;
  public static final int abc_split_action_bar_is_narrow = 0x7f050004;
  public static final int action_bar_embed_tabs = 0x7f050005;
  public static final int action_bar_tight_title = 0x7f050006;
  public static final int check_widget_anim_enable = 0x7f050007;
  public static final int config_materialPreferenceIconSpaceReserved = 0x7f050008;
  public static final int miuix_appcompat_floating_window_is_translucent = 0x7f05000c;
  public static final int miuix_appcompat_window_floating = 0x7f05000d;
  public static final int miuix_theme_use_light_theme_in_dark = 0x7f05000e;
  public static final int miuix_theme_use_light_theme_in_light = 0x7f05000f;
  public static final int preference_item_bg_enable_variablePadding = 0x7f050011;
  public static final int spinner_popup_item_bg_enable_variablePadding = 0x7f050012;
  public static final int treat_as_land = 0x7f050013;
  /**
   * The private constructor keeps the class from being instantiated, as it exists only to carry
   * these static IDs.
   */
  private R$bool() {}
}
