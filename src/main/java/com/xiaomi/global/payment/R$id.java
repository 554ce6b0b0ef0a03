/*
 * Holds a flat table of named int identifiers, one per widget, layout or setting name, and nothing
 * else. There are no methods and no state that changes: each field is a static final int set from
 * a literal, so each one is a compile-time constant. Java copies such constants into every class
 * that reads them when that class is compiled. If a value here changes, classes compiled earlier
 * keep the old number until they are rebuilt. The class cannot be instantiated, so the fields are
 * reached only through the class name.
 */
package com.xiaomi.global.payment;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor instantiated
 * and serves purely as a namespace for its 644 constants. Because every field is a constant
 * variable, each may be used as a case label in a switch. All 644 values are distinct, so any mix
 * of them in one switch compiles without a duplicate-label error.
 */
public final class R$id {

  /**
   * Holds the smallest value in the table, 2131427329. Fields are listed by name in ASCII order,
   * which puts every name starting with an uppercase letter ahead of the lowercase ones. Across
   * the table the values rise with that order, with three exceptions noted at icon, title and the
   * rounded/round_title pair.
   */
  public static final int BOTTOM_END = 2131427329;

  public static final int BOTTOM_START = 2131427330;

  /**
   * No field holds 2131427339, the value between this one and SHOW_ALL. Gaps like this recur
   * throughout: the 644 constants spread over 1396 possible values, from 2131427329 to 2131428724.
   * Subtracting the first value therefore does not give a dense index, and must not be used to
   * size or index an array.
   */
  public static final int NO_DEBUG = 2131427338;

  public static final int SHOW_ALL = 2131427340;

  public static final int SHOW_PATH = 2131427341;

  public static final int SHOW_PROGRESS = 2131427342;

  public static final int TOP_END = 2131427344;

  public static final int TOP_START = 2131427345;

  /**
   * Holds the first lowercase name, which follows TOP_START directly because uppercase letters
   * sort before lowercase ones in ASCII. Its value, 2131427346, is exactly one more than
   * TOP_START's 2131427345.
   */
  public static final int accelerate = 2131427346;

  public static final int accessibility_action_clickable_span = 2131427347;

  /**
   * Starts a run of 32 names, from accessibility_custom_action_0 to _31, with consecutive values
   * 2131427348 through 2131427379. The names sort as strings, so _10 through _19 fall between _1
   * and _2. The values still climb in that listing order, which means a number suffix cannot be
   * turned into a value by adding it to 2131427348. For example, _2 is 2131427360, not 2131427350.
   */
  public static final int accessibility_custom_action_0 = 2131427348;

  public static final int accessibility_custom_action_1 = 2131427349;

  public static final int accessibility_custom_action_10 = 2131427350;

  public static final int accessibility_custom_action_11 = 2131427351;

  public static final int accessibility_custom_action_12 = 2131427352;

  public static final int accessibility_custom_action_13 = 2131427353;

  public static final int accessibility_custom_action_14 = 2131427354;

  public static final int accessibility_custom_action_15 = 2131427355;

  public static final int accessibility_custom_action_16 = 2131427356;

  public static final int accessibility_custom_action_17 = 2131427357;

  public static final int accessibility_custom_action_18 = 2131427358;

  public static final int accessibility_custom_action_19 = 2131427359;

  public static final int accessibility_custom_action_2 = 2131427360;

  public static final int accessibility_custom_action_20 = 2131427361;

  public static final int accessibility_custom_action_21 = 2131427362;

  public static final int accessibility_custom_action_22 = 2131427363;

  public static final int accessibility_custom_action_23 = 2131427364;

  public static final int accessibility_custom_action_24 = 2131427365;

  public static final int accessibility_custom_action_25 = 2131427366;

  public static final int accessibility_custom_action_26 = 2131427367;

  public static final int accessibility_custom_action_27 = 2131427368;

  public static final int accessibility_custom_action_28 = 2131427369;

  public static final int accessibility_custom_action_29 = 2131427370;

  public static final int accessibility_custom_action_3 = 2131427371;

  public static final int accessibility_custom_action_30 = 2131427372;

  public static final int accessibility_custom_action_31 = 2131427373;

  public static final int accessibility_custom_action_4 = 2131427374;

  public static final int accessibility_custom_action_5 = 2131427375;

  public static final int accessibility_custom_action_6 = 2131427376;

