/*
 * Maps each layout name to a fixed int ID; the class holds nothing but public static final int
 * constants and a private constructor, so it keeps no state and is never instantiated. Every value
 * shares the upper half 0x7f0e, and the lower half is an index that starts at 0x0000 with the
 * first name and ends at 0x01ec with the last. The fields are declared in alphabetical order by
 * name, not in order of value: the two check_update_push_layout fields hold 0x0026 and 0x0027,
 * which fall numerically between activity_feed_back and activity_fragment_container. Callers get a
 * value by naming its field, and nothing in the class reads or changes the values.
 */
package com.xiaomi.market;

/**
 * Declared final and given only a private constructor, so the type can be neither subclassed nor
 * instantiated from outside; every member is static, so no object is needed to read a value.
 */
public final class R$layout {
  /**
   * Each field is a static final int set from a literal, which makes it a compile-time constant.
   * Java copies the number into every class that reads it, so a value changed here reaches those
   * classes only when they are compiled again. This also lets each name serve as a case label in a
   * switch, and reading one does not trigger initialization of this class.
   */
  public static final int abc_action_bar_title_item = 0x7f0e0000;

  /**
   * In decimal, the first value 0x7f0e0000 is 32526 × 65536 = 2131623936, and this one is
   * 2131623937. The top byte 0x7f is below 0x80, so every value in the class is a positive int,
   * and none of them is zero.
   */
  public static final int abc_action_bar_up_container = 0x7f0e0001;

  public static final int abc_action_menu_item_layout = 0x7f0e0002;

  public static final int abc_action_menu_layout = 0x7f0e0003;

  public static final int abc_action_mode_bar = 0x7f0e0004;

  public static final int abc_action_mode_close_item_material = 0x7f0e0005;

  public static final int abc_activity_chooser_view = 0x7f0e0006;

  public static final int abc_activity_chooser_view_list_item = 0x7f0e0007;

  public static final int abc_alert_dialog_button_bar_material = 0x7f0e0008;

  public static final int abc_alert_dialog_material = 0x7f0e0009;

  public static final int abc_alert_dialog_title_material = 0x7f0e000a;

  public static final int abc_cascading_menu_item_layout = 0x7f0e000b;

  public static final int abc_dialog_title_material = 0x7f0e000c;

  public static final int abc_expanded_menu_layout = 0x7f0e000d;

  public static final int abc_list_menu_item_checkbox = 0x7f0e000e;

  public static final int abc_list_menu_item_icon = 0x7f0e000f;

  public static final int abc_list_menu_item_layout = 0x7f0e0010;

  public static final int abc_list_menu_item_radio = 0x7f0e0011;

  public static final int abc_popup_menu_header_item_layout = 0x7f0e0012;

  public static final int abc_popup_menu_item_layout = 0x7f0e0013;

  public static final int abc_screen_content_include = 0x7f0e0014;

  public static final int abc_screen_simple = 0x7f0e0015;

  public static final int abc_screen_simple_overlay_action_mode = 0x7f0e0016;

  public static final int abc_screen_toolbar = 0x7f0e0017;

  public static final int abc_search_dropdown_item_icons_2line = 0x7f0e0018;

  public static final int abc_search_view = 0x7f0e0019;

  public static final int abc_select_dialog_material = 0x7f0e001a;

  public static final int abc_tooltip = 0x7f0e001b;

  /**
   * The abc_ names end just above at 0x001b. They fill indices 0x0000 through 0x001b with no gap,
   * so 0x1b − 0x0 + 1 = 28 names share that prefix, and action_button takes the next index,
   * 0x001c.
   */
  public static final int action_button = 0x7f0e001c;

  public static final int actionbar_icon = 0x7f0e001d;

  /**
   * The activity_ names start here at 0x001e and end at 0x0033 with activity_webview. The run is
   * not contiguous, because 0x0026 and 0x0027 belong to two fields declared much further down.
   */
  public static final int activity_bind_card = 0x7f0e001e;

  public static final int activity_certified = 0x7f0e001f;

  public static final int activity_check_update_debug = 0x7f0e0020;

  public static final int activity_collect_tax_info = 0x7f0e0021;

  public static final int activity_coupon_retain = 0x7f0e0022;

  public static final int activity_coupon_select = 0x7f0e0023;

  public static final int activity_external_install_list = 0x7f0e0024;

  /**
   * Ends the first unbroken stretch of activity_ names at 0x0025. The next field in declaration
   * order holds 0x0028 rather than 0x0026.
   */
  public static final int activity_feed_back = 0x7f0e0025;

  /**
   * The jump from 0x0025 to 0x0028 is filled by the two check_update_push_layout fields declared
   * below. Code that expects values to rise with declaration order would meet those two out of
   * place, so a value should be reached by its name, not by its position in the class.
   */
  public static final int activity_fragment_container = 0x7f0e0028;

  public static final int activity_orders_list = 0x7f0e0029;

  public static final int activity_pay = 0x7f0e002a;

  public static final int activity_pay_easy_collect = 0x7f0e002b;

  public static final int activity_pay_easy_info = 0x7f0e002c;

  public static final int activity_pay_method = 0x7f0e002d;

  public static final int activity_pay_qrcode = 0x7f0e002e;

  public static final int activity_payment_setting = 0x7f0e002f;

  public static final int activity_subscription_detail = 0x7f0e0030;

  public static final int activity_subscription_list = 0x7f0e0031;

  public static final int activity_subscription_user_choose = 0x7f0e0032;

  public static final int activity_webview = 0x7f0e0033;

  public static final int adaptive_empty_result_view = 0x7f0e0034;

