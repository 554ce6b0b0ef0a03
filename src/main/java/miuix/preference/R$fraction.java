/*
 * Holds IDs of fraction resources, read with Resources.getFraction, which scales the stored
 * fraction by a base and a parent base.
 */
package miuix.preference;

public final class R$fraction {
  public static final int drop_down_anim_pivot_x = 0x7f0a0000;
  public static final int immersion_menu_anim_pivot_x = 0x7f0a0001;
  public static final int miuix_default_card_stroke_gradient_color_end_position = 0x7f0a0002;
  public static final int miuix_default_card_stroke_gradient_color_start_position = 0x7f0a0003;
  private R$fraction() {}
}
