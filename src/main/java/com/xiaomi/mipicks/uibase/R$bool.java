package com.xiaomi.mipicks.uibase;

public final class R$bool {
    /**
     * Each constant is an ID, a large positive int, not the flag itself. Java will not accept it
     * where a boolean is needed, and the flag's value is only known after getBoolean resolves it.
     */
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_action_bar_expanded_action_views_exclusive = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034115;
    public static final int abc_split_action_bar_is_narrow = 2131034116;
    public static final int action_bar_embed_tabs = 2131034117;
    public static final int action_bar_tight_title = 2131034118;
    public static final int check_widget_anim_enable = 2131034119;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034120;
    public static final int enable_system_alarm_service_default = 2131034121;
    public static final int enable_system_foreground_service_default = 2131034122;
    public static final int enable_system_job_service_default = 2131034123;
    public static final int miuix_appcompat_floating_window_is_translucent = 2131034124;
    public static final int miuix_appcompat_window_floating = 2131034125;
    public static final int miuix_theme_use_light_theme_in_dark = 2131034126;
    public static final int miuix_theme_use_light_theme_in_light = 2131034127;
    public static final int mtrl_btn_textappearance_all_caps = 2131034128;
    public static final int preference_item_bg_enable_variablePadding = 2131034129;
    public static final int spinner_popup_item_bg_enable_variablePadding = 2131034130;
    public static final int treat_as_land = 2131034131;
    public static final int workmanager_test_configuration = 2131034132;

    private R$bool() {
    }
}