  public static final int accessibility_custom_action_7 = 2131427377;

  public static final int accessibility_custom_action_8 = 2131427378;

  public static final int accessibility_custom_action_9 = 2131427379;

  public static final int action_bar = 2131427388;

  public static final int action_bar_activity_content = 2131427389;

  public static final int action_bar_container = 2131427392;

  public static final int action_bar_root = 2131427399;

  public static final int action_bar_spinner = 2131427400;

  public static final int action_bar_subtitle = 2131427401;

  public static final int action_bar_title = 2131427403;

  public static final int action_container = 2131427406;

  public static final int action_context_bar = 2131427407;

  public static final int action_divider = 2131427410;

  public static final int action_image = 2131427411;

  public static final int action_menu_divider = 2131427412;

  public static final int action_menu_presenter = 2131427415;

  public static final int action_mode_bar = 2131427416;

  public static final int action_mode_bar_stub = 2131427417;

  public static final int action_mode_close_button = 2131427418;

  public static final int action_text = 2131427428;

  public static final int actions = 2131427431;

  public static final int activity_chooser_view_content = 2131427432;

  public static final int add = 2131427434;

  public static final int add_new_pay_method = 2131427436;

  public static final int agreement = 2131427439;

  public static final int agreement_b = 2131427440;

  public static final int alertTitle = 2131427441;

  public static final int aligned = 2131427442;

  public static final int all_fail_view = 2131427445;

  public static final int all_login_guide_view = 2131427446;

  public static final int animateToEnd = 2131427453;

  public static final int animateToStart = 2131427454;

  public static final int arc = 2131427470;

  public static final int asConfigured = 2131427489;

  public static final int async = 2131427491;

  public static final int auto = 2131427493;

  public static final int autoComplete = 2131427494;

  public static final int autoCompleteToEnd = 2131427496;

  public static final int autoCompleteToStart = 2131427497;

  public static final int automatic = 2131427503;

  public static final int bar_account = 2131427504;

  public static final int bar_back = 2131427505;

  public static final int bar_close = 2131427506;

  public static final int bar_point = 2131427507;

  public static final int bar_right = 2131427508;

  public static final int bar_title = 2131427509;

  public static final int barrier = 2131427510;

  public static final int baseline = 2131427511;

  public static final int bind_btn = 2131427516;

  public static final int bind_list = 2131427517;

  public static final int bind_ll_layout = 2131427518;

  public static final int bind_no_content = 2131427519;

  public static final int blocking = 2131427520;

  public static final int bottom = 2131427523;

  public static final int bottom_view = 2131427531;

  public static final int bounce = 2131427532;

  public static final int btn_view = 2131427537;

  public static final int bubble_txt = 2131427538;

  public static final int button1 = 2131427539;

  public static final int button2 = 2131427540;

  public static final int buttonPanel = 2131427542;

  public static final int cancel_button = 2131427551;

  public static final int card_logo = 2131427552;

  public static final int card_no_input = 2131427553;

  public static final int cer_account = 2131427561;

  public static final int cer_btn = 2131427562;

  public static final int certified_ll_layout = 2131427563;

  public static final int certified_load_view = 2131427564;

  public static final int certified_title_des = 2131427565;

  public static final int certified_title_view = 2131427566;

  public static final int chain = 2131427567;

  public static final int checkbox = 2131427570;

  public static final int checked = 2131427575;

  public static final int chip = 2131427576;

  /**
   * chip1, chip2 and chip3 hold the consecutive values 2131427577 to 2131427579, one above chip at
   * 2131427576. That holds only for this run; the table gives no rule that links a suffix to a
   * value offset in general.
   */
  public static final int chip1 = 2131427577;

  public static final int chip2 = 2131427578;

  public static final int chip3 = 2131427579;

  public static final int chip_group = 2131427580;

  public static final int chronometer = 2131427581;

  public static final int circle_center = 2131427582;

  public static final int clear_text = 2131427586;

  public static final int clockwise = 2131427590;

  public static final int close_order = 2131427593;

  public static final int collect_btn = 2131427597;

  public static final int compress = 2131427601;

  public static final int confirm_button = 2131427602;

  public static final int confirm_code_layout = 2131427603;

  public static final int confirm_no = 2131427604;

  public static final int container = 2131427606;

  public static final int content = 2131427607;

  public static final int contentPanel = 2131427608;

