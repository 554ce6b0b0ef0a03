package com.xiaomi.mipicks.uibase;

public final class R$array {
    public static final int alphabet_table = 2130903040;
    public static final int alphabet_table_with_starred = 2130903041;
    public static final int am_pms = 2130903042;
    public static final int chinese_days = 2130903043;
    public static final int chinese_digits = 2130903044;
    public static final int chinese_leap_months = 2130903045;
    public static final int chinese_months = 2130903046;
    public static final int chinese_symbol_animals = 2130903047;
    public static final int default_card_stroke_gradient_colors_dark = 2130903048;
    public static final int default_card_stroke_gradient_colors_light = 2130903049;
    public static final int default_card_stroke_gradient_colors_positions = 2130903050;
    public static final int detailed_am_pms = 2130903051;
    public static final int disable_carriers = 2130903052;
    public static final int earthly_branches = 2130903053;
    public static final int enable_regions = 2130903054;
    public static final int eras = 2130903055;
    public static final int heavenly_stems = 2130903056;
    public static final int local_sort_mode = 2130903057;
    /**
     * IDs skip from 2130903057 to 2130903060 here, and more values have no name further down:
     * 2130903070, 2130903072, 2130903073, 2130903075, 2130903078, 2130903079 and 2130903081. No
     * loop may step through array IDs.
     */
    public static final int months = 2130903060;
    public static final int months_short = 2130903061;
    public static final int months_shortest = 2130903062;
    public static final int multi_floating_package_allow_list = 2130903063;
    public static final int permission_key = 2130903064;
    public static final int permission_key_from_security_center = 2130903065;
    public static final int permission_risk_money = 2130903066;
    public static final int permission_risk_privacy = 2130903067;
    public static final int permission_risk_security = 2130903068;
    /**
     * If a pref_entries_ array and the pref_values_ array with the same suffix are given to a
     * ListPreference as entries and entryValues, they are matched by index. The two arrays then
     * have to keep the same length and order.
     */
    public static final int pref_entries_auto_update = 2130903069;
    public static final int pref_entries_iap_staging_mode = 2130903071;
    public static final int pref_entries_region = 2130903074;
    public static final int pref_entries_staging_mode = 2130903076;
    public static final int pref_values_auto_update = 2130903077;
    public static final int pref_values_iap_staging_mode = 2130903080;
    public static final int pref_values_staging_mode = 2130903082;
    public static final int solar_terms = 2130903083;
    public static final int weak_network_tips = 2130903084;
    public static final int week_days = 2130903085;
    public static final int week_days_short = 2130903086;
    public static final int week_days_shortest = 2130903087;

    private R$array() {
    }
}
