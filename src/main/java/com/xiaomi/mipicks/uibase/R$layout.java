/*
 * Holds a flat table of int identifiers, one per named layout, each a public static final field
 * that other code reads by name; there are no methods and no state that changes. Values rise with
 * the alphabetical order of the names everywhere but one place, the check_update_push_layout pair,
 * and the sequence skips numbers in several places, so nothing here supports working out one value
 * from another. Every field is a compile-time constant, so javac copies the number into each class
 * that uses it, and a changed value reaches only callers that are recompiled.
 */
package com.xiaomi.mipicks.uibase;

/**
 * Being final with only a private constructor, the class cannot be subclassed and is never
 * instantiated here; it serves purely as a namespace for the constants below. Reading one of them
 * does not trigger initialization of this class, because the Java language treats a reference to a
 * constant variable as the value itself.
 */
public final class R$layout {
    /**
     * The first unbroken run starts here: the 28 constants through abc_tooltip take every value
     * from 2131623936 to 2131623963, each one more than the last. Because each is a constant
     * expression, any of them may also serve as a case label in a switch statement.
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
     * No constant in this class holds 2131623964, so this value steps by two from abc_tooltip's
     * 2131623963.
     */
    public static final int actionbar_icon = 2131623965;
    /**
     * This jumps to 2131623976. Of the numbers skipped between 2131623966 and 2131623975, only
     * 2131623974 and 2131623975 appear in this file, further down on the check_update_push_layout
     * pair.
     */
    public static final int activity_fragment_container = 2131623976;
    /**
     * These two constants take consecutive values 2131623992 and 2131623993. The app_param_item
     * group below resumes at 2131623995, leaving 2131623994 unused.
     */
    public static final int alert_miuix_check_box = 2131623992;
    public static final int alert_miuix_vertical_buttons = 2131623993;
    /**
     * The four app_param_item constants take 2131623995 through 2131623998 with no gaps.
     */
    public static final int app_param_item = 2131623995;
    public static final int app_param_item_detail = 2131623996;
    public static final int app_param_item_divider = 2131623997;
    public static final int app_param_item_occupy = 2131623998;
    /**
     * At 2131624003, this is the largest value so far. The next two constants are lower, not
     * higher.
     */
    public static final int brvah_quick_view_load_more = 2131624003;
    /**
     * Here the order of the text and the order of the numbers part ways. This constant and the
     * next hold 2131623974 and 2131623975, which fall between actionbar_icon (2131623965) and
     * activity_fragment_container (2131623976), well below brvah_quick_view_load_more's 2131624003
     * just above. Any code that walked these fields in declared order expecting sorted values
     * would meet a drop here.
     */
    public static final int check_update_push_layout = 2131623974;
    public static final int check_update_push_layout_miui12 = 2131623975;
    /**
     * The ascending sequence picks up again at 2131624006. Counting from
     * brvah_quick_view_load_more's 2131624003, the values 2131624004 and 2131624005 are not used
     * by any constant here.
     */
    public static final int check_update_push_layout_miui12_new = 2131624006;
    public static final int check_update_push_layout_new = 2131624007;
    public static final int check_update_push_layout_new_styles = 2131624008;
    /**
     * This value, 2131624012, is followed by a skip of six numbers before the design group starts
     * at 2131624019.
     */
    public static final int custom_dialog = 2131624012;
    /**
     * The fifteen design_ constants through design_text_input_start_icon fill 2131624019 to
     * 2131624033 one by one.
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
     * The next value is 2131624059. Nothing in this class holds any number from 2131624034 through
     * 2131624058.
     */
    public static final int dialog_boost_animation = 2131624059;
    public static final int dialog_user_agreement = 2131624060;
    /**
     * From edit_dialog through empty_loading_small, the values run consecutively from 2131624065
     * to 2131624068. expand_button then skips 2131624069.
     */
    public static final int edit_dialog = 2131624065;
    public static final int edit_dialog_content = 2131624066;
    public static final int empty_loading = 2131624067;
    public static final int empty_loading_small = 2131624068;
    public static final int expand_button = 2131624070;
    public static final int image_frame = 2131624076;
    /**
     * These two names contain "test" but hold ordinary values, 2131624077 and 2131624078, in the
     * same sequence as everything else. Nothing in the class marks them apart from the other
     * layouts.
     */
    public static final int ime_base_split_test_activity = 2131624077;
    public static final int ime_secondary_split_test_activity = 2131624078;
    public static final int item_banner = 2131624080;
    public static final int item_share_app = 2131624082;
    /**
     * The five layout_ constants take 2131624086 through 2131624090 without gaps.
     */
    public static final int layout_filter_tab_view = 2131624086;
    public static final int layout_filter_tab_view2 = 2131624087;
    public static final int layout_fragment_roblox_details = 2131624088;
    public static final int layout_fragment_share_dialog = 2131624089;
    public static final int layout_sample_view = 2131624090;
    public static final int list_empty_item = 2131624095;
    /**
     * Starting with loading_complete_indicator, fifteen constants through
     * local_push_normal_expanded_view_v31 take every value from 2131624097 to 2131624111.
     */
    public static final int loading_complete_indicator = 2131624097;
    public static final int loading_dialog = 2131624098;
    public static final int loading_empty = 2131624099;
    public static final int loading_footer = 2131624100;
    public static final int loading_layout = 2131624101;
    public static final int loading_progress = 2131624102;
    public static final int loading_result = 2131624103;
    public static final int loading_result_float = 2131624104;
    public static final int loading_result_small = 2131624105;
    public static final int loading_window = 2131624106;
    public static final int local_push_colorful_view = 2131624107;
    public static final int local_push_left_img_with_btn = 2131624108;
    /**
     * Names ending in _v31 are plain separate constants with their own values, here 2131624109,
     * one above the name without the suffix. Nothing in this class chooses between the two.
     */
    public static final int local_push_left_img_with_btn_v31 = 2131624109;
    public static final int local_push_normal_expanded_view = 2131624110;
    public static final int local_push_normal_expanded_view_v31 = 2131624111;
    /**
     * The m3_ group starts at 2131624113, leaving 2131624112 unused. It runs to 2131624116.
     */
    public static final int m3_alert_dialog = 2131624113;
    public static final int m3_alert_dialog_actions = 2131624114;
    public static final int m3_alert_dialog_title = 2131624115;
    public static final int m3_auto_complete_simple_item = 2131624116;
    /**
     * The material_ constants run unbroken from 2131624118 to 2131624131, fourteen values, after
     * 2131624117 is skipped.
     */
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
     * The longest unbroken run in the file begins here. Every integer from 2131624145 to
     * 2131624321 is used exactly once, 177 constants in a row across the miuix_appcompat, miuix_
     * preference, sbl and stretchable, and mtrl names. Adding a constant inside this range would
     * collide with an existing value.
     */
    public static final int miuix_appcompat_action_bar_expanded_menu_layout = 2131624145;
    public static final int miuix_appcompat_action_bar_filter_tab_view = 2131624146;
    public static final int miuix_appcompat_action_bar_home = 2131624147;
    public static final int miuix_appcompat_action_bar_immersion = 2131624148;
    public static final int miuix_appcompat_action_bar_list_menu_item_layout = 2131624149;
    public static final int miuix_appcompat_action_bar_navigator_switch = 2131624150;
    public static final int miuix_appcompat_action_bar_secondary_tab_view = 2131624151;
    public static final int miuix_appcompat_action_bar_tab = 2131624152;
    public static final int miuix_appcompat_action_bar_tab_expand = 2131624153;
    public static final int miuix_appcompat_action_bar_tab_secondary = 2131624154;
    public static final int miuix_appcompat_action_bar_tabbar = 2131624155;
    public static final int miuix_appcompat_action_bar_tabbar_collapse_secondary = 2131624156;
    public static final int miuix_appcompat_action_bar_tabbar_expand = 2131624157;
    public static final int miuix_appcompat_action_bar_tabbar_secondary = 2131624158;
    public static final int miuix_appcompat_action_bar_title_up = 2131624159;
    public static final int miuix_appcompat_action_end_menu_item_child_layout = 2131624160;
    public static final int miuix_appcompat_action_end_menu_item_layout = 2131624161;
    public static final int miuix_appcompat_action_end_menu_layout = 2131624162;
    public static final int miuix_appcompat_action_menu_item_child_layout = 2131624163;
    public static final int miuix_appcompat_action_menu_item_layout = 2131624164;
    public static final int miuix_appcompat_action_menu_layout = 2131624165;
    public static final int miuix_appcompat_action_mode_menu_item_layout = 2131624166;
    public static final int miuix_appcompat_action_mode_title_item = 2131624167;
    public static final int miuix_appcompat_action_sheet_alert_content = 2131624168;
    public static final int miuix_appcompat_action_sheet_arrow_content = 2131624169;
    public static final int miuix_appcompat_action_sheet_dim_bg = 2131624170;
    public static final int miuix_appcompat_action_sheet_layout = 2131624171;
    public static final int miuix_appcompat_action_sheet_list_item = 2131624172;
    public static final int miuix_appcompat_action_sheet_list_view = 2131624173;
    /**
     * The alert dialog group is eight consecutive values, 2131624174 to 2131624181, including its
     * landscape, progress and dim-background variants.
     */
    public static final int miuix_appcompat_alert_dialog = 2131624174;
    public static final int miuix_appcompat_alert_dialog_button_panel = 2131624175;
    public static final int miuix_appcompat_alert_dialog_checkbox = 2131624176;
    public static final int miuix_appcompat_alert_dialog_content = 2131624177;
    public static final int miuix_appcompat_alert_dialog_content_land = 2131624178;
    public static final int miuix_appcompat_alert_dialog_dim_bg = 2131624179;
    public static final int miuix_appcompat_alert_dialog_progress = 2131624180;
    public static final int miuix_appcompat_alert_dialog_progress_xl_font = 2131624181;
    public static final int miuix_appcompat_arrow_popup_view = 2131624182;
    public static final int miuix_appcompat_date_picker = 2131624183;
    public static final int miuix_appcompat_date_picker_dialog = 2131624184;
    public static final int miuix_appcompat_date_time_picker = 2131624185;
    public static final int miuix_appcompat_datetime_picker_dialog = 2131624186;
    public static final int miuix_appcompat_dialog_list_menu_item_layout = 2131624187;
    public static final int miuix_appcompat_drop_down_popup_list = 2131624188;
    public static final int miuix_appcompat_edit_mode_title = 2131624189;
    public static final int miuix_appcompat_expanded_menu_layout = 2131624190;
    public static final int miuix_appcompat_filter_sort_tab_view = 2131624191;
    public static final int miuix_appcompat_filter_sort_tab_view_2 = 2131624192;
    public static final int miuix_appcompat_group_buttons_horizontal_layout = 2131624193;
    public static final int miuix_appcompat_group_buttons_layout = 2131624194;
    public static final int miuix_appcompat_guide_popup_content_view = 2131624195;
    public static final int miuix_appcompat_guide_popup_text_view = 2131624196;
    public static final int miuix_appcompat_guide_popup_view = 2131624197;
    public static final int miuix_appcompat_hyper_popup_list = 2131624198;
    public static final int miuix_appcompat_hyper_popup_menu_item = 2131624199;
    public static final int miuix_appcompat_immersion_popup_menu_item = 2131624200;
    public static final int miuix_appcompat_list_menu_item_checkbox = 2131624201;
    public static final int miuix_appcompat_list_menu_item_icon = 2131624202;
    public static final int miuix_appcompat_list_menu_item_layout = 2131624203;
    public static final int miuix_appcompat_list_menu_item_radio = 2131624204;
    public static final int miuix_appcompat_list_popup_list = 2131624205;
    /**
     * These are mid-run values; miuix_appcompat_number_picker_layout is 2131624206, one above
     * miuix_appcompat_list_popup_list.
     */
    public static final int miuix_appcompat_number_picker_layout = 2131624206;
    public static final int miuix_appcompat_overflow_popup_menu_item_layout = 2131624207;
    public static final int miuix_appcompat_pairing_dialog_checkbox = 2131624208;
    public static final int miuix_appcompat_pairing_dialog_content = 2131624209;
    public static final int miuix_appcompat_pairing_dialog_feedback_message = 2131624210;
    public static final int miuix_appcompat_popup_menu_divider = 2131624211;
    public static final int miuix_appcompat_popup_menu_item = 2131624212;
    public static final int miuix_appcompat_popup_menu_item_context_separate = 2131624213;
    public static final int miuix_appcompat_popup_menu_item_layout = 2131624214;
    public static final int miuix_appcompat_progress_dialog = 2131624215;
    public static final int miuix_appcompat_responsive_action_menu_layout = 2131624216;
    public static final int miuix_appcompat_screen_action_bar = 2131624217;
    public static final int miuix_appcompat_screen_action_bar_contentmask_layout = 2131624218;
    public static final int miuix_appcompat_screen_action_bar_context_layout = 2131624219;
    public static final int miuix_appcompat_screen_action_bar_extra_custom_layout = 2131624220;
    public static final int miuix_appcompat_screen_action_bar_movable = 2131624221;
    public static final int miuix_appcompat_screen_action_bar_searchmask_layout = 2131624222;
    public static final int miuix_appcompat_screen_action_bar_split_layout = 2131624223;
    public static final int miuix_appcompat_screen_action_bar_splitanim_contentmask_layout = 2131624224;
    public static final int miuix_appcompat_screen_floating_window = 2131624225;
    public static final int miuix_appcompat_screen_simple = 2131624226;
    public static final int miuix_appcompat_search_action_mode_view = 2131624227;
    public static final int miuix_appcompat_search_stub = 2131624228;
    /**
     * The select-dialog and spinner names continue the same run, from 2131624229 to 2131624240,
     * with no gaps.
     */
    public static final int miuix_appcompat_select_dialog = 2131624229;
    public static final int miuix_appcompat_select_dialog_item = 2131624230;
    public static final int miuix_appcompat_select_dialog_multichoice = 2131624231;
    public static final int miuix_appcompat_select_dialog_singlechoice = 2131624232;
    public static final int miuix_appcompat_select_dropdown_popup_singlechoice = 2131624233;
    public static final int miuix_appcompat_simple_spinner_dialog_item = 2131624234;
    public static final int miuix_appcompat_simple_spinner_dropdown_item = 2131624235;
    public static final int miuix_appcompat_simple_spinner_flexible_layout_integrated = 2131624236;
    public static final int miuix_appcompat_simple_spinner_layout = 2131624237;
    public static final int miuix_appcompat_simple_spinner_layout_integrated = 2131624238;
    public static final int miuix_appcompat_spiner_dropdown_view_double_line = 2131624239;
    public static final int miuix_appcompat_spinner_dropdown_checkable_item = 2131624240;
    public static final int miuix_appcompat_time_picker = 2131624241;
    public static final int miuix_appcompat_time_picker_dialog = 2131624242;
    /**
     * The miuix_appcompat_ prefix ends at 2131624242 with the time picker dialog. The sequence
     * carries straight on to 2131624243 under the miuix_ preference names without a break.
     */
    public static final int miuix_dropdown_preference_flexible_layout = 2131624243;
    public static final int miuix_gallery_preference_layout = 2131624244;
    public static final int miuix_gallery_preference_viewpager_layout = 2131624245;
    public static final int miuix_preference_app_layout = 2131624246;
    public static final int miuix_preference_category_layout = 2131624247;
    public static final int miuix_preference_category_layout_empty = 2131624248;
    public static final int miuix_preference_checkable = 2131624249;
    public static final int miuix_preference_comment = 2131624250;
    public static final int miuix_preference_connect_widget_layout = 2131624251;
    public static final int miuix_preference_dialog_edittext = 2131624252;
    public static final int miuix_preference_divider = 2131624253;
    public static final int miuix_preference_flexible_layout = 2131624254;
    public static final int miuix_preference_flexible_multi_choice = 2131624255;
    public static final int miuix_preference_flexible_radiobutton = 2131624256;
    public static final int miuix_preference_flexible_single_choice = 2131624257;
    public static final int miuix_preference_flexible_text = 2131624258;
    public static final int miuix_preference_layout = 2131624259;
    public static final int miuix_preference_list_fragment = 2131624260;
    public static final int miuix_preference_main_flexible_layout = 2131624261;
    public static final int miuix_preference_main_layout = 2131624262;
    public static final int miuix_preference_navigation_flexible_item = 2131624263;
    public static final int miuix_preference_navigation_item = 2131624264;
    public static final int miuix_preference_radiobutton = 2131624265;
    public static final int miuix_preference_radiobutton_two_state_background = 2131624266;
    public static final int miuix_preference_radiobutton_two_state_background_flexible = 2131624267;
    /**
     * miuix_preference_recyclerview is 2131624268, still inside the unbroken run that started at
     * 2131624145.
     */
    public static final int miuix_preference_recyclerview = 2131624268;
    public static final int miuix_preference_stretch_widget_layout = 2131624269;
    public static final int miuix_preference_stretch_widget_picker_part = 2131624270;
    public static final int miuix_preference_text = 2131624271;
    public static final int miuix_preference_text_button = 2131624272;
    public static final int miuix_preference_widget_checkbox = 2131624273;
    public static final int miuix_preference_widget_multichoice = 2131624274;
    public static final int miuix_preference_widget_navigation_flexible_item_text = 2131624275;
    public static final int miuix_preference_widget_navigation_item_text = 2131624276;
    public static final int miuix_preference_widget_seekbar = 2131624277;
    public static final int miuix_preference_widget_singlechoice = 2131624278;
    public static final int miuix_preference_widget_spinner = 2131624279;
    public static final int miuix_preference_widget_switch = 2131624280;
    public static final int miuix_preference_widget_switch_compat = 2131624281;
    public static final int miuix_preference_widget_text = 2131624282;
    /**
     * The five miuix_sbl_ constants plus the two extra trigger names hold 2131624283 to 2131624289
     * in order.
     */
    public static final int miuix_sbl_simple_indicator = 2131624283;
    public static final int miuix_sbl_trigger_base_layout = 2131624284;
    public static final int miuix_sbl_trigger_layout = 2131624285;
    public static final int miuix_sbl_trigger_loading_progress = 2131624286;
    public static final int miuix_sbl_trigger_tracking_progress = 2131624287;
    public static final int miuix_sbl_trigger_tracking_progress_label = 2131624288;
    public static final int miuix_sbl_trigger_up_layout = 2131624289;
    public static final int miuix_stretchable_widget_layout = 2131624290;
    public static final int miuix_stretchable_widget_picker_part = 2131624291;
    /**
     * The mtrl_ names keep the run going from 2131624292 up to mtrl_picker_text_input_date_range
     * at 2131624321, where it ends.
     */
    public static final int mtrl_alert_dialog = 2131624292;
    public static final int mtrl_alert_dialog_actions = 2131624293;
    public static final int mtrl_alert_dialog_title = 2131624294;
    public static final int mtrl_alert_select_dialog_item = 2131624295;
    public static final int mtrl_alert_select_dialog_multichoice = 2131624296;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131624297;
    public static final int mtrl_auto_complete_simple_item = 2131624298;
    /**
     * The mtrl_calendar_ group is ten consecutive values, 2131624299 to 2131624308.
     */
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
    /**
     * The run breaks here. The values 2131624322 and 2131624323 are not held by any constant, so
     * this one starts again at 2131624324.
     */
    public static final int network_retry_layout = 2131624324;
    /**
     * The five new_user_local_push_ constants take 2131624325 to 2131624329. no_space_tip_toast
     * then skips 2131624330.
     */
    public static final int new_user_local_push_left_img = 2131624325;
    public static final int new_user_local_push_left_img_expand = 2131624326;
    public static final int new_user_local_push_left_img_expand_v31 = 2131624327;
    public static final int new_user_local_push_left_img_v31 = 2131624328;
    public static final int new_user_local_push_search = 2131624329;
    public static final int no_space_tip_toast = 2131624331;
    /**
     * The notification group takes 2131624333 through 2131624347, fifteen constants one apart. It
     * follows an unused 2131624332.
     */
    public static final int notification_action = 2131624333;
    public static final int notification_action_tombstone = 2131624334;
    public static final int notification_media_action = 2131624335;
    public static final int notification_media_cancel_action = 2131624336;
    public static final int notification_template_big_media = 2131624337;
    public static final int notification_template_big_media_custom = 2131624338;
    public static final int notification_template_big_media_narrow = 2131624339;
    public static final int notification_template_big_media_narrow_custom = 2131624340;
    public static final int notification_template_custom_big = 2131624341;
    public static final int notification_template_icon_group = 2131624342;
    public static final int notification_template_lines_media = 2131624343;
    public static final int notification_template_media = 2131624344;
    public static final int notification_template_media_custom = 2131624345;
    public static final int notification_template_part_chronometer = 2131624346;
    public static final int notification_template_part_time = 2131624347;
    /**
     * After a skip of seven numbers, 2131624348 to 2131624354, the sixteen preference constants
     * fill 2131624355 to 2131624370 without gaps.
     */
    public static final int preference = 2131624355;
    public static final int preference_category = 2131624356;
    public static final int preference_category_material = 2131624357;
    public static final int preference_dialog_edittext = 2131624358;
    public static final int preference_dropdown = 2131624359;
    public static final int preference_dropdown_material = 2131624360;
    public static final int preference_information = 2131624361;
    public static final int preference_information_material = 2131624362;
    public static final int preference_list_fragment = 2131624363;
    public static final int preference_material = 2131624364;
    public static final int preference_recyclerview = 2131624365;
    public static final int preference_widget_checkbox = 2131624366;
    public static final int preference_widget_seekbar = 2131624367;
    public static final int preference_widget_seekbar_material = 2131624368;
    public static final int preference_widget_switch = 2131624369;
    public static final int preference_widget_switch_compat = 2131624370;
    /**
     * secondary_loading_progress starts at 2131624375, leaving 2131624371 to 2131624374 unused.
     * The select_dialog trio and shimmer_component_feed continue directly to 2131624379.
     */
    public static final int secondary_loading_progress = 2131624375;
    public static final int select_dialog_item_material = 2131624376;
    public static final int select_dialog_multichoice_material = 2131624377;
    public static final int select_dialog_singlechoice_material = 2131624378;
    public static final int shimmer_component_feed = 2131624379;
    /**
     * This value, 2131624389, jumps ten from shimmer_component_feed's 2131624379, so nine numbers
     * in between have no constant here.
     */
    public static final int shimmer_loading_type_home = 2131624389;
    /**
     * The values here and on the next lines thin out: 2131624392, 2131624395, then 2131624397 and
     * 2131624398. Each step skips one or two numbers.
     */
    public static final int subscribe_tip_toast = 2131624392;
    public static final int support_simple_spinner_dropdown_item = 2131624395;
    public static final int template_message_large = 2131624397;
    public static final int template_message_normal = 2131624398;
    /**
     * The eleven test_ constants occupy 2131624399 through 2131624409 in sequence.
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
     * The five text_view_ constants continue unbroken from 2131624410 to 2131624414.
     */
    public static final int text_view_with_line_height_from_appearance = 2131624410;
    public static final int text_view_with_line_height_from_layout = 2131624411;
    public static final int text_view_with_line_height_from_style = 2131624412;
    public static final int text_view_with_theme_line_height = 2131624413;
    public static final int text_view_without_line_height = 2131624414;
    /**
     * At 2131624415, this value is followed by a gap of eleven numbers before the last constant.
     */
    public static final int uibase_screenshot = 2131624415;
    /**
     * At 2131624427, this is the largest value in the file. It is 15,859,220 below
     * Integer.MAX_VALUE (2147483647), so every constant here fits in an int without overflow and
     * all of them are positive.
     */
    public static final int view_common_loading = 2131624427;

    /**
     * The private constructor is the only one declared, so no code outside the class can call new
     * R$layout(), and the class itself never does.
     */
    private R$layout() {
    }
}