  public static final int contiguous = 2131427615;

  public static final int coordinator = 2131427617;

  public static final int copy_confirm_no = 2131427622;

  public static final int copy_customer_no = 2131427625;

  public static final int cos = 2131427626;

  public static final int counterclockwise = 2131427628;

  public static final int coupon_all_layout = 2131427629;

  public static final int coupon_arrow_icon = 2131427630;

  public static final int coupon_btn = 2131427631;

  public static final int coupon_check = 2131427632;

  public static final int coupon_condition = 2131427633;

  public static final int coupon_condition_layout = 2131427634;

  public static final int coupon_constraint_layout = 2131427635;

  public static final int coupon_cur_price = 2131427636;

  public static final int coupon_des = 2131427637;

  public static final int coupon_item_view = 2131427638;

  public static final int coupon_label = 2131427639;

  public static final int coupon_layout = 2131427640;

  public static final int coupon_layout_icon = 2131427641;

  public static final int coupon_list_view = 2131427642;

  public static final int coupon_ori_price = 2131427643;

  public static final int coupon_period = 2131427644;

  public static final int coupon_price = 2131427645;

  public static final int coupon_tax = 2131427646;

  public static final int coupon_title = 2131427647;

  public static final int coupon_title_view = 2131427648;

  public static final int coupon_txt = 2131427649;

  public static final int custom = 2131427651;

  public static final int customPanel = 2131427652;

  public static final int customer_no = 2131427655;

  public static final int cut = 2131427657;

  public static final int cvv_no_input = 2131427658;

  public static final int date_input = 2131427666;

  public static final int date_picker_actions = 2131427667;

  public static final int deadline = 2131427671;

  public static final int decelerate = 2131427672;

  public static final int decelerateAndComplete = 2131427673;

  public static final int decor_content_parent = 2131427674;

  public static final int default_activity_button = 2131427676;

  public static final int deliver_view = 2131427678;

  public static final int deltaRelative = 2131427679;

  public static final int design_bottom_sheet = 2131427684;

  public static final int design_menu_item_action_area = 2131427685;

  public static final int design_menu_item_action_area_stub = 2131427686;

  public static final int design_menu_item_text = 2131427687;

  public static final int design_navigation_view = 2131427688;

  public static final int dialog_button = 2131427694;

  public static final int discount_arrow_icon = 2131427705;

  public static final int discount_coupon_view = 2131427706;

  public static final int discount_digest = 2131427707;

  public static final int discount_help_icon = 2131427708;

  public static final int discount_label = 2131427709;

  public static final int discount_layout = 2131427710;

  public static final int discount_level_img = 2131427711;

  public static final int discount_price = 2131427712;

  public static final int discount_txt = 2131427713;

  public static final int discount_up = 2131427714;

  public static final int discount_up_b = 2131427715;

  public static final int discount_up_layout = 2131427716;

  public static final int discount_up_layout_b = 2131427717;

  public static final int discount_upgrade = 2131427718;

  public static final int discount_upgrade_layout = 2131427719;

  public static final int disjoint = 2131427720;

  public static final int divider_line = 2131427727;

  public static final int dragDown = 2131427734;

  public static final int dragEnd = 2131427735;

  public static final int dragLeft = 2131427736;

  public static final int dragRight = 2131427737;

  public static final int dragStart = 2131427738;

  public static final int dragUp = 2131427739;

  public static final int dropdown_editable = 2131427741;

  public static final int dropdown_menu = 2131427742;

  public static final int dropdown_noneditable = 2131427743;

  public static final int easeIn = 2131427762;

  public static final int easeInOut = 2131427763;

  public static final int easeOut = 2131427764;

  public static final int edit_query = 2131427766;

  public static final int edittext_dropdown_editable = 2131427769;

  public static final int edittext_dropdown_noneditable = 2131427770;

  public static final int elastic = 2131427771;

  public static final int email = 2131427772;

  public static final int end = 2131427776;

  public static final int endToStart = 2131427777;

  public static final int err_des = 2131427781;

  public static final int err_msg_view = 2131427782;

  public static final int expand_activities_button = 2131427785;

  public static final int expand_view = 2131427787;

  public static final int expanded_menu = 2131427789;

  public static final int fade = 2131427792;

  public static final int fade_scroll = 2131427793;

  public static final int fail_msg = 2131427794;

  public static final int family_china_input = 2131427795;

