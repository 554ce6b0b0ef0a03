/*
 * Names the int IDs of array resources, which code passes to Resources methods such as
 * getStringArray, getIntArray or obtainTypedArray, matching how each array is declared. The class
 * only holds constants and needs no setup or call order.
 */
package miuix.preference;

public final class R$array {
  public static final int alphabet_table = 0x7f030000;
  public static final int alphabet_table_with_starred = 0x7f030001;
  public static final int am_pms = 0x7f030002;
  public static final int chinese_days = 0x7f030003;
  public static final int chinese_digits = 0x7f030004;
  public static final int chinese_leap_months = 0x7f030005;
  public static final int chinese_months = 0x7f030006;
  public static final int chinese_symbol_animals = 0x7f030007;
  public static final int default_card_stroke_gradient_colors_dark = 0x7f030008;
  public static final int default_card_stroke_gradient_colors_light = 0x7f030009;
  public static final int default_card_stroke_gradient_colors_positions = 0x7f03000a;
  public static final int detailed_am_pms = 0x7f03000b;
  /**
   * Under the shared 0x7f03 prefix the values skip numbers, for example 0x7f03000b then
   * 0x7f03000d, so IDs must be used by name rather than computed.
   */
  public static final int earthly_branches = 0x7f03000d;
  public static final int eras = 0x7f03000f;
  public static final int heavenly_stems = 0x7f030010;
  public static final int months = 0x7f030014;
  public static final int months_short = 0x7f030015;
  public static final int months_shortest = 0x7f030016;
  public static final int multi_floating_package_allow_list = 0x7f030017;
  public static final int solar_terms = 0x7f03002b;
  public static final int week_days = 0x7f03002d;
  public static final int week_days_short = 0x7f03002e;
  public static final int week_days_shortest = 0x7f03002f;
  private R$array() {}
}