  public static final int alert_dialog_view = 0x7f0e0035;

  public static final int alert_dialog_view_load = 0x7f0e0036;

  public static final int alert_dialog_view_sub = 0x7f0e0037;

  /**
   * This sorts after the alert_dialog_view_ names because, after the shared "alert_", 'm' comes
   * after 'd'. Its index, 0x0038, is one above alert_dialog_view_sub's 0x0037.
   */
  public static final int alert_miuix_check_box = 0x7f0e0038;

  public static final int alert_miuix_vertical_buttons = 0x7f0e0039;

  public static final int app_icon = 0x7f0e003a;

  public static final int app_param_item = 0x7f0e003b;

  public static final int app_param_item_detail = 0x7f0e003c;

  public static final int app_param_item_divider = 0x7f0e003d;

  public static final int app_param_item_occupy = 0x7f0e003e;

  public static final int app_screenshots_transparent = 0x7f0e003f;

  public static final int auto_update_all_checkbox = 0x7f0e0040;

  public static final int bottom_mini_card_ad_horizontal = 0x7f0e0041;

  public static final int bottom_mini_card_ad_horizontal_item = 0x7f0e0042;

  public static final int brvah_quick_view_load_more = 0x7f0e0043;

  public static final int bubble_view = 0x7f0e0044;

  public static final int certified_layout_view = 0x7f0e0045;

  /**
   * Holds 0x0026, lower than the 0x0045 just above it. The fields are listed by name, but this
   * value falls in the gap between activity_feed_back (0x0025) and activity_fragment_container
   * (0x0028).
   */
  public static final int check_update_push_layout = 0x7f0e0026;

  /**
   * 0x0027 closes that gap. With it, each index from 0x0000 up to 0x0045 is held by exactly one
   * field.
   */
  public static final int check_update_push_layout_miui12 = 0x7f0e0027;

  /**
   * Numbering picks up at 0x0046, one past certified_layout_view's 0x0045. So the
   * check_update_push_ names grouped here do not hold neighbouring values: the first two have
   * 0x0026 and 0x0027, and these three have 0x0046 to 0x0048.
   */
  public static final int check_update_push_layout_miui12_new = 0x7f0e0046;

  public static final int check_update_push_layout_new = 0x7f0e0047;

  public static final int check_update_push_layout_new_styles = 0x7f0e0048;

  public static final int collapse_update_apps_view = 0x7f0e0049;

  public static final int common_preference_activity = 0x7f0e004a;

  public static final int coupon_list_item = 0x7f0e004b;

  public static final int custom_dialog = 0x7f0e004c;

  public static final int debug_base_params = 0x7f0e004d;

  public static final int debug_base_params_merge = 0x7f0e004e;

  public static final int debug_download_params = 0x7f0e004f;

  public static final int debug_edit_config_val = 0x7f0e0050;

  public static final int debug_firebase_params = 0x7f0e0051;

  public static final int debug_multi_process = 0x7f0e0052;

  /**
   * The design_ names run without a break from 0x0053 here to 0x0061 at
   * design_text_input_start_icon, which is 0x61 − 0x53 + 1 = 15 fields.
   */
  public static final int design_bottom_navigation_item = 0x7f0e0053;

  public static final int design_bottom_sheet_dialog = 0x7f0e0054;

  public static final int design_layout_snackbar = 0x7f0e0055;

  public static final int design_layout_snackbar_include = 0x7f0e0056;

  public static final int design_layout_tab_icon = 0x7f0e0057;

  public static final int design_layout_tab_text = 0x7f0e0058;

  public static final int design_menu_item_action_area = 0x7f0e0059;

  public static final int design_navigation_item = 0x7f0e005a;

  public static final int design_navigation_item_header = 0x7f0e005b;

  public static final int design_navigation_item_separator = 0x7f0e005c;

  public static final int design_navigation_item_subheader = 0x7f0e005d;

  public static final int design_navigation_menu = 0x7f0e005e;

  public static final int design_navigation_menu_item = 0x7f0e005f;

  public static final int design_text_input_end_icon = 0x7f0e0060;

  public static final int design_text_input_start_icon = 0x7f0e0061;

  /**
   * The detail_mini_ names run from 0x0062 here to 0x0079 at
   * detail_mini_shimmer_item_introduction, which is 0x79 − 0x62 + 1 = 24 fields in one contiguous
   * block.
   */
  public static final int detail_mini_card = 0x7f0e0062;

  public static final int detail_mini_card_ad_horizontal = 0x7f0e0063;

  public static final int detail_mini_card_ad_horizontal_item = 0x7f0e0064;

  public static final int detail_mini_card_ad_vertical = 0x7f0e0065;

  public static final int detail_mini_card_ad_vertical_item = 0x7f0e0066;

  public static final int detail_mini_card_bottom = 0x7f0e0067;

  public static final int detail_mini_card_bottom_no_logo_recycler = 0x7f0e0068;

  public static final int detail_mini_card_bottom_recycler = 0x7f0e0069;

  public static final int detail_mini_card_bottom_simple_recycler = 0x7f0e006a;

  public static final int detail_mini_card_btnbottom_recycler = 0x7f0e006b;

  public static final int detail_mini_card_middle = 0x7f0e006c;

  public static final int detail_mini_card_screenshot = 0x7f0e006d;

  public static final int detail_mini_card_screenshot_item = 0x7f0e006e;

  public static final int detail_mini_card_super = 0x7f0e006f;

  public static final int detail_mini_child_item_screenshot = 0x7f0e0070;

  public static final int detail_mini_item_big_install_btn = 0x7f0e0071;

  public static final int detail_mini_item_header = 0x7f0e0072;