  public static final int family_japan_input = 2131427796;

  public static final int fill = 2131427797;

  public static final int filled = 2131427800;

  public static final int financial_no = 2131427801;

  public static final int finger_check = 2131427802;

  public static final int finger_txt = 2131427803;

  public static final int finger_view = 2131427804;

  public static final int fitCenter = 2131427805;

  public static final int fitEnd = 2131427806;

  public static final int fitStart = 2131427808;

  public static final int fitXY = 2131427811;

  public static final int fixed = 2131427812;

  public static final int flip = 2131427815;

  public static final int floating = 2131427816;

  public static final int forever = 2131427819;

  public static final int forget_pin = 2131427820;

  public static final int fragment_container_view_tag = 2131427822;

  public static final int fullscreen_header = 2131427824;

  public static final int get_apps = 2131427825;

  public static final int ghost_view = 2131427827;

  public static final int ghost_view_holder = 2131427828;

  public static final int glide_custom_view_target_tag = 2131427829;

  public static final int gone = 2131427831;

  public static final int got_btn = 2131427832;

  public static final int gradient_view = 2131427833;

  public static final int group_divider = 2131427839;

  public static final int guide_btn = 2131427847;

  public static final int guide_login_bt = 2131427848;

  public static final int guideline = 2131427849;

  public static final int hardware = 2131427860;

  public static final int has_questions = 2131427861;

  public static final int header_title = 2131427866;

  public static final int hide_icon = 2131427869;

  public static final int home = 2131427876;

  public static final int honorRequest = 2131427878;

  /**
   * Sits in name order between hide_icon and icon_group, but its value, 2131427619, is far below
   * both. It falls among the values near coordinator (2131427617) and copy_confirm_no (2131427622)
   * instead. This is one of the places where listing order and numeric order differ, so code must
   * not assume values grow with the name.
   */
  public static final int icon = 2131427619;

  public static final int icon_group = 2131427887;

  public static final int ignore = 2131427890;

  public static final int ignoreRequest = 2131427891;

  public static final int image = 2131427892;

  public static final int img = 2131427894;

  public static final int img_apps = 2131427895;

  public static final int info = 2131427901;

  public static final int info_save = 2131427902;

  public static final int invisible = 2131427912;

  public static final int inward = 2131427913;

  public static final int italic = 2131427914;

  public static final int item_touch_helper_previous_elevation = 2131427922;

  public static final int jumpToEnd = 2131427949;

  public static final int jumpToStart = 2131427950;

  public static final int keyboard_bar = 2131427952;

  public static final int keyboard_view = 2131427953;

  public static final int labeled = 2131427955;

  public static final int layout = 2131427958;

  public static final int left = 2131427961;

  public static final int leftToRight = 2131427963;

  public static final int level_icon = 2131427966;

  public static final int level_layout = 2131427967;

  public static final int limit_input_con = 2131427970;

  public static final int limit_input_txt = 2131427971;

  public static final int line1 = 2131427972;

  public static final int line3 = 2131427973;

  public static final int linear = 2131427974;

  public static final int listMode = 2131427978;

  public static final int list_item = 2131427979;

  public static final int list_item_des = 2131427980;

  public static final int list_item_header = 2131427981;

  public static final int list_item_title = 2131427982;

  public static final int list_right_arrow = 2131427983;

  public static final int list_right_radio = 2131427984;

  public static final int ll_date_cvv = 2131427985;

  public static final int ll_layout = 2131427989;

  public static final int ll_layout6 = 2131427990;

  public static final int load_btn = 2131427996;

  public static final int load_des = 2131427997;

  public static final int load_extra = 2131427998;

  public static final int load_img = 2131427999;

  public static final int load_title = 2131428005;

  public static final int load_view = 2131428006;

  public static final int loading_des = 2131428009;

  public static final int loading_img = 2131428010;

  public static final int login_bar_close = 2131428017;

  public static final int login_des = 2131428018;

  public static final int lottie_layer_name = 2131428023;

  public static final int main_view = 2131428031;

  public static final int masked = 2131428038;

  public static final int material_clock_display = 2131428041;

  public static final int material_clock_face = 2131428042;

  public static final int material_clock_hand = 2131428043;

  public static final int material_clock_period_am_button = 2131428044;

  public static final int material_clock_period_pm_button = 2131428045;

  public static final int material_clock_period_toggle = 2131428046;

