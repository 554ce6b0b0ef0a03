package com.market.sdk;

/**
 * Resource IDs of the "com.market.sdk" package.
 */
public final class R
{
	private R() {}

	public static final class anim {
		public static final int abc_fade_in=2130771968;
		public static final int abc_fade_out=2130771969;
		public static final int abc_grow_fade_in_from_bottom=2130771970;
		public static final int abc_popup_enter=2130771971;
		public static final int abc_popup_exit=2130771972;
		public static final int abc_shrink_fade_out_from_bottom=2130771973;
		public static final int abc_slide_in_bottom=2130771974;
		public static final int abc_slide_in_top=2130771975;
		public static final int abc_slide_out_bottom=2130771976;
		public static final int abc_slide_out_top=2130771977;
		public static final int abc_tooltip_enter=2130771978;
		public static final int abc_tooltip_exit=2130771979;
		public static final int accelerate_quart=2130771980;
		public static final int accelerate_sextic=2130771981;
		public static final int action_bar_fade_in=2130771982;
		public static final int action_bar_fade_out=2130771983;
		public static final int action_menu_in=2130771984;
		public static final int action_menu_item_in=2130771985;
		public static final int btn_checkbox_to_checked_box_inner_merged_animation=2130771995;
		public static final int btn_checkbox_to_checked_box_outer_merged_animation=2130771996;
		public static final int btn_checkbox_to_checked_icon_null_animation=2130771997;
		public static final int btn_checkbox_to_unchecked_box_inner_merged_animation=2130771998;
		public static final int btn_checkbox_to_unchecked_check_path_merged_animation=2130771999;
		public static final int btn_checkbox_to_unchecked_icon_null_animation=2130772000;
		public static final int btn_radio_to_off_mtrl_dot_group_animation=2130772001;
		public static final int btn_radio_to_off_mtrl_ring_outer_animation=2130772002;
		public static final int btn_radio_to_off_mtrl_ring_outer_path_animation=2130772003;
		public static final int btn_radio_to_on_mtrl_dot_group_animation=2130772004;
		public static final int btn_radio_to_on_mtrl_ring_outer_animation=2130772005;
		public static final int btn_radio_to_on_mtrl_ring_outer_path_animation=2130772006;
		public static final int decelerate_12_degree=2130772008;
		public static final int decelerate_cubic=2130772009;
		public static final int decelerate_quart=2130772010;
		public static final int decelerate_sextic=2130772011;
		public static final int decelerate_square=2130772012;
		public static final int dialog_anim_noanim=2130772017;
		public static final int dialog_anim_pop_in_center=2130772018;
		public static final int dialog_anim_pop_out_center=2130772019;
		public static final int dialog_anim_slide_in_bottom=2130772020;
		public static final int dialog_anim_slide_in_bottom_exist_ime=2130772021;
		public static final int dialog_anim_slide_out_bottom=2130772022;
		public static final int dialog_anim_slide_out_bottom_exist_ime=2130772023;
		public static final int drop_down_popup_enter=2130772027;
		public static final int drop_down_popup_exit=2130772028;
		public static final int fragment_fast_out_extra_slow_in=2130772032;
		public static final int immersion_menu_enter=2130772035;
		public static final int immersion_menu_enter_bottom=2130772036;
		public static final int immersion_menu_enter_center=2130772037;
		public static final int immersion_menu_enter_left_bottom=2130772038;
		public static final int immersion_menu_enter_left_top=2130772039;
		public static final int immersion_menu_enter_right_bottom=2130772040;
		public static final int immersion_menu_enter_right_top=2130772041;
		public static final int immersion_menu_enter_top=2130772042;
		public static final int immersion_menu_exit=2130772043;
		public static final int immersion_menu_exit_bottom=2130772044;
		public static final int immersion_menu_exit_center=2130772045;
		public static final int immersion_menu_exit_left_bottom=2130772046;
		public static final int immersion_menu_exit_left_top=2130772047;
		public static final int immersion_menu_exit_right_bottom=2130772048;
		public static final int immersion_menu_exit_right_top=2130772049;
		public static final int immersion_menu_exit_top=2130772050;
		public static final int miuix_appcompat_floating_window_anim_in_full_screen=2130772054;
		public static final int miuix_appcompat_floating_window_anim_out_full_screen=2130772055;
		public static final int miuix_appcompat_floating_window_enter_anim=2130772056;
		public static final int miuix_appcompat_floating_window_enter_anim_auto_dpi=2130772057;
		public static final int miuix_appcompat_floating_window_enter_anim_auto_dpi_land=2130772058;
		public static final int miuix_appcompat_floating_window_enter_anim_land=2130772059;
		public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_enter=2130772060;
		public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_enter_alpha=2130772061;
		public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_exit=2130772062;
		public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_exit_alpha=2130772063;
		public static final int miuix_appcompat_floating_window_exit_anim=2130772064;
		public static final int miuix_appcompat_floating_window_exit_anim_auto_dpi=2130772065;
		public static final int miuix_appcompat_floating_window_exit_anim_auto_dpi_land=2130772066;
		public static final int miuix_appcompat_floating_window_exit_anim_land=2130772067;
		public static final int miuix_appcompat_floating_window_exit_anim_normal_rom_enter=2130772068;
		public static final int miuix_appcompat_floating_window_exit_anim_normal_rom_exit=2130772069;
		public static final int miuix_appcompat_fragment_transition_activity_close_enter=2130772070;
		public static final int miuix_appcompat_fragment_transition_activity_close_exit=2130772071;
		public static final int miuix_appcompat_fragment_transition_activity_open_enter=2130772072;
		public static final int miuix_appcompat_fragment_transition_activity_open_exit=2130772073;
		public static final int spring_phy_default=2130772091;