  public static final int detail_mini_item_introduction = 0x7f0e0073;

  public static final int detail_mini_item_policy_text = 0x7f0e0074;

  public static final int detail_mini_item_recommend_app = 0x7f0e0075;

  public static final int detail_mini_item_recommend_title = 0x7f0e0076;

  public static final int detail_mini_item_screenshot = 0x7f0e0077;

  public static final int detail_mini_shimmer_item_header = 0x7f0e0078;

  public static final int detail_mini_shimmer_item_introduction = 0x7f0e0079;

  /**
   * This name starts with detail_ but not with detail_mini_, so it sorts after that whole block.
   * It takes 0x007a, the index right after 0x0079.
   */
  public static final int detail_video_screenshot = 0x7f0e007a;

  public static final int dialog_boost_animation = 0x7f0e007b;

  public static final int dialog_user_agreement = 0x7f0e007c;

  /**
   * The download_list_ names hold 0x007d through 0x0080, four neighbouring values in the same
   * order as their names: activity, empty, item, view.
   */
  public static final int download_list_activity = 0x7f0e007d;

  public static final int download_list_empty = 0x7f0e007e;

  public static final int download_list_item = 0x7f0e007f;

  public static final int download_list_view = 0x7f0e0080;

  public static final int edit_dialog = 0x7f0e0081;

  public static final int edit_dialog_content = 0x7f0e0082;

  public static final int empty_loading = 0x7f0e0083;

  public static final int empty_loading_small = 0x7f0e0084;

  public static final int empty_result_view_new = 0x7f0e0085;

  public static final int expand_button = 0x7f0e0086;

  /**
   * The fragment_ names take 0x0087 through 0x008b. That is five values, with one index for each
   * name in alphabetical order.
   */
  public static final int fragment_check_update_debug_client = 0x7f0e0087;

  public static final int fragment_check_update_debug_server = 0x7f0e0088;

  public static final int fragment_external_install_list = 0x7f0e0089;

  public static final int fragment_simple_info = 0x7f0e008a;

  public static final int fragment_update_history = 0x7f0e008b;

  /**
   * The low half 0x008c is 140 in decimal, so this ID is 2131623936 + 140 = 2131624076. Any value
   * here can be turned into decimal the same way, by adding the low half to the base 2131623936.
   */
  public static final int image_frame = 0x7f0e008c;

  public static final int ime_base_split_test_activity = 0x7f0e008d;

  public static final int ime_secondary_split_test_activity = 0x7f0e008e;

  public static final int install_app_item = 0x7f0e008f;

  public static final int item_banner = 0x7f0e0090;

  public static final int item_group_divider = 0x7f0e0091;

  public static final int item_share_app = 0x7f0e0092;

  public static final int itemview_others_for_ga = 0x7f0e0093;

  public static final int launch_fail_view = 0x7f0e0094;

  public static final int layout_check_update_debug_item = 0x7f0e0095;

  public static final int layout_filter_tab_view = 0x7f0e0096;

  public static final int layout_filter_tab_view2 = 0x7f0e0097;

  public static final int layout_fragment_roblox_details = 0x7f0e0098;

  public static final int layout_fragment_share_dialog = 0x7f0e0099;

  public static final int layout_sample_view = 0x7f0e009a;

  public static final int limit_input_con_view = 0x7f0e009b;

  public static final int list_common_header = 0x7f0e009c;

  public static final int list_common_header_card = 0x7f0e009d;

  public static final int list_common_header_card_new = 0x7f0e009e;

  public static final int list_empty_item = 0x7f0e009f;

  public static final int load_dialog_view = 0x7f0e00a0;

  public static final int loading_complete_indicator = 0x7f0e00a1;

  public static final int loading_dialog = 0x7f0e00a2;

  public static final int loading_empty = 0x7f0e00a3;

  public static final int loading_footer = 0x7f0e00a4;

  public static final int loading_layout = 0x7f0e00a5;

  public static final int loading_progress = 0x7f0e00a6;

  public static final int loading_result = 0x7f0e00a7;

  public static final int loading_result_float = 0x7f0e00a8;

  public static final int loading_result_small = 0x7f0e00a9;

  /**
   * Ends the loading_ run that starts at loading_complete_indicator with 0x00a1. From 0x00a1 to
   * 0x00aa is 10 values. load_dialog_view, at 0x00a0, sorts before that run because "load_"
   * differs from "loadi" at the underscore.
   */
  public static final int loading_window = 0x7f0e00aa;

  public static final int local_push_colorful_view = 0x7f0e00ab;

  public static final int local_push_left_img_with_btn = 0x7f0e00ac;

  /**
   * A name with the _v31 suffix here comes straight after the same name without it and holds the
   * next index (0x00ac, then 0x00ad). This is only because no other name sorts between them; the
   * new_user_local_push_ names below show a case where they are not adjacent.
   */
  public static final int local_push_left_img_with_btn_v31 = 0x7f0e00ad;

  public static final int local_push_normal_expanded_view = 0x7f0e00ae;

  public static final int local_push_normal_expanded_view_v31 = 0x7f0e00af;

  public static final int login_guide_view = 0x7f0e00b0;

  /**
   * The m3_ names take four neighbouring values, 0x00b1 through 0x00b4, and sort ahead of the
   * material_ names because '3' comes before 'a'.
   */
  public static final int m3_alert_dialog = 0x7f0e00b1;

  public static final int m3_alert_dialog_actions = 0x7f0e00b2;

  public static final int m3_alert_dialog_title = 0x7f0e00b3;

  public static final int m3_auto_complete_simple_item = 0x7f0e00b4;