  public static final int material_hour_text_input = 2131428047;

  public static final int material_hour_tv = 2131428048;

  public static final int material_label = 2131428049;

  public static final int material_minute_text_input = 2131428050;

  public static final int material_minute_tv = 2131428051;

  public static final int material_textinput_timepicker = 2131428052;

  public static final int material_timepicker_cancel_button = 2131428053;

  public static final int material_timepicker_container = 2131428054;

  public static final int material_timepicker_edit_text = 2131428055;

  public static final int material_timepicker_mode_button = 2131428056;

  public static final int material_timepicker_ok_button = 2131428057;

  public static final int material_timepicker_view = 2131428058;

  public static final int material_value_index = 2131428059;

  public static final int matrix = 2131428060;

  public static final int max_deduce = 2131428061;

  public static final int message = 2131428063;

  public static final int middle = 2131428068;

  public static final int mini = 2131428069;

  public static final int month_grid = 2131428106;

  public static final int month_navigation_bar = 2131428107;

  public static final int month_navigation_fragment_toggle = 2131428108;

  public static final int month_navigation_next = 2131428109;

  public static final int month_navigation_previous = 2131428110;

  public static final int month_title = 2131428111;

  public static final int motion_base = 2131428114;

  public static final int mtrl_anchor_parent = 2131428115;

  public static final int mtrl_calendar_day_selector_frame = 2131428116;

  public static final int mtrl_calendar_days_of_week = 2131428117;

  public static final int mtrl_calendar_frame = 2131428118;

  public static final int mtrl_calendar_main_pane = 2131428119;

  public static final int mtrl_calendar_months = 2131428120;

  public static final int mtrl_calendar_selection_frame = 2131428121;

  public static final int mtrl_calendar_text_input_frame = 2131428122;

  public static final int mtrl_calendar_year_selector_frame = 2131428123;

  public static final int mtrl_card_checked_layer_id = 2131428124;

  public static final int mtrl_child_content_container = 2131428125;

  public static final int mtrl_internal_children_alpha_tag = 2131428126;

  public static final int mtrl_motion_snapshot_view = 2131428127;

  public static final int mtrl_picker_fullscreen = 2131428128;

  public static final int mtrl_picker_header = 2131428129;

  public static final int mtrl_picker_header_selection_text = 2131428130;

  public static final int mtrl_picker_header_title_and_selection = 2131428131;

  public static final int mtrl_picker_header_toggle = 2131428132;

  public static final int mtrl_picker_text_input_date = 2131428133;

  public static final int mtrl_picker_text_input_range_end = 2131428134;

  public static final int mtrl_picker_text_input_range_start = 2131428135;

  public static final int mtrl_picker_title_text = 2131428136;

  public static final int mtrl_view_tag_bottom_padding = 2131428137;

  public static final int multiply = 2131428138;

  public static final int mutable_title_bar = 2131428139;

  public static final int mutable_title_detail = 2131428140;

  public static final int mutable_title_list = 2131428141;

  public static final int mutable_title_tv = 2131428142;

  public static final int mutable_title_user_choose = 2131428143;

  public static final int name_china_input = 2131428145;

  public static final int name_japan_input = 2131428146;

  public static final int navigation_bar_item_active_indicator_view = 2131428147;

  public static final int navigation_bar_item_icon_container = 2131428148;

  public static final int navigation_bar_item_icon_view = 2131428149;

  public static final int navigation_bar_item_labels_group = 2131428150;

  public static final int navigation_bar_item_large_label_view = 2131428151;

  public static final int navigation_bar_item_small_label_view = 2131428152;

  public static final int navigation_header_container = 2131428153;

  public static final int no_con_des = 2131428162;

  public static final int no_login_tip = 2131428163;

  public static final int no_orders_view = 2131428164;

  public static final int none = 2131428167;

  public static final int normal = 2131428168;

  public static final int notification_background = 2131428172;

  public static final int notification_main_column = 2131428173;

  public static final int notification_main_column_container = 2131428174;

  public static final int off = 2131428177;

  public static final int on = 2131428179;

  public static final int order_copy_icon = 2131428187;

  public static final int order_date = 2131428188;

  public static final int order_expand_arrow = 2131428189;

  public static final int order_header = 2131428190;

  public static final int order_no = 2131428191;

  public static final int order_no_layout = 2131428192;

  public static final int order_price = 2131428193;

