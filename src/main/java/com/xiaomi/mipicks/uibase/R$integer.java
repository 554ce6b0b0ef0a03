package com.xiaomi.mipicks.uibase;

public final class R$integer {
    /**
     * Passing one of these IDs straight to a call that expects the number still compiles. For
     * example, setDuration(R$integer.dialog_enter_duration) widens 2131492888 to a long and
     * requests that many milliseconds, so always resolve the ID through getInteger first.
     */
    public static final int abc_config_activityDefaultDur = 2131492864;
    public static final int abc_config_activityShortDur = 2131492865;
    public static final int abc_max_action_buttons = 2131492866;
    public static final int action_bar_appear_duration = 2131492867;
    public static final int action_bar_disappear_duration = 2131492868;
    public static final int action_bar_end_menu_max_item_count = 2131492869;
    public static final int action_bar_tab_layout_weight = 2131492870;
    public static final int action_button_exit_fade_duration = 2131492871;
    public static final int app_bar_elevation_anim_duration = 2131492872;
    public static final int bottom_sheet_slide_duration = 2131492873;
    public static final int button_exit_fade_duration = 2131492874;
    public static final int cancel_button_image_alpha = 2131492875;
    public static final int checkwidget_background_disable_alpha_dark = 2131492876;
    public static final int checkwidget_background_disable_alpha_light = 2131492877;
    public static final int checkwidget_background_normal_alpha_dark = 2131492878;
    public static final int checkwidget_background_normal_alpha_light = 2131492879;
    public static final int checkwidget_stroke_disable_alpha_dark = 2131492880;
    public static final int checkwidget_stroke_disable_alpha_light = 2131492881;
    public static final int checkwidget_stroke_normal_alpha_dark = 2131492882;
    public static final int checkwidget_stroke_normal_alpha_light = 2131492883;
    public static final int config_tooltipAnimTime = 2131492884;
    public static final int design_snackbar_text_max_lines = 2131492885;
    public static final int design_tab_indicator_anim_duration_ms = 2131492886;
    public static final int detail_card_in_duration = 2131492887;
    public static final int dialog_enter_duration = 2131492888;
    public static final int dialog_exit_duration = 2131492889;
    public static final int dialog_exit_duration_exist_ime = 2131492890;
    public static final int drop_down_menu_enter_duration = 2131492891;
    public static final int drop_down_menu_exit_duration = 2131492892;
    public static final int drop_down_menu_item_max_lines = 2131492893;
    public static final int google_play_services_version = 2131492894;
    public static final int hide_password_duration = 2131492895;
    public static final int immersion_menu_enter_duration = 2131492896;
    public static final int immersion_menu_exit_duration = 2131492897;
    public static final int m3_btn_anim_delay_ms = 2131492898;
    public static final int m3_btn_anim_duration_ms = 2131492899;
    public static final int m3_card_anim_delay_ms = 2131492900;
    public static final int m3_card_anim_duration_ms = 2131492901;
    public static final int m3_chip_anim_duration = 2131492902;
    /**
     * The number in a name such as m3_sys_motion_duration_100 is part of the name only, and ID
     * 2131492903 carries no duration. IDs follow the names sorted as text, so _1000 (2131492904)
     * comes right after _100 and before _150, and _50 (2131492912) comes after _450.
     */
    public static final int m3_sys_motion_duration_100 = 2131492903;
    public static final int m3_sys_motion_duration_1000 = 2131492904;
    public static final int m3_sys_motion_duration_150 = 2131492905;
    public static final int m3_sys_motion_duration_200 = 2131492906;
    public static final int m3_sys_motion_duration_250 = 2131492907;
    public static final int m3_sys_motion_duration_300 = 2131492908;
    public static final int m3_sys_motion_duration_350 = 2131492909;
    public static final int m3_sys_motion_duration_400 = 2131492910;
    public static final int m3_sys_motion_duration_450 = 2131492911;
    public static final int m3_sys_motion_duration_50 = 2131492912;
    public static final int m3_sys_motion_duration_500 = 2131492913;
    public static final int m3_sys_motion_duration_550 = 2131492914;
    public static final int m3_sys_motion_duration_600 = 2131492915;
    public static final int m3_sys_motion_duration_700 = 2131492916;
    public static final int m3_sys_motion_duration_800 = 2131492917;
    public static final int m3_sys_motion_duration_900 = 2131492918;
    /**
     * m3_sys_motion_path and material_motion_path are integer resources too, so whatever setting
     * they hold arrives from getInteger as a plain int.
     */
    public static final int m3_sys_motion_path = 2131492919;
    public static final int material_motion_duration_long_1 = 2131492920;
    public static final int material_motion_duration_long_2 = 2131492921;
    public static final int material_motion_duration_medium_1 = 2131492922;
    public static final int material_motion_duration_medium_2 = 2131492923;
    public static final int material_motion_duration_short_1 = 2131492924;
    public static final int material_motion_duration_short_2 = 2131492925;
    public static final int material_motion_path = 2131492926;
    public static final int miuix_theme_use_third_party_theme = 2131492927;
    public static final int mtrl_badge_max_character_count = 2131492928;
    public static final int mtrl_btn_anim_delay_ms = 2131492929;
    public static final int mtrl_btn_anim_duration_ms = 2131492930;
    public static final int mtrl_calendar_header_orientation = 2131492931;
    public static final int mtrl_calendar_selection_text_lines = 2131492932;
    public static final int mtrl_calendar_year_selector_span = 2131492933;
    public static final int mtrl_card_anim_delay_ms = 2131492934;
    public static final int mtrl_card_anim_duration_ms = 2131492935;
    public static final int mtrl_chip_anim_duration = 2131492936;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131492937;
    /**
     * These three IDs are not View.GONE, View.INVISIBLE or View.VISIBLE; any visibility value has
     * to come from getInteger.
     */
    public static final int mtrl_view_gone = 2131492938;
    public static final int mtrl_view_invisible = 2131492939;
    public static final int mtrl_view_visible = 2131492940;
    public static final int num_app_detail_screenshots = 2131492941;
    public static final int num_delete_all_confirm_message_count_offset = 2131492942;
    /**
     * Counts such as num_grid_columns can resolve to different values under different
     * configuration qualifiers. A value read once and cached keeps the old number after a
     * configuration change unless it is read again.
     */
    public static final int num_grid_columns = 2131492943;
    public static final int preferences_detail_pane_weight = 2131492944;
    public static final int preferences_header_pane_weight = 2131492945;
    public static final int rtl_rotation_flip = 2131492946;
    public static final int show_password_duration = 2131492947;
    public static final int status_bar_notification_info_maxnum = 2131492948;
    public static final int top_crown_rotation = 2131492949;
    public static final int window_translucent_status = 2131492950;

    /**
     * The private constructor leaves no way to create an instance, and none is needed because all
     * members are static.
     */
    private R$integer() {
    }
}