  public static final int mask_screenshot_switcher = 0x7f0e00b5;

  /**
   * The material_ names run from 0x00b6 here to 0x00c3 at material_timepicker_textinput_display,
   * which is 0x c3 − 0xb6 + 1 = 14 fields.
   */
  public static final int material_chip_input_combo = 0x7f0e00b6;

  public static final int material_clock_display = 0x7f0e00b7;

  public static final int material_clock_display_divider = 0x7f0e00b8;

  public static final int material_clock_period_toggle = 0x7f0e00b9;

  /**
   * This is the same name as the one above, plus a _land suffix. Because nothing sorts between
   * them, it takes the next index, 0x00ba.
   */
  public static final int material_clock_period_toggle_land = 0x7f0e00ba;

  public static final int material_clockface_textview = 0x7f0e00bb;

  public static final int material_clockface_view = 0x7f0e00bc;

  public static final int material_radial_view_group = 0x7f0e00bd;

  public static final int material_textinput_timepicker = 0x7f0e00be;

  public static final int material_time_chip = 0x7f0e00bf;

  public static final int material_time_input = 0x7f0e00c0;

  public static final int material_timepicker = 0x7f0e00c1;

  public static final int material_timepicker_dialog = 0x7f0e00c2;

  public static final int material_timepicker_textinput_display = 0x7f0e00c3;

  public static final int metered_update_confirm_card = 0x7f0e00c4;

  public static final int mini_bottom_simple_frag = 0x7f0e00c5;

  public static final int mini_bottom_simple_header_frag = 0x7f0e00c6;

  public static final int mini_bottom_simple_info_frag = 0x7f0e00c7;

  public static final int mini_card_float = 0x7f0e00c8;

  public static final int mini_card_float_handle_view = 0x7f0e00c9;

  public static final int mini_card_notify = 0x7f0e00ca;

  public static final int mini_card_notify_big = 0x7f0e00cb;

  public static final int mini_detail_bottom_btnbottom_frag = 0x7f0e00cc;

  public static final int mini_detail_bottom_btnbottom_logo_tag = 0x7f0e00cd;

  public static final int mini_detail_bottom_frag = 0x7f0e00ce;

  public static final int mini_detail_bottom_small_logo = 0x7f0e00cf;

  /**
   * This sits between the mini_ and miuix_ names because the names are compared one character at a
   * time: "min" comes before "mip" because 'n' comes before 'p', and "mip" comes before "miu"
   * because 'p' comes before 'u'. Its value, 0x00d0, is one past mini_detail_bottom_small_logo.
   */
  public static final int mipay_safe_keyboard = 0x7f0e00d0;

  /**
   * The miuix_appcompat_ names start here at 0x00d1 and end at miuix_appcompat_time_picker_dialog
   * with 0x0132. That is 306 − 209 + 1 = 98 contiguous values, the largest single-prefix block in
   * the class.
   */
  public static final int miuix_appcompat_action_bar_expanded_menu_layout = 0x7f0e00d1;

  public static final int miuix_appcompat_action_bar_filter_tab_view = 0x7f0e00d2;

  public static final int miuix_appcompat_action_bar_home = 0x7f0e00d3;

  public static final int miuix_appcompat_action_bar_immersion = 0x7f0e00d4;

  public static final int miuix_appcompat_action_bar_list_menu_item_layout = 0x7f0e00d5;

  public static final int miuix_appcompat_action_bar_navigator_switch = 0x7f0e00d6;

  public static final int miuix_appcompat_action_bar_secondary_tab_view = 0x7f0e00d7;

  public static final int miuix_appcompat_action_bar_tab = 0x7f0e00d8;

  public static final int miuix_appcompat_action_bar_tab_expand = 0x7f0e00d9;

  public static final int miuix_appcompat_action_bar_tab_secondary = 0x7f0e00da;

  public static final int miuix_appcompat_action_bar_tabbar = 0x7f0e00db;

  public static final int miuix_appcompat_action_bar_tabbar_collapse_secondary = 0x7f0e00dc;

  public static final int miuix_appcompat_action_bar_tabbar_expand = 0x7f0e00dd;

  public static final int miuix_appcompat_action_bar_tabbar_secondary = 0x7f0e00de;

  public static final int miuix_appcompat_action_bar_title_up = 0x7f0e00df;

  public static final int miuix_appcompat_action_end_menu_item_child_layout = 0x7f0e00e0;

  public static final int miuix_appcompat_action_end_menu_item_layout = 0x7f0e00e1;

  public static final int miuix_appcompat_action_end_menu_layout = 0x7f0e00e2;

  public static final int miuix_appcompat_action_menu_item_child_layout = 0x7f0e00e3;

  public static final int miuix_appcompat_action_menu_item_layout = 0x7f0e00e4;

  public static final int miuix_appcompat_action_menu_layout = 0x7f0e00e5;

  public static final int miuix_appcompat_action_mode_menu_item_layout = 0x7f0e00e6;

  public static final int miuix_appcompat_action_mode_title_item = 0x7f0e00e7;

  public static final int miuix_appcompat_action_sheet_alert_content = 0x7f0e00e8;

  public static final int miuix_appcompat_action_sheet_arrow_content = 0x7f0e00e9;

  public static final int miuix_appcompat_action_sheet_dim_bg = 0x7f0e00ea;

  public static final int miuix_appcompat_action_sheet_layout = 0x7f0e00eb;

  public static final int miuix_appcompat_action_sheet_list_item = 0x7f0e00ec;

  public static final int miuix_appcompat_action_sheet_list_view = 0x7f0e00ed;