  public static final int order_receipts = 2131428194;

  public static final int order_state = 2131428195;

  public static final int order_title = 2131428196;

  public static final int orders_account = 2131428197;

  public static final int orders_list = 2131428198;

  public static final int orders_title = 2131428199;

  public static final int original_layout_icon = 2131428201;

  public static final int original_price = 2131428202;

  public static final int original_price_b = 2131428203;

  public static final int original_price_label = 2131428204;

  public static final int original_price_layout = 2131428205;

  public static final int original_price_txt = 2131428206;

  public static final int original_tax = 2131428207;

  public static final int outline = 2131428208;

  public static final int outward = 2131428209;

  public static final int packed = 2131428211;

  public static final int parallax = 2131428225;

  public static final int parent = 2131428232;

  public static final int parentPanel = 2131428233;

  public static final int parentRelative = 2131428234;

  public static final int parent_matrix = 2131428235;

  public static final int password_input = 2131428236;

  public static final int password_toggle = 2131428237;

  public static final int path = 2131428238;

  public static final int pathRelative = 2131428239;

  /**
   * Comes before pay_all_layout because uppercase M (77) sorts below underscore (95) in ASCII. Its
   * value, 2131428240, is likewise one less than pay_all_layout's 2131428241.
   */
  public static final int payMethod_ll_layout = 2131428240;

  public static final int pay_all_layout = 2131428241;

  public static final int pay_bt_layout = 2131428242;

  public static final int pay_bt_layout_b = 2131428243;

  public static final int pay_btn = 2131428244;

  public static final int pay_btn_b = 2131428245;

  public static final int pay_code = 2131428246;

  public static final int pay_done = 2131428247;

  public static final int pay_easy_collect_layout = 2131428248;

  public static final int pay_guide = 2131428249;

  public static final int pay_method_account = 2131428250;

  public static final int pay_method_logo = 2131428251;

  public static final int pay_method_title = 2131428252;

  public static final int pay_money = 2131428253;

  public static final int pay_price = 2131428254;

  public static final int pay_price_b = 2131428255;

  public static final int pay_result_receipts = 2131428256;

  public static final int pay_tax = 2131428257;

  public static final int pay_type_list = 2131428258;

  public static final int pay_view_layout = 2131428259;

  public static final int percent = 2131428261;

  public static final int phone_no_input = 2131428262;

  public static final int phone_sms_input = 2131428263;

  public static final int phone_tip = 2131428264;

  public static final int pin = 2131428266;

  public static final int pin_check = 2131428267;

  public static final int pin_err_des = 2131428268;

  public static final int pin_layout_view = 2131428269;

  public static final int pin_txt = 2131428270;

  public static final int pop_view = 2131428282;

  public static final int position = 2131428285;

  public static final int postLayout = 2131428286;

  public static final int progress_circular = 2131428296;

  public static final int progress_horizontal = 2131428298;

  public static final int qr_image = 2131428309;

  public static final int r_top_view = 2131428310;

  public static final int radio = 2131428312;

  public static final int re_financial_view = 2131428316;

  public static final int re_phone = 2131428317;

  public static final int rectangles = 2131428319;

  public static final int restart = 2131428324;

  public static final int reverse = 2131428326;

  public static final int reverseSawtooth = 2131428327;

  public static final int revise_pin_layout = 2131428328;

  public static final int right = 2131428329;

  public static final int rightToLeft = 2131428331;

  public static final int right_icon = 2131428332;

  public static final int right_side = 2131428333;

  public static final int rl_table = 2131428337;

  /**
   * This field and round_title are listed in the opposite order to their values. Here rounded
   * holds 2131428345, and round_title on the next field holds the smaller 2131428344. In ASCII an
   * underscore sorts before e, so by value round_title belongs first.
   */
  public static final int rounded = 2131428345;

  public static final int round_title = 2131428344;

  public static final int row_index_key = 2131428346;

  public static final int safe_keyboard = 2131428351;

  public static final int save_image = 2131428352;

  public static final int save_non_transition_alpha = 2131428353;

  public static final int save_overlay_view = 2131428354;

  public static final int sawtooth = 2131428355;

  public static final int sbu_choose_des = 2131428356;

  public static final int sbu_detail_app = 2131428357;

  public static final int sbu_detail_charge_date = 2131428358;

  public static final int sbu_detail_charge_layout = 2131428359;

