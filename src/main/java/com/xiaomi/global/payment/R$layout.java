package com.xiaomi.global.payment;

public final class R$layout {
    /**
     * The abc_ group is a contiguous block of 28 values from 2131623936 to 2131623963, each one
     * above the previous.
     */
    public static final int abc_action_bar_title_item = 2131623936;
    public static final int abc_action_bar_up_container = 2131623937;
    public static final int abc_action_menu_item_layout = 2131623938;
    public static final int abc_action_menu_layout = 2131623939;
    public static final int abc_action_mode_bar = 2131623940;
    public static final int abc_action_mode_close_item_material = 2131623941;
    public static final int abc_activity_chooser_view = 2131623942;
    public static final int abc_activity_chooser_view_list_item = 2131623943;
    public static final int abc_alert_dialog_button_bar_material = 2131623944;
    public static final int abc_alert_dialog_material = 2131623945;
    public static final int abc_alert_dialog_title_material = 2131623946;
    public static final int abc_cascading_menu_item_layout = 2131623947;
    public static final int abc_dialog_title_material = 2131623948;
    public static final int abc_expanded_menu_layout = 2131623949;
    public static final int abc_list_menu_item_checkbox = 2131623950;
    public static final int abc_list_menu_item_icon = 2131623951;
    public static final int abc_list_menu_item_layout = 2131623952;
    public static final int abc_list_menu_item_radio = 2131623953;
    public static final int abc_popup_menu_header_item_layout = 2131623954;
    public static final int abc_popup_menu_item_layout = 2131623955;
    public static final int abc_screen_content_include = 2131623956;
    public static final int abc_screen_simple = 2131623957;
    public static final int abc_screen_simple_overlay_action_mode = 2131623958;
    public static final int abc_screen_toolbar = 2131623959;
    public static final int abc_search_dropdown_item_icons_2line = 2131623960;
    public static final int abc_search_view = 2131623961;
    public static final int abc_select_dialog_material = 2131623962;
    public static final int abc_tooltip = 2131623963;
    /**
     * The sequence jumps here: abc_tooltip is 2131623963 and activity_bind_card is 2131623966, a
     * step of 3. Later activity entries also step by 2 (2131623967 to 2131623969) and by 4
     * (2131623973 to 2131623977). Code must never derive one activity layout's identifier from
     * another's by adding an offset.
     */
    public static final int activity_bind_card = 2131623966;
    public static final int activity_certified = 2131623967;
    public static final int activity_collect_tax_info = 2131623969;
    public static final int activity_coupon_retain = 2131623970;
    public static final int activity_coupon_select = 2131623971;
    public static final int activity_feed_back = 2131623973;
    public static final int activity_orders_list = 2131623977;
    /**
     * activity_pay through activity_pay_qrcode run consecutively from 2131623978 to 2131623982,
     * and activity_payment_setting follows at 2131623983, so this stretch is dense.
     */
    public static final int activity_pay = 2131623978;
    public static final int activity_pay_easy_collect = 2131623979;
    public static final int activity_pay_easy_info = 2131623980;
    public static final int activity_pay_method = 2131623981;
    public static final int activity_pay_qrcode = 2131623982;
    public static final int activity_payment_setting = 2131623983;
    public static final int activity_subscription_detail = 2131623984;
    public static final int activity_subscription_list = 2131623985;
    public static final int activity_subscription_user_choose = 2131623986;
    public static final int activity_webview = 2131623987;
    /**
     * The three alert_dialog_view entries sit at 2131623989 to 2131623991; bubble_view then jumps
     * to 2131624004, 13 higher.
     */
    public static final int alert_dialog_view = 2131623989;
    public static final int alert_dialog_view_load = 2131623990;
    public static final int alert_dialog_view_sub = 2131623991;
    public static final int bubble_view = 2131624004;
    public static final int certified_layout_view = 2131624005;
    public static final int coupon_list_item = 2131624011;
    public static final int custom_dialog = 2131624012;
    /**
     * The design_ entries form an unbroken run of 15 values from 2131624019 to 2131624033.
     */
    public static final int design_bottom_navigation_item = 2131624019;
    public static final int design_bottom_sheet_dialog = 2131624020;
    public static final int design_layout_snackbar = 2131624021;
    public static final int design_layout_snackbar_include = 2131624022;
    public static final int design_layout_tab_icon = 2131624023;
    public static final int design_layout_tab_text = 2131624024;
    public static final int design_menu_item_action_area = 2131624025;
    public static final int design_navigation_item = 2131624026;
    public static final int design_navigation_item_header = 2131624027;
    public static final int design_navigation_item_separator = 2131624028;
    public static final int design_navigation_item_subheader = 2131624029;
    public static final int design_navigation_menu = 2131624030;
    public static final int design_navigation_menu_item = 2131624031;
    public static final int design_text_input_end_icon = 2131624032;
    public static final int design_text_input_start_icon = 2131624033;
    /**
     * From here the gaps widen: launch_fail_view is 2131624084, 51 above
     * design_text_input_start_icon. limit_input_con_view, load_dialog_view and login_guide_view
     * then follow at steps of 7, 5 and 16.
     */
    public static final int launch_fail_view = 2131624084;
    public static final int limit_input_con_view = 2131624091;
    public static final int load_dialog_view = 2131624096;
    public static final int login_guide_view = 2131624112;
    /**
     * The m3_ entries run from 2131624113 to 2131624116, and material_ resumes at 2131624118, one
     * value further on.
     */
    public static final int m3_alert_dialog = 2131624113;
    public static final int m3_alert_dialog_actions = 2131624114;
    public static final int m3_alert_dialog_title = 2131624115;
    public static final int m3_auto_complete_simple_item = 2131624116;
    public static final int material_chip_input_combo = 2131624118;
    public static final int material_clock_display = 2131624119;
    public static final int material_clock_display_divider = 2131624120;
    public static final int material_clock_period_toggle = 2131624121;
    public static final int material_clock_period_toggle_land = 2131624122;
    public static final int material_clockface_textview = 2131624123;
    public static final int material_clockface_view = 2131624124;
    public static final int material_radial_view_group = 2131624125;
    public static final int material_textinput_timepicker = 2131624126;
    public static final int material_time_chip = 2131624127;
    public static final int material_time_input = 2131624128;
    public static final int material_timepicker = 2131624129;
    public static final int material_timepicker_dialog = 2131624130;
    public static final int material_timepicker_textinput_display = 2131624131;
    /**
     * mipay_safe_keyboard, at 2131624144, is followed by the widest jump in the class:
     * mtrl_alert_dialog is 2131624292, 148 higher.
     */
    public static final int mipay_safe_keyboard = 2131624144;
    /**
     * The mtrl_ block is contiguous for 30 values, from 2131624292 to 2131624321, and
     * mutable_title_view continues it at 2131624322.
     */
    public static final int mtrl_alert_dialog = 2131624292;
    public static final int mtrl_alert_dialog_actions = 2131624293;
    public static final int mtrl_alert_dialog_title = 2131624294;
    public static final int mtrl_alert_select_dialog_item = 2131624295;
    public static final int mtrl_alert_select_dialog_multichoice = 2131624296;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131624297;
    public static final int mtrl_auto_complete_simple_item = 2131624298;
    public static final int mtrl_calendar_day = 2131624299;
    public static final int mtrl_calendar_day_of_week = 2131624300;
    public static final int mtrl_calendar_days_of_week = 2131624301;
    public static final int mtrl_calendar_horizontal = 2131624302;
    public static final int mtrl_calendar_month = 2131624303;
    public static final int mtrl_calendar_month_labeled = 2131624304;
    public static final int mtrl_calendar_month_navigation = 2131624305;
    public static final int mtrl_calendar_months = 2131624306;
    public static final int mtrl_calendar_vertical = 2131624307;
    public static final int mtrl_calendar_year = 2131624308;
    public static final int mtrl_layout_snackbar = 2131624309;
    public static final int mtrl_layout_snackbar_include = 2131624310;
    public static final int mtrl_navigation_rail_item = 2131624311;
    public static final int mtrl_picker_actions = 2131624312;
    public static final int mtrl_picker_dialog = 2131624313;
    public static final int mtrl_picker_fullscreen = 2131624314;
    public static final int mtrl_picker_header_dialog = 2131624315;
    public static final int mtrl_picker_header_fullscreen = 2131624316;
    public static final int mtrl_picker_header_selection_text = 2131624317;
    public static final int mtrl_picker_header_title_text = 2131624318;
    public static final int mtrl_picker_header_toggle = 2131624319;
    public static final int mtrl_picker_text_input_date = 2131624320;
    public static final int mtrl_picker_text_input_date_range = 2131624321;
    public static final int mutable_title_view = 2131624322;
    public static final int no_content_view = 2131624330;
    public static final int normal_title_view = 2131624332;
    /**
     * The notification entries are not all adjacent. After 2131624334 the next is 2131624341, then
     * 2131624342, then 2131624346, so the six names spread over 15 values from 2131624333 to
     * 2131624347.
     */
    public static final int notification_action = 2131624333;
    public static final int notification_action_tombstone = 2131624334;
    public static final int notification_template_custom_big = 2131624341;
    public static final int notification_template_icon_group = 2131624342;
    public static final int notification_template_part_chronometer = 2131624346;
    public static final int notification_template_part_time = 2131624347;
    /**
     * orders_list_item through popupwindow_wiew run consecutively from 2131624348 to 2131624354,
     * starting one above the last notification value.
     */
    public static final int orders_list_item = 2131624348;
    public static final int pay_main_actual_discount_view = 2131624349;
    public static final int pay_main_sku_message_view = 2131624350;
    public static final int pay_main_view = 2131624351;
    public static final int pay_state_view = 2131624352;
    public static final int paytype_list_item = 2131624353;
    public static final int popupwindow_wiew = 2131624354;
    /**
     * round_title_view jumps to 2131624371, 17 above popupwindow_wiew, and the three
     * select_dialog_ entries follow contiguously from 2131624376 to 2131624378.
     */
    public static final int round_title_view = 2131624371;
    public static final int select_dialog_item_material = 2131624376;
    public static final int select_dialog_multichoice_material = 2131624377;
    public static final int select_dialog_singlechoice_material = 2131624378;
    public static final int subs_time_list_item_view = 2131624391;
    public static final int subscription_list_item_content = 2131624393;
    public static final int subscription_list_item_title = 2131624394;
    public static final int support_simple_spinner_dropdown_item = 2131624395;
    public static final int table_edit_view = 2131624396;
    /**
     * The test_ entries are a contiguous run of 11 values from 2131624399 to 2131624409, three
     * above table_edit_view at 2131624396.
     */
    public static final int test_action_chip = 2131624399;
    public static final int test_chip_zero_corner_radius = 2131624400;
    public static final int test_design_checkbox = 2131624401;
    public static final int test_design_radiobutton = 2131624402;
    public static final int test_exposed_dropdown_menu = 2131624403;
    public static final int test_navigation_bar_item_layout = 2131624404;
    public static final int test_reflow_chipgroup = 2131624405;
    public static final int test_toolbar = 2131624406;
    public static final int test_toolbar_custom_background = 2131624407;
    public static final int test_toolbar_elevation = 2131624408;
    public static final int test_toolbar_surface = 2131624409;
    /**
     * The five text_view_ entries continue directly from the test_ run, at 2131624410 through
     * 2131624414.
     */
    public static final int text_view_with_line_height_from_appearance = 2131624410;
    public static final int text_view_with_line_height_from_layout = 2131624411;
    public static final int text_view_with_line_height_from_style = 2131624412;
    public static final int text_view_with_theme_line_height = 2131624413;
    public static final int text_view_without_line_height = 2131624414;
    /**
     * view_toast_custom holds the highest value in the class, 2131624428, which is 14 above the
     * previous entry.
     */
    public static final int view_toast_custom = 2131624428;

    /**
     * Private constructor: the class only holds its static constants and is never instantiated.
     */
    private R$layout() {
    }
}