  /**
   * Its offset inside the miuix_appcompat_ block is 0x00ee − 0x00d1 = 29, which matches its
   * position as the 30th name of that block, counting from zero.
   */
  public static final int miuix_appcompat_alert_dialog = 0x7f0e00ee;

  public static final int miuix_appcompat_alert_dialog_button_panel = 0x7f0e00ef;

  public static final int miuix_appcompat_alert_dialog_checkbox = 0x7f0e00f0;

  public static final int miuix_appcompat_alert_dialog_content = 0x7f0e00f1;

  public static final int miuix_appcompat_alert_dialog_content_land = 0x7f0e00f2;

  public static final int miuix_appcompat_alert_dialog_dim_bg = 0x7f0e00f3;

  public static final int miuix_appcompat_alert_dialog_progress = 0x7f0e00f4;

  public static final int miuix_appcompat_alert_dialog_progress_xl_font = 0x7f0e00f5;

  public static final int miuix_appcompat_arrow_popup_view = 0x7f0e00f6;

  public static final int miuix_appcompat_date_picker = 0x7f0e00f7;

  public static final int miuix_appcompat_date_picker_dialog = 0x7f0e00f8;

  public static final int miuix_appcompat_date_time_picker = 0x7f0e00f9;

  public static final int miuix_appcompat_datetime_picker_dialog = 0x7f0e00fa;

  public static final int miuix_appcompat_dialog_list_menu_item_layout = 0x7f0e00fb;

  public static final int miuix_appcompat_drop_down_popup_list = 0x7f0e00fc;

  public static final int miuix_appcompat_edit_mode_title = 0x7f0e00fd;

  public static final int miuix_appcompat_expanded_menu_layout = 0x7f0e00fe;

  public static final int miuix_appcompat_filter_sort_tab_view = 0x7f0e00ff;

  public static final int miuix_appcompat_filter_sort_tab_view_2 = 0x7f0e0100;

  public static final int miuix_appcompat_group_buttons_horizontal_layout = 0x7f0e0101;

  public static final int miuix_appcompat_group_buttons_layout = 0x7f0e0102;

  public static final int miuix_appcompat_guide_popup_content_view = 0x7f0e0103;

  public static final int miuix_appcompat_guide_popup_text_view = 0x7f0e0104;

  public static final int miuix_appcompat_guide_popup_view = 0x7f0e0105;

  public static final int miuix_appcompat_hyper_popup_list = 0x7f0e0106;

  public static final int miuix_appcompat_hyper_popup_menu_item = 0x7f0e0107;

  public static final int miuix_appcompat_immersion_popup_menu_item = 0x7f0e0108;

  public static final int miuix_appcompat_list_menu_item_checkbox = 0x7f0e0109;

  public static final int miuix_appcompat_list_menu_item_icon = 0x7f0e010a;

  public static final int miuix_appcompat_list_menu_item_layout = 0x7f0e010b;

  public static final int miuix_appcompat_list_menu_item_radio = 0x7f0e010c;

  public static final int miuix_appcompat_list_popup_list = 0x7f0e010d;

  public static final int miuix_appcompat_number_picker_layout = 0x7f0e010e;

  public static final int miuix_appcompat_overflow_popup_menu_item_layout = 0x7f0e010f;

  public static final int miuix_appcompat_pairing_dialog_checkbox = 0x7f0e0110;

  public static final int miuix_appcompat_pairing_dialog_content = 0x7f0e0111;

  public static final int miuix_appcompat_pairing_dialog_feedback_message = 0x7f0e0112;

  public static final int miuix_appcompat_popup_menu_divider = 0x7f0e0113;

  public static final int miuix_appcompat_popup_menu_item = 0x7f0e0114;

  public static final int miuix_appcompat_popup_menu_item_context_separate = 0x7f0e0115;

  public static final int miuix_appcompat_popup_menu_item_layout = 0x7f0e0116;

  /**
   * 0x0117 − 0x00d1 = 279 − 209 = 70 places into the miuix_appcompat_ block, which is again the
   * same as its alphabetical position within it.
   */
  public static final int miuix_appcompat_progress_dialog = 0x7f0e0117;

  public static final int miuix_appcompat_responsive_action_menu_layout = 0x7f0e0118;

  public static final int miuix_appcompat_screen_action_bar = 0x7f0e0119;

  public static final int miuix_appcompat_screen_action_bar_contentmask_layout = 0x7f0e011a;

  public static final int miuix_appcompat_screen_action_bar_context_layout = 0x7f0e011b;

  public static final int miuix_appcompat_screen_action_bar_extra_custom_layout = 0x7f0e011c;

  public static final int miuix_appcompat_screen_action_bar_movable = 0x7f0e011d;

  public static final int miuix_appcompat_screen_action_bar_searchmask_layout = 0x7f0e011e;

  public static final int miuix_appcompat_screen_action_bar_split_layout = 0x7f0e011f;

  public static final int miuix_appcompat_screen_action_bar_splitanim_contentmask_layout = 0x7f0e0120;

  public static final int miuix_appcompat_screen_floating_window = 0x7f0e0121;

  public static final int miuix_appcompat_screen_simple = 0x7f0e0122;

  public static final int miuix_appcompat_search_action_mode_view = 0x7f0e0123;

  public static final int miuix_appcompat_search_stub = 0x7f0e0124;

  public static final int miuix_appcompat_select_dialog = 0x7f0e0125;

  public static final int miuix_appcompat_select_dialog_item = 0x7f0e0126;

  public static final int miuix_appcompat_select_dialog_multichoice = 0x7f0e0127;

  public static final int miuix_appcompat_select_dialog_singlechoice = 0x7f0e0128;