  public static final int sbu_detail_charge_per = 2131428360;

  public static final int sbu_detail_deduct_label = 2131428361;

  public static final int sbu_detail_des = 2131428362;

  public static final int sbu_detail_icon = 2131428363;

  public static final int sbu_detail_pay_method_name = 2131428364;

  public static final int sbu_detail_pay_method_update = 2131428365;

  public static final int sbu_detail_summery = 2131428366;

  public static final int sbu_detail_title = 2131428367;

  public static final int sbu_list_item_app = 2131428368;

  public static final int sbu_list_item_digest = 2131428369;

  public static final int sbu_list_item_icon = 2131428370;

  public static final int sbu_list_item_title = 2131428371;

  public static final int sbu_list_item_type = 2131428372;

  public static final int scale = 2131428373;

  public static final int screen = 2131428374;

  public static final int scrollIndicatorDown = 2131428378;

  public static final int scrollIndicatorUp = 2131428379;

  public static final int scrollView = 2131428380;

  public static final int scrollable = 2131428381;

  public static final int search_badge = 2131428385;

  public static final int search_bar = 2131428386;

  public static final int search_button = 2131428387;

  public static final int search_close_btn = 2131428388;

  public static final int search_edit_frame = 2131428390;

  public static final int search_go_btn = 2131428391;

  public static final int search_mag_icon = 2131428393;

  public static final int search_plate = 2131428398;

  public static final int search_src_text = 2131428399;

  public static final int search_voice_btn = 2131428402;

  public static final int select_dialog_listview = 2131428412;

  public static final int select_limit = 2131428413;

  public static final int selected = 2131428414;

  public static final int selection_type = 2131428415;

  public static final int set_finger_layout = 2131428424;

  public static final int set_pin_layout = 2131428425;

  public static final int shortcut = 2131428442;

  public static final int sin = 2131428448;

  public static final int sku_des = 2131428452;

  public static final int sku_img = 2131428453;

  public static final int sku_title = 2131428454;

  public static final int slide = 2131428455;

  public static final int snackbar_action = 2131428458;

  public static final int snackbar_text = 2131428459;

  public static final int software = 2131428462;

  public static final int spacer = 2131428466;

  public static final int special_effects_controller_view_tag = 2131428468;

  public static final int spline = 2131428471;

  public static final int split_action_bar = 2131428473;

  public static final int spread = 2131428476;

  public static final int spread_inside = 2131428477;

  public static final int square = 2131428481;

  public static final int src_atop = 2131428482;

  public static final int src_in = 2131428483;

  public static final int src_over = 2131428484;

  public static final int standard = 2131428485;

  public static final int start = 2131428486;

  public static final int startHorizontal = 2131428487;

  public static final int startToEnd = 2131428488;

  public static final int startVertical = 2131428489;

  public static final int state_close = 2131428492;

  public static final int staticLayout = 2131428494;

  public static final int staticPostLayout = 2131428495;

  public static final int stop = 2131428499;

  public static final int stretch = 2131428503;

  public static final int sub_choose_bt1 = 2131428504;

  public static final int sub_choose_bt2 = 2131428505;

  public static final int sub_choose_other_reason_input = 2131428506;

  public static final int sub_choose_radioGroup = 2131428507;

  public static final int sub_detail_bt_down = 2131428508;

  public static final int sub_detail_bt_up = 2131428509;

  public static final int sub_detail_layout = 2131428510;

  public static final int sub_detail_pay_method = 2131428511;

  public static final int sub_type_title = 2131428512;

  public static final int submenuarrow = 2131428513;

  public static final int submit_area = 2131428514;

  public static final int subs_time_icon = 2131428515;

  public static final int subs_time_line = 2131428516;

  public static final int subs_time_list = 2131428517;

  public static final int subs_time_period = 2131428518;

  public static final int subs_time_price = 2131428519;

  public static final int subs_time_tax = 2131428520;

  public static final int subs_time_title = 2131428521;

  public static final int subscription_list = 2131428524;

  public static final int swipe_refresh = 2131428528;

  public static final int t_id = 2131428531;

  public static final int tabMode = 2131428532;

  public static final int table_edit = 2131428533;

  public static final int table_sms = 2131428534;

  public static final int table_tip = 2131428535;

  public static final int tag_accessibility_actions = 2131428536;

  public static final int tag_accessibility_clickable_spans = 2131428537;

