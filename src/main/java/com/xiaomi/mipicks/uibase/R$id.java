/*
 * Maps names to fixed int ids that Android code can pass wherever an id resource is expected, such
 * as findViewById or the key argument of View.setTag(int, Object). There is no behaviour here,
 * only a table of constants read statically. Each field is a constant expression, so javac copies
 * its value into every class that reads it. A changed value therefore reaches other code only when
 * that code is compiled again. Values mostly rise in declaration order, but several break that
 * order and many numbers in the span are skipped, so no id should be derived from another by
 * arithmetic.
 */
package com.xiaomi.mipicks.uibase;

/**
 * The dollar sign is an ordinary identifier character in Java, so this is a top-level class in
 * com.xiaomi.mipicks.uibase that callers name as R$id. Being final, it cannot be subclassed to add
 * or shadow ids, so the set of names is exactly what is declared below. Callers compare ids with
 * == on the int values. Two names are only interchangeable if their numbers match, and the pairs
 * of similar names further down show that spelling alone says nothing about that.
 */
public final class R$id {
    /**
     * Declared as final with an integer literal, this and every field below can serve as a case
     * label in a switch statement, which a non-final or computed field could not. Declarations
     * start with the capitalised names because capitals sort before lowercase letters in
     * character-code order. Here value follows position: BOTTOM_END is 2131427329 and BOTTOM_START
     * is 2131427330.
     */
    public static final int BOTTOM_END = 2131427329;
    public static final int BOTTOM_START = 2131427330;
    /**
     * These four take consecutive values, 2131427331 through 2131427334. Because the numbers
     * differ, a view can carry a separate setTag entry under each one without one entry replacing
     * another. Reusing one key for two purposes would make the second setTag call overwrite the
     * first object stored on the view.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131427331;
    public static final int BaseQuickAdapter_dragging_support = 2131427332;
    public static final int BaseQuickAdapter_swiping_support = 2131427333;
    public static final int BaseQuickAdapter_viewholder_support = 2131427334;
    /**
     * The run breaks here: the previous field is 2131427334 and NO_DEBUG is 2131427338, so
     * 2131427335 to 2131427337 have no field in this class. SHOW_ALL at 2131427340 likewise skips
     * 2131427339. A loop from the lowest to the highest value would therefore meet numbers with no
     * name. Turning an id back into a name needs an explicit map built from the fields, not an
     * offset from a base value.
     */
    public static final int NO_DEBUG = 2131427338;
    public static final int SHOW_ALL = 2131427340;
    public static final int SHOW_PATH = 2131427341;
    public static final int SHOW_PROGRESS = 2131427342;
    public static final int TOP_END = 2131427344;
    public static final int TOP_START = 2131427345;
    /**
     * Lowercase names begin here. accelerate, at 2131427346, is one above TOP_START at 2131427345,
     * so the switch from capital to lowercase names does not leave a numeric gap of its own.
     */
    public static final int accelerate = 2131427346;
    public static final int accessibility_action_clickable_span = 2131427347;
    /**
     * These thirty-two fields follow string order of the names, not numeric order of the suffix,
     * so _10 through _19 come between _1 and _2. For example _1 is 2131427349, _10 is 2131427350
     * and _2 is 2131427360. Code that wants the id for index n cannot add n to the value of _0: _0
     * plus 2 gives 2131427350, which is _10, not _2. An index-to-id lookup must name each field
     * explicitly or use an array filled in that written order.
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
    /**
     * action0 has no numbered siblings in this class, unlike the accessibility_custom_action_
     * series above. Its value, 2131427381, leaves 2131427380 unused after the previous field at
     * 2131427379. actionDown then jumps to 2131427384, skipping two more numbers.
     */
    public static final int action0 = 2131427381;
    public static final int actionDown = 2131427384;
    public static final int actionDownUp = 2131427385;
    public static final int actionSheetSpringBack = 2131427386;
    public static final int actionUp = 2131427387;
    /**
     * From action_bar at 2131427388 through add_action_button at 2131427435, forty-eight fields in
     * a row take forty-eight consecutive values, each one higher than the line before.
     * adjust_height at 2131427437 then skips 2131427436. This local regularity is not a promise,
     * so nearby ids should still be referenced by name rather than by offset from action_bar.
     */
    public static final int action_bar = 2131427388;
    public static final int action_bar_activity_content = 2131427389;
    public static final int action_bar_collapse_container = 2131427390;
    public static final int action_bar_collapse_tab_container = 2131427391;
    public static final int action_bar_container = 2131427392;
    public static final int action_bar_expand_container = 2131427393;
    public static final int action_bar_movable_container = 2131427394;
    public static final int action_bar_movable_tab_container = 2131427395;
    public static final int action_bar_overlay_bg = 2131427396;
    public static final int action_bar_overlay_floating_root = 2131427397;
    public static final int action_bar_overlay_layout = 2131427398;
    public static final int action_bar_root = 2131427399;
    public static final int action_bar_spinner = 2131427400;
    public static final int action_bar_subtitle = 2131427401;
    public static final int action_bar_subtitle_expand = 2131427402;
    public static final int action_bar_title = 2131427403;
    public static final int action_bar_title_expand = 2131427404;
    public static final int action_button = 2131427405;
    public static final int action_container = 2131427406;
    public static final int action_context_bar = 2131427407;
    public static final int action_context_bar_expand_title = 2131427408;
    public static final int action_context_bar_vs = 2131427409;
    public static final int action_divider = 2131427410;
    public static final int action_image = 2131427411;
    public static final int action_menu_divider = 2131427412;
    public static final int action_menu_item_child_icon = 2131427413;
    public static final int action_menu_item_child_text = 2131427414;
    public static final int action_menu_presenter = 2131427415;
    public static final int action_mode_bar = 2131427416;
    public static final int action_mode_bar_stub = 2131427417;
    public static final int action_mode_close_button = 2131427418;
    public static final int action_sheet_arrow_view = 2131427419;
    public static final int action_sheet_content = 2131427420;
    public static final int action_sheet_content_container = 2131427421;
    public static final int action_sheet_content_divider = 2131427422;
    public static final int action_sheet_content_panel = 2131427423;
    public static final int action_sheet_dim_bg = 2131427424;
    public static final int action_sheet_list_view = 2131427425;
    public static final int action_sheet_message = 2131427426;
    public static final int action_sheet_root_view = 2131427427;
    public static final int action_text = 2131427428;
    public static final int actionbar_more = 2131427429;
    public static final int actionbar_search = 2131427430;
    public static final int actions = 2131427431;
    public static final int activity_chooser_view_content = 2131427432;
    public static final int ad_tag_view = 2131427433;
    public static final int add = 2131427434;
    public static final int add_action_button = 2131427435;
    public static final int adjust_height = 2131427437;
    public static final int adjust_width = 2131427438;
    /**
     * Here declaration order, name order and value order all disagree. allStates is 2131427444 but
     * is declared before alertTitle at 2131427441, and aligned at 2131427442 comes next. Sorting
     * these fields by name, or scanning them expecting ascending values, would put them in a
     * different sequence from the one written. Any binary search over the values must first sort
     * them numerically.
     */
    public static final int allStates = 2131427444;
    public static final int alertTitle = 2131427441;
    public static final int aligned = 2131427442;
    /**
     * amPm at 2131427449 sits one above body at 2131427448, which is declared much further down.
     * Numbers that are close are therefore not always declared close. Searching by value needs the
     * whole table, not the lines around the expected spot.
     */
    public static final int amPm = 2131427449;
    public static final int anim_preference_connecting = 2131427452;
    public static final int animateToEnd = 2131427453;
    public static final int animateToStart = 2131427454;
    public static final int antiClockwise = 2131427455;
    public static final int anticipate = 2131427456;
    public static final int app = 2131427458;
    /**
     * appIcon at 2131427459 and app_icon at 2131427465 are separate ids. The same holds for
     * appName at 2131427462 and app_name at 2131427468. A view given one of them in a layout is
     * not found by findViewById with the other, which returns null instead. Picking the wrong
     * spelling fails without a compile error, because both names exist.
     */
    public static final int appIcon = 2131427459;
    public static final int appName = 2131427462;
    public static final int app_icon = 2131427465;
    public static final int app_icon_content = 2131427466;
    public static final int app_name = 2131427468;
    public static final int arc = 2131427470;
    /**
     * Each base name and its 2 variant differ by one, so area_comment is 2131427471 and
     * area_comment2 is 2131427472. They are still distinct ids. A view found under one is never
     * returned for the other, and code handling both must look each up separately.
     */
    public static final int area_comment = 2131427471;
    public static final int area_comment2 = 2131427472;
    public static final int area_content = 2131427473;
    public static final int area_content2 = 2131427474;
    public static final int area_end = 2131427475;
    public static final int area_end2 = 2131427476;
    public static final int area_head = 2131427477;
    public static final int area_head2 = 2131427478;
    public static final int area_item1 = 2131427479;
    public static final int area_item2 = 2131427480;
    public static final int area_item3 = 2131427481;
    public static final int area_status = 2131427482;
    public static final int area_text_button = 2131427483;
    public static final int area_title = 2131427484;
    public static final int area_title_comment = 2131427485;
    public static final int area_title_comment2 = 2131427486;
    public static final int arrow = 2131427487;
    public static final int arrow_right = 2131427488;
    public static final int asConfigured = 2131427489;
    public static final int assertive = 2131427490;
    public static final int async = 2131427491;
    public static final int async_view_pool = 2131427492;
    public static final int auto = 2131427493;
    public static final int autoComplete = 2131427494;
    public static final int autoCompleteToEnd = 2131427496;
    public static final int autoCompleteToStart = 2131427497;
    /**
     * autoContent at 2131427498 and auto_content at 2131427500 are distinct, as are autoDetail at
     * 2131427499 and auto_detail at 2131427501. The two spellings are interleaved by value:
     * camelCase first, then underscore. Matching either pair therefore needs both constants.
     */
    public static final int autoContent = 2131427498;
    public static final int autoDetail = 2131427499;
    public static final int auto_content = 2131427500;
    public static final int auto_detail = 2131427501;
    public static final int automatic = 2131427503;
    public static final int barrier = 2131427510;
    public static final int baseline = 2131427511;
    public static final int bestChoice = 2131427514;
    public static final int blocking = 2131427520;
    /**
     * body is out of sequence. At 2131427448 it lies far below its neighbours blocking
     * (2131427520) and border (2131427521), and just under amPm. It is the first of several fields
     * whose value ignores their alphabetical position.
     */
    public static final int body = 2131427448;
    public static final int border = 2131427521;
    public static final int both = 2131427522;
    public static final int bottom = 2131427523;
    public static final int bottomCrop = 2131427524;
    public static final int bottom_large = 2131427527;
    public static final int bottom_to_top = 2131427530;
    public static final int bounce = 2131427532;
    public static final int btn_start_roblox = 2131427536;
    /**
     * button is another out-of-sequence value. 2131427457 falls between anticipate (2131427456)
     * and app (2131427458), not near btn_start_roblox (2131427536) above or buttonGroup
     * (2131427541) below.
     */
    public static final int button = 2131427457;
    public static final int buttonGroup = 2131427541;
    public static final int buttonPanel = 2131427542;
    public static final int button_line = 2131427543;
    public static final int button_scroll_view = 2131427544;
    public static final int calendar_alert_checkbox = 2131427546;
    public static final int callMeasure = 2131427547;
    public static final int cancel = 2131427548;
    public static final int cancel_action = 2131427549;
    public static final int cancel_button = 2131427551;
    public static final int carryVelocity = 2131427554;
    public static final int center = 2131427556;
    public static final int centerCrop = 2131427557;
    public static final int centerInside = 2131427558;
    public static final int chain = 2131427567;
    public static final int chain2 = 2131427568;
    public static final int checkbox = 2131427570;
    public static final int checkboxPanel = 2131427571;
    public static final int checkbox_state_checked = 2131427572;
    public static final int checkbox_state_normal = 2131427573;
    public static final int checkbox_stub = 2131427574;
    public static final int checked = 2131427575;
    public static final int chip = 2131427576;
    public static final int chip1 = 2131427577;
    public static final int chip2 = 2131427578;
    public static final int chip3 = 2131427579;
    public static final int chip_group = 2131427580;
    public static final int chronometer = 2131427581;
    public static final int circle_center = 2131427582;
    public static final int clear_action_button = 2131427585;
    public static final int clear_text = 2131427586;
    public static final int clockwise = 2131427590;
    public static final int close = 2131427591;
    public static final int closest = 2131427594;
    public static final int collapse = 2131427595;
    public static final int comment = 2131427598;
    public static final int compact = 2131427599;
    public static final int compress = 2131427601;
    public static final int confirm_button = 2131427602;
    public static final int constraint = 2131427605;
    public static final int container = 2131427606;
    public static final int content = 2131427607;
    public static final int contentPanel = 2131427608;
    public static final int contentView = 2131427609;
    /**
     * content_container, at 2131427495, is numerically between autoComplete (2131427494) and
     * autoCompleteToEnd (2131427496), not beside content (2131427607). This confirms that no range
     * of values can be assumed to cover all names sharing a prefix.
     */
    public static final int content_container = 2131427495;
    public static final int content_mask = 2131427610;
    public static final int content_mask_splitanim = 2131427611;
    public static final int content_mask_vs = 2131427612;
    public static final int content_wrapper = 2131427614;
    public static final int contiguous = 2131427615;
    public static final int continuousVelocity = 2131427616;
    public static final int coordinator = 2131427617;
    public static final int cos = 2131427626;
    public static final int countdownText = 2131427627;
    public static final int counterclockwise = 2131427628;
    public static final int currentState = 2131427650;
    public static final int custom = 2131427651;
    public static final int customPanel = 2131427652;
    public static final int custom_miuix_negative_button = 2131427653;
    public static final int custom_miuix_positive_button = 2131427654;
    public static final int customize_container = 2131427656;
    public static final int cut = 2131427657;
    public static final int dark = 2131427659;
    public static final int dataBinding = 2131427660;
    public static final int datePicker = 2131427661;
    public static final int datePickerContainer = 2131427662;
    public static final int datePickerLunar = 2131427663;
    public static final int dateTimePicker = 2131427664;
    public static final int dateTimePickerContainer = 2131427665;
    public static final int date_picker_actions = 2131427667;
    public static final int datetime_picker = 2131427669;
    public static final int day = 2131427670;
    public static final int decelerate = 2131427672;
    public static final int decelerateAndComplete = 2131427673;
    public static final int decor_content_parent = 2131427674;
    public static final int defaultTab = 2131427675;
    public static final int default_activity_button = 2131427676;
    public static final int delete = 2131427677;
    public static final int deltaRelative = 2131427679;
    public static final int desc = 2131427681;
    public static final int design_bottom_sheet = 2131427684;
    public static final int design_menu_item_action_area = 2131427685;
    public static final int design_menu_item_action_area_stub = 2131427686;
    public static final int design_menu_item_text = 2131427687;
    public static final int design_navigation_view = 2131427688;
    public static final int detail_msg_text = 2131427690;
    public static final int dialog = 2131427693;
    public static final int dialog_button = 2131427694;
    public static final int dialog_dim_bg = 2131427695;
    public static final int dialog_divider = 2131427696;
    public static final int dialog_root_view = 2131427697;
    public static final int disjoint = 2131427720;
    public static final int divider1 = 2131427724;
    public static final int dragAnticlockwise = 2131427732;
    public static final int dragClockwise = 2131427733;
    public static final int dragDown = 2131427734;
    public static final int dragEnd = 2131427735;
    public static final int dragLeft = 2131427736;
    public static final int dragRight = 2131427737;
    public static final int dragStart = 2131427738;
    public static final int dragUp = 2131427739;
    public static final int dropdown = 2131427740;
    public static final int dropdown_editable = 2131427741;
    public static final int dropdown_menu = 2131427742;
    public static final int dropdown_noneditable = 2131427743;
    public static final int easeIn = 2131427762;
    public static final int easeInOut = 2131427763;
    public static final int easeOut = 2131427764;
    public static final int east = 2131427765;
    public static final int edit_query = 2131427766;
    public static final int edit_text_id = 2131427767;
    public static final int edittext_container = 2131427768;
    public static final int edittext_dropdown_editable = 2131427769;
    public static final int edittext_dropdown_noneditable = 2131427770;
    public static final int elastic = 2131427771;
    public static final int end = 2131427776;
    public static final int endToStart = 2131427777;
    public static final int end_padder = 2131427778;
    public static final int expand = 2131427784;
    public static final int expand_activities_button = 2131427785;
    public static final int expand_collapse = 2131427786;
    public static final int expandable_text = 2131427788;
    public static final int expanded_menu = 2131427789;
    public static final int extra_custom_layout = 2131427790;
    public static final int extra_custom_layout_vs = 2131427791;
    public static final int fade = 2131427792;
    public static final int fill = 2131427797;
    public static final int filled = 2131427800;
    public static final int fitCenter = 2131427805;
    public static final int fitEnd = 2131427806;
    public static final int fitHeight = 2131427807;
    public static final int fitStart = 2131427808;
    public static final int fitWidth = 2131427810;
    public static final int fitXY = 2131427811;
    public static final int fixed = 2131427812;
    public static final int flip = 2131427815;
    public static final int floating = 2131427816;
    /**
     * Names ending in _tag here, such as folme_tag_animator at 2131427817, are ordinary ids like
     * the rest. Passed as the key to View.setTag(int, Object), each keeps its own slot on a view.
     * Android rejects tag keys that are not resource ids, so such keys come from a table like this
     * one rather than from literal small ints.
     */
    public static final int folme_tag_animator = 2131427817;
    public static final int footer = 2131427818;
    public static final int forever = 2131427819;
    public static final int fragment_container = 2131427821;
    public static final int fragment_container_view_tag = 2131427822;
    public static final int frost = 2131427823;
    public static final int fullscreen_header = 2131427824;
    public static final int ghost_view = 2131427827;
    public static final int ghost_view_holder = 2131427828;
    public static final int glide_custom_view_target_tag = 2131427829;
    public static final int gone = 2131427831;
    public static final int grid = 2131427836;
    public static final int gridView = 2131427837;
    public static final int group_buttons_root_layout = 2131427838;
    public static final int group_divider = 2131427839;
    public static final int group_primary_button = 2131427840;
    public static final int group_secondary_button = 2131427842;
    public static final int group_tertiary_button = 2131427843;
    public static final int guideline = 2131427849;
    /**
     * Digits inside these names belong to the identifier only; the int values carry none of them.
     * guideline_203_from_bottom is 2131427850, and guideline_593 is 2131427853. No number should
     * be parsed out of a field name to stand for a value.
     */
    public static final int guideline_203_from_bottom = 2131427850;
    public static final int guideline_236_from_bottom = 2131427851;
    public static final int guideline_56_from_bottom = 2131427852;
    public static final int guideline_593 = 2131427853;
    public static final int guideline_641 = 2131427854;
    public static final int guideline_697 = 2131427855;
    public static final int guideline_bottom = 2131427856;
    public static final int guideline_top = 2131427857;
    public static final int h_layout = 2131427858;
    public static final int hardware = 2131427860;
    public static final int header = 2131427862;
    public static final int header_title = 2131427866;
    public static final int height = 2131427868;
    public static final int hide_ime_id = 2131427870;
    public static final int hide_split_action_bar = 2131427871;
    public static final int high = 2131427873;
    public static final int home = 2131427876;
    public static final int honorRequest = 2131427878;
    public static final int horizontal_only = 2131427880;
    public static final int hour = 2131427882;
    public static final int huge = 2131427883;
    /**
     * icon starts another block that is out of sequence. icon is 2131427619, icon_container
     * 2131427620, icon_list 2131427623 and icon_miui12 2131427624, all below iconCircle at
     * 2131427884 declared just after. A prefix scan over values near icon would therefore miss
     * iconCircle, icon_frame, icon_grid, icon_group and icon_only.
     */
    public static final int icon = 2131427619;
    public static final int iconCircle = 2131427884;
    public static final int icon_container = 2131427620;
    public static final int icon_frame = 2131427885;
    public static final int icon_grid = 2131427886;
    public static final int icon_group = 2131427887;
    public static final int icon_list = 2131427623;
    public static final int icon_miui12 = 2131427624;
    public static final int icon_only = 2131427888;
    public static final int ignore = 2131427890;
    public static final int ignoreRequest = 2131427891;
    public static final int image = 2131427892;
    public static final int image_bg = 2131427893;
    public static final int immediateStop = 2131427896;
    public static final int included = 2131427897;
    public static final int indicator_container = 2131427898;
    public static final int indicator_locked_body = 2131427899;
    public static final int indicator_locked_header = 2131427900;
    public static final int info = 2131427901;
    public static final int install = 2131427904;
    public static final int invalid = 2131427911;
    public static final int invisible = 2131427912;
    public static final int inward = 2131427913;
    public static final int italic = 2131427914;
    public static final int item_touch_helper_previous_elevation = 2131427922;
    public static final int iv_banner = 2131427925;
    public static final int iv_close = 2131427927;
    public static final int iv_down = 2131427928;
    public static final int iv_download_main = 2131427931;
    public static final int iv_icon = 2131427935;
    public static final int iv_loading = 2131427937;
    public static final int iv_logo = 2131427938;
    public static final int iv_roblox_close = 2131427942;
    public static final int iv_share_ectangle = 2131427947;
    public static final int iv_update_button = 2131427948;
    public static final int jumpToEnd = 2131427949;
    public static final int jumpToStart = 2131427950;
    public static final int label = 2131427954;
    public static final int labeled = 2131427955;
    public static final int landscape = 2131427956;
    public static final int large = 2131427957;
    public static final int layout = 2131427958;
    public static final int left = 2131427961;
    public static final int leftCrop = 2131427962;
    public static final int leftToRight = 2131427963;
    /**
     * left_to_right at 2131427964 and leftToRight at 2131427963 are different ids. So are
     * rightToLeft at 2131428331 and right_to_left at 2131428334. Code testing for a direction must
     * compare against the constant actually used where the id was set.
     */
    public static final int left_to_right = 2131427964;
    public static final int light = 2131427969;
    public static final int line1 = 2131427972;
    public static final int line3 = 2131427973;
    public static final int linear = 2131427974;
    public static final int linear_horizontal = 2131427975;
    public static final int linear_vertical = 2131427976;
    public static final int listMode = 2131427978;
    public static final int list_item = 2131427979;
    public static final int load_more_load_complete_view = 2131428000;
    public static final int load_more_load_end_view = 2131428001;
    public static final int load_more_load_fail_view = 2131428002;
    public static final int load_more_loading_view = 2131428003;
    public static final int load_result = 2131428004;
    public static final int loading = 2131428007;
    public static final int loading_complete = 2131428008;
    public static final int loading_progress = 2131428011;
    public static final int loading_progress_up = 2131428012;
    public static final int loading_text = 2131428015;
    public static final int lottieAnimationView = 2131428022;
    public static final int lottie_layer_name = 2131428023;
    public static final int lunarModePanel = 2131428025;
    /**
     * lunarText at 2131428026 and lunar_text at 2131428029 are separate ids three apart.
     * findViewById with the one not present in a layout yields null, which callers must handle
     * before use.
     */
    public static final int lunarText = 2131428026;
    public static final int lunar_button = 2131428027;
    public static final int lunar_layout = 2131428028;
    public static final int lunar_text = 2131428029;
    public static final int mask = 2131428037;
    public static final int masked = 2131428038;
    public static final int match_constraint = 2131428039;
    public static final int match_parent = 2131428040;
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
    public static final int media_actions = 2131428062;
    public static final int message = 2131428063;
    public static final int message_container = 2131428064;
    public static final int middle = 2131428068;
    public static final int mini = 2131428069;
    public static final int minute = 2131428072;
    public static final int mirrored_text_group = 2131428073;
    public static final int miuix_action_end_menu_group = 2131428074;
    public static final int miuix_action_end_menu_presenter = 2131428075;
    /**
     * Sixteen miuix_animation_tag_ fields run without a gap from 2131428076 to 2131428091. Used as
     * setTag keys, each keeps its own object on a view. Deleting or renumbering one while a
     * compiled caller still holds the old literal would make that caller read or write a slot
     * nobody else uses.
     */
    public static final int miuix_animation_tag_foreground_color = 2131428076;
    public static final int miuix_animation_tag_hover_set_translation_x = 2131428077;
    public static final int miuix_animation_tag_init_layout = 2131428078;
    public static final int miuix_animation_tag_is_dragging = 2131428079;
    public static final int miuix_animation_tag_listview_pos = 2131428080;
    public static final int miuix_animation_tag_set_height = 2131428081;
    public static final int miuix_animation_tag_set_width = 2131428082;
    public static final int miuix_animation_tag_touch_listener = 2131428083;
    public static final int miuix_animation_tag_view_hover_corners = 2131428084;
    public static final int miuix_animation_tag_view_touch_corners = 2131428085;
    public static final int miuix_animation_tag_view_touch_padding_rect = 2131428086;
    public static final int miuix_animation_tag_view_touch_rect = 2131428087;
    public static final int miuix_animation_tag_view_touch_rect_gravity = 2131428088;
    public static final int miuix_animation_tag_view_touch_rect_location_mode = 2131428089;
    public static final int miuix_animation_tag_view_touch_rect_offset_x = 2131428090;
    public static final int miuix_animation_tag_view_touch_rect_offset_y = 2131428091;
    public static final int miuix_appcompat_badge_view = 2131428092;
    public static final int miuix_appcompat_floating_window_index = 2131428093;
    public static final int miuix_appcompat_is_floating_window_anim_over = 2131428094;
    public static final int miuix_appcompat_navigator_switch_presenter = 2131428095;
    public static final int miuix_gallery_preference_external_summary = 2131428096;
    public static final int miuix_gallery_preference_external_title = 2131428097;
    public static final int miuix_gallery_preference_internal_summary = 2131428098;
    public static final int miuix_gallery_preference_internal_title = 2131428099;
    public static final int miuix_gallery_preference_layout_root = 2131428100;
    public static final int miuix_preference_navigation = 2131428101;
    public static final int miuix_split_action_menu_group = 2131428102;
    public static final int miuix_textinput_error = 2131428103;
    public static final int miuix_textinput_helper_text = 2131428104;
    public static final int month = 2131428105;
    public static final int month_grid = 2131428106;
    public static final int month_navigation_bar = 2131428107;
    public static final int month_navigation_fragment_toggle = 2131428108;
    public static final int month_navigation_next = 2131428109;
    public static final int month_navigation_previous = 2131428110;
    public static final int month_title = 2131428111;
    public static final int more = 2131428112;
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
    public static final int navigation_bar_item_active_indicator_view = 2131428147;
    public static final int navigation_bar_item_icon_container = 2131428148;
    public static final int navigation_bar_item_icon_view = 2131428149;
    public static final int navigation_bar_item_labels_group = 2131428150;
    public static final int navigation_bar_item_large_label_view = 2131428151;
    public static final int navigation_bar_item_small_label_view = 2131428152;
    public static final int navigation_header_container = 2131428153;
    public static final int navigator_switch = 2131428154;
    public static final int navigator_switch_inner = 2131428155;
    public static final int networkRetryLayout = 2131428156;
    public static final int neverCompleteToEnd = 2131428158;
    public static final int neverCompleteToStart = 2131428159;
    public static final int noState = 2131428161;
    public static final int none = 2131428167;
    public static final int normal = 2131428168;
    public static final int north = 2131428170;
    public static final int not_show_alert_checkbox = 2131428171;
    public static final int notification_background = 2131428172;
    public static final int notification_main_column = 2131428173;
    public static final int notification_main_column_container = 2131428174;
    public static final int number_picker_input = 2131428175;
    public static final int off = 2131428177;
    public static final int on = 2131428179;
    public static final int onAttachStateChangeListener = 2131428180;
    public static final int onDateChanged = 2131428181;
    public static final int opaque = 2131428184;
    public static final int outline = 2131428208;
    public static final int outward = 2131428209;
    public static final int overshoot = 2131428210;
    public static final int packed = 2131428211;
    /**
     * The camelCase pairing fields run from 2131428212 to 2131428223. pairing_checkbox_stub
     * continues at 2131428224 despite its underscore spelling, so spelling style does not mark a
     * break in numbering.
     */
    public static final int pairingCheckboxContainer = 2131428212;
    public static final int pairingClosable = 2131428213;
    public static final int pairingContentView = 2131428214;
    public static final int pairingCustom = 2131428215;
    public static final int pairingDialogFeedback = 2131428216;
    public static final int pairingFeedbackContainer = 2131428217;
    public static final int pairingLabelImage = 2131428218;
    public static final int pairingMessage = 2131428219;
    public static final int pairingParentPanel = 2131428220;
    public static final int pairingScrollView = 2131428221;
    public static final int pairingSpringBack = 2131428222;
    public static final int pairingTitle = 2131428223;
    public static final int pairing_checkbox_stub = 2131428224;
    public static final int parallax = 2131428225;
    public static final int param = 2131428226;
    public static final int parent = 2131428232;
    public static final int parentPanel = 2131428233;
    public static final int parentRelative = 2131428234;
    public static final int parent_matrix = 2131428235;
    public static final int password_toggle = 2131428237;
    public static final int path = 2131428238;
    public static final int pathRelative = 2131428239;
    public static final int percent = 2131428261;
    public static final int pickers = 2131428265;
    public static final int pin = 2131428266;
    public static final int player_cover_img = 2131428274;
    public static final int player_mute_btn = 2131428275;
    public static final int player_play_btn = 2131428276;
    public static final int player_screenshot_view_id = 2131428277;
    public static final int player_switch_orientation = 2131428278;
    public static final int polite = 2131428279;
    public static final int pop_item_history = 2131428280;
    public static final int pop_item_ignore = 2131428281;
    public static final int popup_arrow = 2131428283;
    public static final int portrait = 2131428284;
    public static final int position = 2131428285;
    public static final int postLayout = 2131428286;
    public static final int preference_detail = 2131428289;
    public static final int preference_highlighted = 2131428290;
    public static final int preferences_detail = 2131428291;
    public static final int preferences_header = 2131428292;
    public static final int preferences_sliding_pane_layout = 2131428293;
    public static final int progress = 2131428294;
    public static final int progress_circular = 2131428296;
    public static final int progress_container = 2131428297;
    public static final int progress_horizontal = 2131428298;
    public static final int progress_percent = 2131428299;
    public static final int progress_view = 2131428300;
    public static final int properPaddingViewGroup = 2131428301;
    public static final int push_bg = 2131428302;
    public static final int push_button = 2131428303;
    public static final int push_desc = 2131428304;
    public static final int push_head_img = 2131428305;
    public static final int push_img = 2131428306;
    public static final int push_summary = 2131428307;
    public static final int push_title = 2131428308;
    public static final int radial = 2131428311;
    public static final int radio = 2131428312;
    public static final int rectangle = 2131428318;
    public static final int rectangles = 2131428319;
    public static final int recycler_view = 2131428320;
    public static final int remove_action_button = 2131428322;
    public static final int restart = 2131428324;
    public static final int retryButton = 2131428325;
    public static final int reverse = 2131428326;
    public static final int reverseSawtooth = 2131428327;
    public static final int right = 2131428329;
    public static final int rightCrop = 2131428330;
    public static final int rightToLeft = 2131428331;
    public static final int right_icon = 2131428332;
    public static final int right_side = 2131428333;
    public static final int right_to_left = 2131428334;
    public static final int rl_container = 2131428335;
    public static final int rl_middle = 2131428336;
    public static final int root_layout = 2131428340;
    public static final int root_stub = 2131428341;
    public static final int round = 2131428343;
    public static final int rounded = 2131428345;
    public static final int row_index_key = 2131428346;
    public static final int rv_update_button = 2131428349;
    public static final int save_non_transition_alpha = 2131428353;
    public static final int save_overlay_view = 2131428354;
    public static final int sawtooth = 2131428355;
    public static final int scale = 2131428373;
    public static final int screen = 2131428374;
    public static final int scrollIndicatorDown = 2131428378;
    public static final int scrollIndicatorUp = 2131428379;
    public static final int scrollView = 2131428380;
    public static final int scrollable = 2131428381;
    public static final int searchActionMode_customFrameLayout = 2131428382;
    public static final int search_badge = 2131428385;
    public static final int search_bar = 2131428386;
    public static final int search_button = 2131428387;
    public static final int search_close_btn = 2131428388;
    public static final int search_container = 2131428389;
    public static final int search_edit_frame = 2131428390;
    public static final int search_go_btn = 2131428391;
    public static final int search_icon = 2131428392;
    public static final int search_mag_icon = 2131428393;
    public static final int search_mask = 2131428394;
    public static final int search_mask_vs = 2131428395;
    public static final int search_mode_stub = 2131428396;
    public static final int search_panel = 2131428397;
    public static final int search_plate = 2131428398;
    public static final int search_src_text = 2131428399;
    public static final int search_text_cancel = 2131428400;
    public static final int search_view_container = 2131428401;
    public static final int search_voice_btn = 2131428402;
    public static final int search_word = 2131428403;
    public static final int secondary_frame_layout = 2131428404;
    public static final int secondary_progress_view = 2131428406;
    public static final int seekbar = 2131428407;
    public static final int seekbar_background_semicircle = 2131428408;
    public static final int seekbar_value = 2131428409;
    public static final int segmentTab = 2131428410;
    public static final int select = 2131428411;
    public static final int select_dialog_listview = 2131428412;
    public static final int selected = 2131428414;
    public static final int selection_type = 2131428415;
    public static final int separate_item_container = 2131428416;
    public static final int separate_item_menu = 2131428417;
    public static final int separate_item_text = 2131428418;
    public static final int set_action_button_icon = 2131428422;
    public static final int set_action_button_visibility = 2131428423;
    public static final int shape_preference_connected = 2131428429;
    public static final int shape_preference_disconnected = 2131428430;
    public static final int sharedValueSet = 2131428431;
    public static final int sharedValueUnset = 2131428432;
    public static final int shimmer_content = 2131428433;
    public static final int shimmer_feed1 = 2131428434;
    public static final int shimmer_feed_content1 = 2131428435;
    public static final int shimmer_feed_content2 = 2131428436;
    public static final int shimmer_feed_content3 = 2131428437;
    public static final int shimmer_feed_content4 = 2131428438;
    public static final int shimmer_title = 2131428440;
    public static final int shimmer_title2 = 2131428441;
    public static final int shortcut = 2131428442;
    public static final int show_split_action_bar = 2131428446;
    public static final int sin = 2131428448;
    public static final int skipped = 2131428451;
    public static final int slide = 2131428455;
    public static final int sliding_drawer_handle = 2131428456;
    public static final int small = 2131428457;
    public static final int snackbar_action = 2131428458;
    public static final int snackbar_text = 2131428459;
    public static final int software = 2131428462;
    public static final int south = 2131428463;
    public static final int space_adjust = 2131428464;
    public static final int space_between = 2131428465;
    public static final int spacer = 2131428466;
    public static final int spacious = 2131428467;
    public static final int special_effects_controller_view_tag = 2131428468;
    public static final int spinner = 2131428469;
    public static final int spinner_dropdown_container = 2131428470;
    public static final int spline = 2131428471;
    public static final int split_action_bar = 2131428473;
    public static final int split_action_bar_vs = 2131428474;
    public static final int split_anim_content_mask = 2131428475;
    public static final int spread = 2131428476;
    public static final int spread_inside = 2131428477;
    public static final int spring = 2131428478;
    public static final int spring_back = 2131428479;
    public static final int square = 2131428481;
    public static final int src_atop = 2131428482;
    public static final int src_in = 2131428483;
    public static final int src_over = 2131428484;
    public static final int standard = 2131428485;
    public static final int start = 2131428486;
    public static final int startHorizontal = 2131428487;
    public static final int startToEnd = 2131428488;
    public static final int startVertical = 2131428489;
    public static final int start_text = 2131428490;
    public static final int started = 2131428491;
    public static final int state_image = 2131428493;
    public static final int staticLayout = 2131428494;
    public static final int staticPostLayout = 2131428495;
    public static final int status_bar_latest_event_content = 2131428496;
    public static final int sticky_top_view = 2131428497;
    public static final int stop = 2131428499;
    public static final int stopped = 2131428500;
    public static final int storage_tip_uninstall_icon = 2131428501;
    public static final int storage_tip_uninstall_toast_msg = 2131428502;
    public static final int stretch = 2131428503;
    public static final int submenuarrow = 2131428513;
    public static final int submit_area = 2131428514;
    public static final int subscribe_tip_uninstall_icon = 2131428522;
    public static final int subscribe_tip_uninstall_toast_msg = 2131428523;
    public static final int summary = 2131428525;
    public static final int suspension = 2131428527;
    public static final int switchWidget = 2131428529;
    public static final int tabMode = 2131428532;
    /**
     * The tag_ fields take eighteen consecutive values, 2131428536 through 2131428553. As keys for
     * View.setTag(int, Object) and View.getTag(int), each names its own slot per view. getTag with
     * one of them returns null until something has been stored under that exact key.
     */
    public static final int tag_accessibility_actions = 2131428536;
    public static final int tag_accessibility_clickable_spans = 2131428537;
    public static final int tag_accessibility_heading = 2131428538;
    public static final int tag_accessibility_pane_title = 2131428539;
    public static final int tag_alphabet_indexer_item = 2131428540;
    public static final int tag_on_apply_window_listener = 2131428541;
    public static final int tag_on_receive_content_listener = 2131428542;
    public static final int tag_on_receive_content_mime_types = 2131428543;
    public static final int tag_popup_menu_item = 2131428544;
    public static final int tag_screen_reader_focusable = 2131428545;
    public static final int tag_secondary_popup_menu_item_head = 2131428546;
    public static final int tag_spinner_dropdown_view = 2131428547;
    public static final int tag_spinner_dropdown_view_double_line = 2131428548;
    public static final int tag_state_description = 2131428549;
    public static final int tag_transition_group = 2131428550;
    public static final int tag_unhandled_key_event_manager = 2131428551;
    public static final int tag_unhandled_key_listeners = 2131428552;
    public static final int tag_window_insets_animation_callback = 2131428553;
    /**
     * These four values are not consecutive: the checkbox pair is 2131428555 and 2131428556, then
     * 2131428557 is skipped before the radiobutton pair at 2131428558 and 2131428559.
     */
    public static final int test_checkbox_android_button_tint = 2131428555;
    public static final int test_checkbox_app_button_tint = 2131428556;
    public static final int test_radiobutton_android_button_tint = 2131428558;
    public static final int test_radiobutton_app_button_tint = 2131428559;
    public static final int text = 2131428561;
    public static final int text2 = 2131428563;
    public static final int textAlign = 2131428568;
    public static final int textSpacerNoButtons = 2131428570;
    public static final int textSpacerNoTitle = 2131428571;
    public static final int textWatcher = 2131428574;
    public static final int text_group = 2131428576;
    public static final int text_input_end_icon = 2131428577;
    public static final int text_input_error_icon = 2131428578;
    public static final int text_input_start_icon = 2131428579;
    public static final int text_right = 2131428580;
    public static final int textinput_counter = 2131428581;
    public static final int textinput_error = 2131428582;
    public static final int textinput_helper_text = 2131428583;
    public static final int textinput_placeholder = 2131428584;
    public static final int textinput_prefix_text = 2131428585;
    public static final int textinput_suffix_text = 2131428586;
    public static final int time = 2131428587;
    public static final int timePicker = 2131428588;
    public static final int timePickerLayout = 2131428589;
    /**
     * title is out of sequence. At 2131427929 it lies between iv_down (2131427928) and
     * iv_download_main (2131427931), not between timePickerLayout (2131428589) and
     * titleDividerNoCustom (2131428590), where it is declared. Any tool that assumes ascending
     * values by position would misplace it.
     */
    public static final int title = 2131427929;
    public static final int titleDividerNoCustom = 2131428590;
    public static final int title_layout = 2131428592;
    public static final int title_template = 2131428593;
    public static final int top = 2131428597;
    public static final int topCrop = 2131428598;
    public static final int topPanel = 2131428599;
    public static final int top_line = 2131428603;
    public static final int top_to_bottom = 2131428605;
    public static final int top_view = 2131428606;
    public static final int touch_outside = 2131428607;
    public static final int tracking_progress = 2131428608;
    public static final int tracking_progress_label = 2131428609;
    public static final int tracking_progress_up = 2131428610;
    public static final int tracking_progress_up_container = 2131428611;
    public static final int tracking_progress_up_label = 2131428612;
    public static final int transition_current_scene = 2131428615;
    public static final int transition_layout_save = 2131428616;
    public static final int transition_position = 2131428617;
    public static final int transition_scene_layoutid_cache = 2131428618;
    public static final int transition_transform = 2131428619;
    public static final int transparentDark = 2131428620;
    public static final int transparentLight = 2131428621;
    public static final int triangle = 2131428622;
    /**
     * The tv_ fields leave gaps between them. tv_age is 2131428625 and tv_boost is 2131428627, and
     * tv_prompt at 2131428646 is followed by tv_update_num at 2131428658. The numbers in between
     * have no field in this class.
     */
    public static final int tv_age = 2131428625;
    public static final int tv_boost = 2131428627;
    public static final int tv_close = 2131428630;
    public static final int tv_creator_name = 2131428632;
    public static final int tv_description = 2131428633;
    public static final int tv_description_title = 2131428634;
    public static final int tv_gamehub = 2131428638;
    public static final int tv_name = 2131428642;
    public static final int tv_privacy_content = 2131428644;
    public static final int tv_privacy_user_agreement = 2131428645;
    public static final int tv_prompt = 2131428646;
    public static final int tv_update_num = 2131428658;
    public static final int unchecked = 2131428664;
    public static final int uniform = 2131428665;
    public static final int unlabeled = 2131428666;
    public static final int up = 2131428667;
    public static final int updates_app_name = 2131428676;
    public static final int updates_app_size = 2131428677;
    public static final int updates_recent_use_date = 2131428678;
    public static final int updates_release_date = 2131428679;
    public static final int v_layout = 2131428681;
    public static final int vertical_only = 2131428686;
    /**
     * viewPager at 2131428687 and view_pager at 2131428698 are eleven apart and not
     * interchangeable. A lookup must use whichever one the layout or setTag call used.
     */
    public static final int viewPager = 2131428687;
    public static final int view_auxiliary = 2131428688;
    public static final int view_auxiliary2 = 2131428689;
    public static final int view_auxiliary3 = 2131428690;
    public static final int view_auxiliary4 = 2131428691;
    public static final int view_auxiliary5 = 2131428692;
    public static final int view_offset_helper = 2131428697;
    public static final int view_pager = 2131428698;
    public static final int view_transition = 2131428699;
    /**
     * The four view_tree_ fields are consecutive, 2131428700 to 2131428703, and each is a distinct
     * key. Storing an object under one and reading under another returns whatever that other slot
     * holds, usually null.
     */
    public static final int view_tree_lifecycle_owner = 2131428700;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131428701;
    public static final int view_tree_saved_state_registry_owner = 2131428702;
    public static final int view_tree_view_model_store_owner = 2131428703;
    public static final int visible = 2131428704;
    public static final int visible_removing_fragment_view_tag = 2131428705;
    public static final int vote_down = 2131428706;
    public static final int vote_up = 2131428707;
    public static final int webview_container = 2131428711;
    public static final int west = 2131428712;
    public static final int wide = 2131428713;
    public static final int width = 2131428714;
    public static final int wifi_alert_checkbox = 2131428715;
    public static final int withinBounds = 2131428717;
    public static final int wrap = 2131428718;
    public static final int wrap_content = 2131428719;
    public static final int wrap_content_constrained = 2131428720;
    public static final int x_left = 2131428721;
    public static final int x_right = 2131428722;
    public static final int year = 2131428723;
    /**
     * zero_corner_chip, at 2131428724, is the largest value declared, and BOTTOM_END at 2131427329
     * is the smallest, a span of 1395. Every value is positive and far below Integer.MAX_VALUE
     * (2147483647), so none overflows an int. None equals 0, which Resources.getIdentifier returns
     * for an unknown name, or -1, the value of View.NO_ID.
     */
    public static final int zero_corner_chip = 2131428724;

    /**
     * A private constructor means nothing outside this class can create an instance. Together with
     * the final class, this leaves only static access to the constants.
     */
    private R$id() {
    }
}