  public static final int miuix_appcompat_select_dropdown_popup_singlechoice = 0x7f0e0129;

  public static final int miuix_appcompat_simple_spinner_dialog_item = 0x7f0e012a;

  public static final int miuix_appcompat_simple_spinner_dropdown_item = 0x7f0e012b;

  public static final int miuix_appcompat_simple_spinner_flexible_layout_integrated = 0x7f0e012c;

  public static final int miuix_appcompat_simple_spinner_layout = 0x7f0e012d;

  public static final int miuix_appcompat_simple_spinner_layout_integrated = 0x7f0e012e;

  /**
   * This sorts ahead of the miuix_appcompat_spinner_ name below because, after the shared "spin",
   * its next character 'e' comes before 'n'. References must match the name exactly as written.
   */
  public static final int miuix_appcompat_spiner_dropdown_view_double_line = 0x7f0e012f;

  public static final int miuix_appcompat_spinner_dropdown_checkable_item = 0x7f0e0130;

  public static final int miuix_appcompat_time_picker = 0x7f0e0131;

  /**
   * Closes the miuix_appcompat_ block at 0x0132. The following miuix_ names without "appcompat"
   * continue at 0x0133 with no gap.
   */
  public static final int miuix_appcompat_time_picker_dialog = 0x7f0e0132;

  /**
   * The remaining miuix_ names run from 0x0133 here to 0x0163 at
   * miuix_stretchable_widget_picker_part, which is 0x163 − 0x133 + 1 = 49 fields.
   */
  public static final int miuix_dropdown_preference_flexible_layout = 0x7f0e0133;

  public static final int miuix_gallery_preference_layout = 0x7f0e0134;

  public static final int miuix_gallery_preference_viewpager_layout = 0x7f0e0135;

  public static final int miuix_preference_app_layout = 0x7f0e0136;

  public static final int miuix_preference_category_layout = 0x7f0e0137;

  public static final int miuix_preference_category_layout_empty = 0x7f0e0138;

  public static final int miuix_preference_checkable = 0x7f0e0139;

  public static final int miuix_preference_comment = 0x7f0e013a;

  public static final int miuix_preference_connect_widget_layout = 0x7f0e013b;

  public static final int miuix_preference_dialog_edittext = 0x7f0e013c;

  public static final int miuix_preference_divider = 0x7f0e013d;

  public static final int miuix_preference_flexible_layout = 0x7f0e013e;

  public static final int miuix_preference_flexible_multi_choice = 0x7f0e013f;

  public static final int miuix_preference_flexible_radiobutton = 0x7f0e0140;

  public static final int miuix_preference_flexible_single_choice = 0x7f0e0141;

  public static final int miuix_preference_flexible_text = 0x7f0e0142;

  public static final int miuix_preference_layout = 0x7f0e0143;

  public static final int miuix_preference_list_fragment = 0x7f0e0144;

  public static final int miuix_preference_main_flexible_layout = 0x7f0e0145;

  public static final int miuix_preference_main_layout = 0x7f0e0146;

  public static final int miuix_preference_navigation_flexible_item = 0x7f0e0147;

  public static final int miuix_preference_navigation_item = 0x7f0e0148;

  public static final int miuix_preference_radiobutton = 0x7f0e0149;

  public static final int miuix_preference_radiobutton_two_state_background = 0x7f0e014a;

  public static final int miuix_preference_radiobutton_two_state_background_flexible = 0x7f0e014b;

  public static final int miuix_preference_recyclerview = 0x7f0e014c;

  public static final int miuix_preference_stretch_widget_layout = 0x7f0e014d;

  public static final int miuix_preference_stretch_widget_picker_part = 0x7f0e014e;

  public static final int miuix_preference_text = 0x7f0e014f;

  public static final int miuix_preference_text_button = 0x7f0e0150;

  public static final int miuix_preference_widget_checkbox = 0x7f0e0151;

  public static final int miuix_preference_widget_multichoice = 0x7f0e0152;

  public static final int miuix_preference_widget_navigation_flexible_item_text = 0x7f0e0153;

  public static final int miuix_preference_widget_navigation_item_text = 0x7f0e0154;

  public static final int miuix_preference_widget_seekbar = 0x7f0e0155;

  public static final int miuix_preference_widget_singlechoice = 0x7f0e0156;

  public static final int miuix_preference_widget_spinner = 0x7f0e0157;

  public static final int miuix_preference_widget_switch = 0x7f0e0158;

  public static final int miuix_preference_widget_switch_compat = 0x7f0e0159;

  public static final int miuix_preference_widget_text = 0x7f0e015a;

  public static final int miuix_sbl_simple_indicator = 0x7f0e015b;

  public static final int miuix_sbl_trigger_base_layout = 0x7f0e015c;

  public static final int miuix_sbl_trigger_layout = 0x7f0e015d;

  public static final int miuix_sbl_trigger_loading_progress = 0x7f0e015e;

  public static final int miuix_sbl_trigger_tracking_progress = 0x7f0e015f;

  public static final int miuix_sbl_trigger_tracking_progress_label = 0x7f0e0160;

  public static final int miuix_sbl_trigger_up_layout = 0x7f0e0161;

  public static final int miuix_stretchable_widget_layout = 0x7f0e0162;

  /**
   * This is the last miuix_ value, 0x0163 = 355. Together, the two miuix_ runs cover indices 209
   * through 355.
   */
  public static final int miuix_stretchable_widget_picker_part = 0x7f0e0163;

  /**
   * The mtrl_ names run from 0x0164 here to 0x0181 at mtrl_picker_text_input_date_range, which is
   * 0x181 − 0x164 + 1 = 30 fields.
   */
  public static final int mtrl_alert_dialog = 0x7f0e0164;