  public static final int tag_accessibility_heading = 2131428538;

  public static final int tag_accessibility_pane_title = 2131428539;

  public static final int tag_on_apply_window_listener = 2131428541;

  public static final int tag_on_receive_content_listener = 2131428542;

  public static final int tag_on_receive_content_mime_types = 2131428543;

  public static final int tag_screen_reader_focusable = 2131428545;

  public static final int tag_state_description = 2131428549;

  public static final int tag_transition_group = 2131428550;

  public static final int tag_unhandled_key_event_manager = 2131428551;

  public static final int tag_unhandled_key_listeners = 2131428552;

  public static final int tag_window_insets_animation_callback = 2131428553;

  public static final int tax_name = 2131428554;

  public static final int test_checkbox_android_button_tint = 2131428555;

  public static final int test_checkbox_app_button_tint = 2131428556;

  public static final int test_label = 2131428557;

  public static final int test_radiobutton_android_button_tint = 2131428558;

  public static final int test_radiobutton_app_button_tint = 2131428559;

  public static final int text = 2131428561;

  /**
   * text1 through text6 take consecutive values from 2131428562 to 2131428567, one above text at
   * 2131428561. text_bottom, which follows, jumps to 2131428575.
   */
  public static final int text1 = 2131428562;

  public static final int text2 = 2131428563;

  public static final int text3 = 2131428564;

  public static final int text4 = 2131428565;

  public static final int text5 = 2131428566;

  public static final int text6 = 2131428567;

  public static final int textSpacerNoButtons = 2131428570;

  public static final int textSpacerNoTitle = 2131428571;

  public static final int text_bottom = 2131428575;

  public static final int text_input_end_icon = 2131428577;

  public static final int text_input_error_icon = 2131428578;

  public static final int text_input_start_icon = 2131428579;

  public static final int textinput_counter = 2131428581;

  public static final int textinput_error = 2131428582;

  public static final int textinput_helper_text = 2131428583;

  public static final int textinput_placeholder = 2131428584;

  public static final int textinput_prefix_text = 2131428585;

  public static final int textinput_suffix_text = 2131428586;

  public static final int time = 2131428587;

  /**
   * Listed in name order between time and titleDividerNoCustom, but its value, 2131427929, is well
   * below both. It lies in the range near item_touch_helper_previous_elevation (2131427922) and
   * jumpToEnd (2131427949). This is the last of the three breaks between listing order and numeric
   * order.
   */
  public static final int title = 2131427929;

  public static final int titleDividerNoCustom = 2131428590;

  public static final int title_bar = 2131428591;

  public static final int title_text = 2131428594;

  public static final int title_type_layout = 2131428595;

  public static final int top = 2131428597;

  public static final int topPanel = 2131428599;

  public static final int top_text = 2131428604;

  public static final int top_view = 2131428606;

  public static final int touch_outside = 2131428607;

  public static final int transition_current_scene = 2131428615;

  public static final int transition_layout_save = 2131428616;

  public static final int transition_position = 2131428617;

  public static final int transition_scene_layoutid_cache = 2131428618;

  public static final int transition_transform = 2131428619;

  public static final int triangle = 2131428622;

  public static final int tv_msg = 2131428641;

  public static final int unbind_list = 2131428663;

  public static final int unchecked = 2131428664;

  public static final int uniform = 2131428665;

  public static final int unlabeled = 2131428666;

  public static final int up = 2131428667;

  public static final int view_deliver = 2131428693;

  public static final int view_line = 2131428696;

  public static final int view_offset_helper = 2131428697;

  public static final int view_tree_lifecycle_owner = 2131428700;

  public static final int view_tree_saved_state_registry_owner = 2131428702;

  public static final int view_tree_view_model_store_owner = 2131428703;

  public static final int visible = 2131428704;

  public static final int visible_removing_fragment_view_tag = 2131428705;

  public static final int web_ll = 2131428709;

  public static final int web_view = 2131428710;

  public static final int withinBounds = 2131428717;

  public static final int wrap = 2131428718;

  public static final int wrap_content = 2131428719;

  /**
   * Holds the largest value in the table, 2131428724, and is also the last name in ASCII order.
   */
  public static final int zero_corner_chip = 2131428724;

  /**
   * Private and empty, so no instance of the class can ever be created. Because the class is final
   * as well, the constants can be reached only as static fields.
   */
  private R$id() {}
}