		private anim() {}
	}

	public static final class animator {
		public static final int fragment_close_enter=2130837508;
		public static final int fragment_close_exit=2130837509;
		public static final int fragment_fade_enter=2130837510;
		public static final int fragment_fade_exit=2130837511;
		public static final int fragment_open_enter=2130837512;
		public static final int fragment_open_exit=2130837513;

		private animator() {}
	}

	public static final class array {
		public static final int alphabet_table=2130903040;
		public static final int alphabet_table_with_starred=2130903041;
		public static final int am_pms=2130903042;
		public static final int chinese_days=2130903043;
		public static final int chinese_digits=2130903044;
		public static final int chinese_leap_months=2130903045;
		public static final int chinese_months=2130903046;
		public static final int chinese_symbol_animals=2130903047;
		public static final int detailed_am_pms=2130903051;
		public static final int earthly_branches=2130903053;
		public static final int eras=2130903055;
		public static final int heavenly_stems=2130903056;
		public static final int months=2130903060;
		public static final int months_short=2130903061;
		public static final int months_shortest=2130903062;
		public static final int multi_floating_package_allow_list=2130903063;
		public static final int solar_terms=2130903083;
		public static final int week_days=2130903085;
		public static final int week_days_short=2130903086;
		public static final int week_days_shortest=2130903087;

		private array() {}
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs=2131034112;
		public static final int abc_action_bar_expanded_action_views_exclusive=2131034113;
		public static final int abc_config_actionMenuItemAllCaps=2131034114;
		public static final int abc_config_showMenuShortcutsWhenKeyboardPresent=2131034115;
		public static final int abc_split_action_bar_is_narrow=2131034116;
		public static final int action_bar_embed_tabs=2131034117;
		public static final int action_bar_tight_title=2131034118;
		public static final int check_widget_anim_enable=2131034119;
		public static final int miuix_appcompat_floating_window_is_translucent=2131034124;
		public static final int miuix_appcompat_window_floating=2131034125;
		public static final int miuix_theme_use_light_theme_in_dark=2131034126;
		public static final int miuix_theme_use_light_theme_in_light=2131034127;
		public static final int spinner_popup_item_bg_enable_variablePadding=2131034130;
		public static final int treat_as_land=2131034131;

		private bool() {}
	}

	public static final class fraction {
		public static final int drop_down_anim_pivot_x=2131361792;
		public static final int immersion_menu_anim_pivot_x=2131361793;

		private fraction() {}
	}
}