  public static final int mtrl_alert_dialog_actions = 0x7f0e0165;

  public static final int mtrl_alert_dialog_title = 0x7f0e0166;

  public static final int mtrl_alert_select_dialog_item = 0x7f0e0167;

  public static final int mtrl_alert_select_dialog_multichoice = 0x7f0e0168;

  public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0e0169;

  public static final int mtrl_auto_complete_simple_item = 0x7f0e016a;

  public static final int mtrl_calendar_day = 0x7f0e016b;

  public static final int mtrl_calendar_day_of_week = 0x7f0e016c;

  public static final int mtrl_calendar_days_of_week = 0x7f0e016d;

  public static final int mtrl_calendar_horizontal = 0x7f0e016e;

  public static final int mtrl_calendar_month = 0x7f0e016f;

  public static final int mtrl_calendar_month_labeled = 0x7f0e0170;

  public static final int mtrl_calendar_month_navigation = 0x7f0e0171;

  public static final int mtrl_calendar_months = 0x7f0e0172;

  public static final int mtrl_calendar_vertical = 0x7f0e0173;

  public static final int mtrl_calendar_year = 0x7f0e0174;

  public static final int mtrl_layout_snackbar = 0x7f0e0175;

  public static final int mtrl_layout_snackbar_include = 0x7f0e0176;

  public static final int mtrl_navigation_rail_item = 0x7f0e0177;

  public static final int mtrl_picker_actions = 0x7f0e0178;

  public static final int mtrl_picker_dialog = 0x7f0e0179;

  public static final int mtrl_picker_fullscreen = 0x7f0e017a;

  public static final int mtrl_picker_header_dialog = 0x7f0e017b;

  public static final int mtrl_picker_header_fullscreen = 0x7f0e017c;

  public static final int mtrl_picker_header_selection_text = 0x7f0e017d;

  public static final int mtrl_picker_header_title_text = 0x7f0e017e;

  public static final int mtrl_picker_header_toggle = 0x7f0e017f;

  public static final int mtrl_picker_text_input_date = 0x7f0e0180;

  public static final int mtrl_picker_text_input_date_range = 0x7f0e0181;

  public static final int mutable_title_view = 0x7f0e0182;

  public static final int native_detail_bottom_install_view = 0x7f0e0183;

  public static final int network_retry_layout = 0x7f0e0184;

  public static final int new_user_local_push_left_img = 0x7f0e0185;

  public static final int new_user_local_push_left_img_expand = 0x7f0e0186;

  /**
   * The new_user_local_push_left_img names show how the sort order splits a base name from its
   * _v31 form. "_expand" sorts before "_v31", so the base name is 0x0185, its _expand form is
   * 0x0186, the _expand_v31 form is 0x0187, and the plain _v31 form comes last at 0x0188.
   */
  public static final int new_user_local_push_left_img_expand_v31 = 0x7f0e0187;

  public static final int new_user_local_push_left_img_v31 = 0x7f0e0188;

  public static final int new_user_local_push_search = 0x7f0e0189;

  public static final int no_content_view = 0x7f0e018a;

  public static final int no_space_tip_toast = 0x7f0e018b;

  public static final int normal_title_view = 0x7f0e018c;

  /**
   * The notification_ names run from 0x018d here to 0x019b at notification_template_part_time,
   * which is 15 contiguous values.
   */
  public static final int notification_action = 0x7f0e018d;

  public static final int notification_action_tombstone = 0x7f0e018e;

  public static final int notification_media_action = 0x7f0e018f;

  public static final int notification_media_cancel_action = 0x7f0e0190;

  public static final int notification_template_big_media = 0x7f0e0191;

  public static final int notification_template_big_media_custom = 0x7f0e0192;

  public static final int notification_template_big_media_narrow = 0x7f0e0193;

  public static final int notification_template_big_media_narrow_custom = 0x7f0e0194;

  public static final int notification_template_custom_big = 0x7f0e0195;

  public static final int notification_template_icon_group = 0x7f0e0196;

  public static final int notification_template_lines_media = 0x7f0e0197;

  public static final int notification_template_media = 0x7f0e0198;

  public static final int notification_template_media_custom = 0x7f0e0199;

  public static final int notification_template_part_chronometer = 0x7f0e019a;

  public static final int notification_template_part_time = 0x7f0e019b;

  public static final int orders_list_item = 0x7f0e019c;

  public static final int pay_main_actual_discount_view = 0x7f0e019d;

  public static final int pay_main_sku_message_view = 0x7f0e019e;

  public static final int pay_main_view = 0x7f0e019f;

  public static final int pay_state_view = 0x7f0e01a0;

  public static final int paytype_list_item = 0x7f0e01a1;

  public static final int popupwindow_wiew = 0x7f0e01a2;

  /**
   * The bare name preference sorts ahead of every preference_ name because a shorter name that is
   * a prefix of another sorts first. The block runs from 0x01a3 to 0x01b2, which is 16 values.
   */
  public static final int preference = 0x7f0e01a3;

  public static final int preference_category = 0x7f0e01a4;

  public static final int preference_category_material = 0x7f0e01a5;

  public static final int preference_dialog_edittext = 0x7f0e01a6;

  public static final int preference_dropdown = 0x7f0e01a7;

  public static final int preference_dropdown_material = 0x7f0e01a8;

  public static final int preference_information = 0x7f0e01a9;

  public static final int preference_information_material = 0x7f0e01aa;

  public static final int preference_list_fragment = 0x7f0e01ab;

  public static final int preference_material = 0x7f0e01ac;

  public static final int preference_recyclerview = 0x7f0e01ad;

  public static final int preference_widget_checkbox = 0x7f0e01ae;

  public static final int preference_widget_seekbar = 0x7f0e01af;

  public static final int preference_widget_seekbar_material = 0x7f0e01b0;

  public static final int preference_widget_switch = 0x7f0e01b1;

  public static final int preference_widget_switch_compat = 0x7f0e01b2;

  public static final int round_title_view = 0x7f0e01b3;

  public static final int screenshot_fullscreen = 0x7f0e01b4;

  public static final int screenshot_switcher = 0x7f0e01b5;

  public static final int secondary_app_list_item_local = 0x7f0e01b6;

  public static final int secondary_loading_progress = 0x7f0e01b7;

  public static final int select_dialog_item_material = 0x7f0e01b8;

  public static final int select_dialog_multichoice_material = 0x7f0e01b9;

  public static final int select_dialog_singlechoice_material = 0x7f0e01ba;

  /**
   * The shimmer_ names take 0x01bb through 0x01c5, which is 0x1c5 − 0x1bb + 1 = 11 neighbouring
   * values.
   */
  public static final int shimmer_component_feed = 0x7f0e01bb;

  public static final int shimmer_detail_banner = 0x7f0e01bc;

  public static final int shimmer_dummy_minicard_screenshot = 0x7f0e01bd;

  public static final int shimmer_dummy_minicard_screenshot_special = 0x7f0e01be;

  public static final int shimmer_dummy_minicard_screenshots_middle = 0x7f0e01bf;

  public static final int shimmer_dummy_minicard_screenshots_special = 0x7f0e01c0;

  public static final int shimmer_item_minicard = 0x7f0e01c1;

  public static final int shimmer_item_minicard_middle = 0x7f0e01c2;

  public static final int shimmer_item_minicard_special = 0x7f0e01c3;

  public static final int shimmer_loading_minicard = 0x7f0e01c4;

  public static final int shimmer_loading_type_home = 0x7f0e01c5;

  public static final int size_view_update = 0x7f0e01c6;

  public static final int subs_time_list_item_view = 0x7f0e01c7;

  public static final int subscribe_tip_toast = 0x7f0e01c8;

  public static final int subscription_list_item_content = 0x7f0e01c9;

  public static final int subscription_list_item_title = 0x7f0e01ca;

  public static final int support_simple_spinner_dropdown_item = 0x7f0e01cb;

  public static final int table_edit_view = 0x7f0e01cc;

  public static final int template_message_large = 0x7f0e01cd;

  public static final int template_message_normal = 0x7f0e01ce;

  /**
   * The test_ names run from 0x01cf here to 0x01d9 at test_toolbar_surface, which is 11 fields
   * held by ordinary constants, like the others in the class.
   */
  public static final int test_action_chip = 0x7f0e01cf;

  public static final int test_chip_zero_corner_radius = 0x7f0e01d0;

  public static final int test_design_checkbox = 0x7f0e01d1;

  public static final int test_design_radiobutton = 0x7f0e01d2;

  public static final int test_exposed_dropdown_menu = 0x7f0e01d3;

  public static final int test_navigation_bar_item_layout = 0x7f0e01d4;

  public static final int test_reflow_chipgroup = 0x7f0e01d5;

  public static final int test_toolbar = 0x7f0e01d6;

  public static final int test_toolbar_custom_background = 0x7f0e01d7;

  public static final int test_toolbar_elevation = 0x7f0e01d8;

  public static final int test_toolbar_surface = 0x7f0e01d9;

  /**
   * The text_view_ names take five neighbouring values, 0x01da through 0x01de.
   * text_view_with_theme_line_height sorts after the three text_view_with_line_height_ names
   * because 't' comes after 'l'.
   */
  public static final int text_view_with_line_height_from_appearance = 0x7f0e01da;

  public static final int text_view_with_line_height_from_layout = 0x7f0e01db;

  public static final int text_view_with_line_height_from_style = 0x7f0e01dc;

  public static final int text_view_with_theme_line_height = 0x7f0e01dd;

  public static final int text_view_without_line_height = 0x7f0e01de;

  public static final int uibase_screenshot = 0x7f0e01df;

  public static final int unactivated_apps_view = 0x7f0e01e0;

  /**
   * The update_ names run from 0x01e1 here to 0x01e8 at update_history_item, which is 0x1e8 −
   * 0x1e1 + 1 = 8 values in alphabetical order.
   */
  public static final int update_app_item = 0x7f0e01e1;

  public static final int update_app_item_inner = 0x7f0e01e2;

  public static final int update_app_view = 0x7f0e01e3;

  public static final int update_apps_activity_phone = 0x7f0e01e4;

  public static final int update_apps_expand_title_view = 0x7f0e01e5;

  public static final int update_fail_hint = 0x7f0e01e6;

  public static final int update_history_container_phone = 0x7f0e01e7;

  public static final int update_history_item = 0x7f0e01e8;

  public static final int v_change_log = 0x7f0e01e9;

  public static final int video_screenshot_image_switcher = 0x7f0e01ea;

  public static final int view_common_loading = 0x7f0e01eb;

  /**
   * This is the largest value in the class. 0x01ec is 492, so this ID is 2131623936 + 492 =
   * 2131624428. The fields from abc_action_bar_title_item at index 0 up to this one use each index
   * from 0 to 492 once.
   */
  public static final int view_toast_custom = 0x7f0e01ec;

  /**
   * Private and empty: no code outside the class can create an instance, and no code inside it
   * does, so the constants are always read through the class name.
   */
  private R$layout() {}
}
