/*
 * Declares one int constant per drawable resource name, each set to a fixed 32-bit ID, in a class
 * that has no methods, no instances and no mutable state. Most fields take their value from a
 * literal in the declaration. Five fields are blank finals that the static block at the end fills
 * in once, during class initialization. Every value shares the high half 0x7F08, so fields differ
 * only in the low 16 bits. Callers read the fields by name and need no call order, though the
 * first read of a blank-final field triggers that static block.
 */
package miuix.preference;

/**
 * The class is final and its only constructor is private, so no subclass or instance can exist and
 * every field is reached as R$drawable.name. All fields are final ints that are never reassigned
 * after initialization. Any thread that reads one after class initialization sees the same value
 * without extra synchronization.
 */
public final class R$drawable {
    /**
     * Like most fields here, this one is set from an int literal, which makes it a constant
     * variable under Java rules. javac copies 0x7F080082 into each class that reads it instead of
     * loading this field at run time, so a changed value reaches callers only after they are
     * recompiled. The name can also appear in switch case labels and annotation element values.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7F080082;
    /**
     * This run is dense. The 79 abc_ fields from this block's first entry down to abc_vector_test
     * cover the 79 values 0x7F080082 through 0x7F0800D0, one step per field (0x7F080082 above,
     * 0x7F080083 here). That density holds only inside this run, so code should still refer to
     * each resource by name rather than by offset.
     */
    public static final int abc_action_bar_item_background_material = 0x7F080083;
    public static final int abc_btn_borderless_material = 0x7F080084;
    public static final int abc_btn_check_material = 0x7F080085;
    public static final int abc_btn_check_material_anim = 0x7F080086;
    /**
     * The trailing _000 and _015 are part of the names as written. Their values, 0x7F080087 and
     * 0x7F080088, sit one apart, and the digits in the names have no arithmetic relation to the
     * IDs.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7F080087;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7F080088;
    public static final int abc_btn_colored_material = 0x7F080089;
    public static final int abc_btn_default_mtrl_shape = 0x7F08008A;
    public static final int abc_btn_radio_material = 0x7F08008B;
    public static final int abc_btn_radio_material_anim = 0x7F08008C;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F08008D;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F08008E;
    /**
     * The numeric suffixes _00001 and _00012 belong to the names. The IDs are simply the next two
     * steps of the run, 0x7F08008F and 0x7F080090, so picking a frame by the digit in its name
     * means picking the field by name.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F08008F;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F080090;
    public static final int abc_cab_background_internal_bg = 0x7F080091;
    public static final int abc_cab_background_top_material = 0x7F080092;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7F080093;
    public static final int abc_control_background_material = 0x7F080094;
    public static final int abc_dialog_material_background = 0x7F080095;
    public static final int abc_edit_text_material = 0x7F080096;
    public static final int abc_ic_ab_back_material = 0x7F080097;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F080098;
    public static final int abc_ic_clear_material = 0x7F080099;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7F08009A;
    public static final int abc_ic_go_search_api_material = 0x7F08009B;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7F08009C;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7F08009D;
    public static final int abc_ic_menu_overflow_material = 0x7F08009E;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7F08009F;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7F0800A0;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7F0800A1;
    public static final int abc_ic_search_api_material = 0x7F0800A2;
    public static final int abc_ic_voice_search_api_material = 0x7F0800A3;
    public static final int abc_item_background_holo_dark = 0x7F0800A4;
    public static final int abc_item_background_holo_light = 0x7F0800A5;
    public static final int abc_list_divider_material = 0x7F0800A6;
    public static final int abc_list_divider_mtrl_alpha = 0x7F0800A7;
    public static final int abc_list_focused_holo = 0x7F0800A8;
    public static final int abc_list_longpressed_holo = 0x7F0800A9;
    public static final int abc_list_pressed_holo_dark = 0x7F0800AA;
    public static final int abc_list_pressed_holo_light = 0x7F0800AB;
    /**
     * These long names still map to neighboring IDs, 0x7F0800AC for _dark and 0x7F0800AD for
     * _light. Switching a caller between the two variants means changing the field it names, since
     * the class offers no lookup keyed by theme.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7F0800AC;
    public static final int abc_list_selector_background_transition_holo_light = 0x7F0800AD;
    public static final int abc_list_selector_disabled_holo_dark = 0x7F0800AE;
    public static final int abc_list_selector_disabled_holo_light = 0x7F0800AF;
    public static final int abc_list_selector_holo_dark = 0x7F0800B0;
    public static final int abc_list_selector_holo_light = 0x7F0800B1;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7F0800B2;
    public static final int abc_popup_background_mtrl_mult = 0x7F0800B3;
    public static final int abc_ratingbar_indicator_material = 0x7F0800B4;
    public static final int abc_ratingbar_material = 0x7F0800B5;
    public static final int abc_ratingbar_small_material = 0x7F0800B6;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F0800B7;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F0800B8;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F0800B9;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7F0800BA;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7F0800BB;
    public static final int abc_seekbar_thumb_material = 0x7F0800BC;
    public static final int abc_seekbar_tick_mark_material = 0x7F0800BD;
    public static final int abc_seekbar_track_material = 0x7F0800BE;
    public static final int abc_spinner_mtrl_am_alpha = 0x7F0800BF;
    public static final int abc_spinner_textfield_background_material = 0x7F0800C0;
    public static final int abc_star_black_48dp = 0x7F0800C1;
    public static final int abc_star_half_black_48dp = 0x7F0800C2;
    public static final int abc_switch_thumb_material = 0x7F0800C3;
    public static final int abc_switch_track_mtrl_alpha = 0x7F0800C4;
    public static final int abc_tab_indicator_material = 0x7F0800C5;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7F0800C6;
    public static final int abc_text_cursor_material = 0x7F0800C7;
    public static final int abc_text_select_handle_left_mtrl = 0x7F0800C8;
    public static final int abc_text_select_handle_middle_mtrl = 0x7F0800C9;
    public static final int abc_text_select_handle_right_mtrl = 0x7F0800CA;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7F0800CB;
    public static final int abc_textfield_default_mtrl_alpha = 0x7F0800CC;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7F0800CD;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7F0800CE;
    public static final int abc_textfield_search_material = 0x7F0800CF;
    /**
     * abc_vector_test closes the dense abc_ run at 0x7F0800D0. The next field jumps to 0x7F08017B,
     * so the low-half values 0x00D1 through 0x017A are not declared in this class, and adding one
     * to this ID gives no field here.
     */
    public static final int abc_vector_test = 0x7F0800D0;
    /**
     * The eight btn_ fields cover 0x7F08017B through 0x7F080182 without gaps (0x182 - 0x17B = 7,
     * plus one = 8). The checkbox and radio names each pair two plain states with two _animation
     * entries, and nothing in the class links a state field to its animation field.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7F08017B;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F08017C;
    public static final int btn_checkbox_unchecked_mtrl = 0x7F08017D;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F08017E;
    public static final int btn_radio_off_mtrl = 0x7F08017F;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7F080180;
    public static final int btn_radio_on_mtrl = 0x7F080181;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7F080182;
    /**
     * The IDs are not a dense index. This field is 0x7F08028A and the next is 0x7F08029D, a gap of
     * 0x13 (19). Sizing an array by the ID range or computing a position from an ID would reserve
     * slots for values that no field here holds.
     */
    public static final int ic_arrow_down_24dp = 0x7F08028A;
    /**
     * The three ic_contact_photo_ fields are consecutive: bg at 0x7F08029D, fg at 0x7F08029E and
     * mask at 0x7F08029F. They share no base field, so each layer is referenced on its own.
     */
    public static final int ic_contact_photo_bg = 0x7F08029D;
    public static final int ic_contact_photo_fg = 0x7F08029E;
    public static final int ic_contact_photo_mask = 0x7F08029F;
    /**
     * Only a _dark variant carries this exact name. miuix_appcompat_list_item_bg_normal_dark
     * (0x7F080687) and its _light form (0x7F080688) are separate fields with separate IDs, so
     * replacing one name with the other changes which resource the caller gets.
     */
    public static final int list_item_bg_normal_dark = 0x7F0803AB;
    /**
     * In the miuix_action_icon_ block, names come in _dark and _light pairs. In most pairs the
     * light ID is the dark ID plus one, as here with 0x7F0803FD and 0x7F0803FE. The block holds
     * 100 fields spread over the 113 values 0x7F0803FD to 0x7F08046D, so 13 values in that range
     * are not declared, and offsets can't be trusted.
     */
    public static final int miuix_action_icon_add_secret_dark = 0x7F0803FD;
    public static final int miuix_action_icon_add_secret_light = 0x7F0803FE;
    /**
     * The back pair breaks the plus-one pattern. Dark is 0x7F0803FF and light is 0x7F080402, three
     * apart, and 0x7F080400 and 0x7F080401 are not declared here. Deriving a light ID by adding
     * one to a dark ID would give a value with no field.
     */
    public static final int miuix_action_icon_back_dark = 0x7F0803FF;
    public static final int miuix_action_icon_back_light = 0x7F080402;
    /**
     * Another hole lies just before this entry. back_light ends at 0x7F080402 and blocklist_dark
     * starts at 0x7F080407, so 0x7F080403 through 0x7F080406 (four values) have no field in this
     * class.
     */
    public static final int miuix_action_icon_blocklist_dark = 0x7F080407;
    public static final int miuix_action_icon_blocklist_light = 0x7F080408;
    public static final int miuix_action_icon_cancel_dark = 0x7F080409;
    public static final int miuix_action_icon_cancel_light = 0x7F08040A;
    public static final int miuix_action_icon_confirm_dark = 0x7F08040B;
    public static final int miuix_action_icon_confirm_light = 0x7F08040C;
    public static final int miuix_action_icon_copy_dark = 0x7F08040D;
    public static final int miuix_action_icon_copy_light = 0x7F08040E;
    public static final int miuix_action_icon_cut_dark = 0x7F08040F;
    public static final int miuix_action_icon_cut_light = 0x7F080410;
    public static final int miuix_action_icon_delete_dark = 0x7F080411;
    public static final int miuix_action_icon_delete_light = 0x7F080412;
    public static final int miuix_action_icon_deselect_all_dark = 0x7F080413;
    public static final int miuix_action_icon_deselect_all_light = 0x7F080414;
    public static final int miuix_action_icon_discard_dark = 0x7F080415;
    public static final int miuix_action_icon_discard_light = 0x7F080416;
    public static final int miuix_action_icon_edit_dark = 0x7F080417;
    public static final int miuix_action_icon_edit_light = 0x7F080418;
    public static final int miuix_action_icon_edit_message_dark = 0x7F080419;
    public static final int miuix_action_icon_edit_message_light = 0x7F08041A;
    /**
     * The favorite family holds six IDs, 0x7F08041B through 0x7F080420. In listing order the
     * _disable_ pair and favorite_light sit between favorite_dark and the _normal_ pair, so
     * favorite_dark (0x7F08041B) and favorite_light (0x7F08041E) are three apart.
     */
    public static final int miuix_action_icon_favorite_dark = 0x7F08041B;
    public static final int miuix_action_icon_favorite_disable_dark = 0x7F08041C;
    public static final int miuix_action_icon_favorite_disable_light = 0x7F08041D;
    public static final int miuix_action_icon_favorite_light = 0x7F08041E;
    public static final int miuix_action_icon_favorite_normal_dark = 0x7F08041F;
    public static final int miuix_action_icon_favorite_normal_light = 0x7F080420;
    public static final int miuix_action_icon_immersion_close_dark = 0x7F080421;
    public static final int miuix_action_icon_immersion_close_light = 0x7F080422;
    public static final int miuix_action_icon_immersion_confirm_dark = 0x7F080423;
    public static final int miuix_action_icon_immersion_confirm_light = 0x7F080424;
    public static final int miuix_action_icon_immersion_delete_dark = 0x7F080425;
    public static final int miuix_action_icon_immersion_delete_light = 0x7F080426;
    public static final int miuix_action_icon_immersion_done_dark = 0x7F080427;
    public static final int miuix_action_icon_immersion_done_light = 0x7F080428;
    public static final int miuix_action_icon_immersion_more_dark = 0x7F080429;
    public static final int miuix_action_icon_immersion_more_light = 0x7F08042A;
    public static final int miuix_action_icon_info_dark = 0x7F08042B;
    public static final int miuix_action_icon_info_light = 0x7F08042C;
    public static final int miuix_action_icon_more_dark = 0x7F08042D;
    public static final int miuix_action_icon_more_light = 0x7F08042E;
    public static final int miuix_action_icon_move_dark = 0x7F08042F;
    public static final int miuix_action_icon_move_light = 0x7F080430;
    public static final int miuix_action_icon_navigator_switch_dark = 0x7F080431;
    public static final int miuix_action_icon_navigator_switch_light = 0x7F080432;
    public static final int miuix_action_icon_new_dark = 0x7F080433;
    public static final int miuix_action_icon_new_light = 0x7F080434;
    public static final int miuix_action_icon_order_dark = 0x7F080435;
    public static final int miuix_action_icon_order_light = 0x7F080436;
    public static final int miuix_action_icon_paste_dark = 0x7F080437;
    public static final int miuix_action_icon_paste_light = 0x7F080438;
    /**
     * pause_dark is 0x7F080439 and pause_light is 0x7F08043B, which skips 0x7F08043A. The personal
     * pair below skips 0x7F08043D the same way, so within this block a pair can differ by one, two
     * or three.
     */
    public static final int miuix_action_icon_pause_dark = 0x7F080439;
    public static final int miuix_action_icon_pause_light = 0x7F08043B;
    public static final int miuix_action_icon_personal_dark = 0x7F08043C;
    public static final int miuix_action_icon_personal_light = 0x7F08043E;
    /**
     * Before this entry, personal_light ends at 0x7F08043E and play_dark starts at 0x7F080441. The
     * two values 0x7F08043F and 0x7F080440 are undeclared, which are two more of the 13 missing
     * values in this block.
     */
    public static final int miuix_action_icon_play_dark = 0x7F080441;
    public static final int miuix_action_icon_play_light = 0x7F080442;
    public static final int miuix_action_icon_redo_dark = 0x7F080443;
    public static final int miuix_action_icon_redo_light = 0x7F080444;
    public static final int miuix_action_icon_refresh_dark = 0x7F080445;
    public static final int miuix_action_icon_refresh_light = 0x7F080446;
    public static final int miuix_action_icon_remove_blocklist_dark = 0x7F080447;
    public static final int miuix_action_icon_remove_blocklist_light = 0x7F080448;
    public static final int miuix_action_icon_remove_secret_dark = 0x7F080449;
    public static final int miuix_action_icon_remove_secret_light = 0x7F08044A;
    public static final int miuix_action_icon_rename_dark = 0x7F08044B;
    public static final int miuix_action_icon_rename_light = 0x7F08044C;
    public static final int miuix_action_icon_restore_dark = 0x7F08044D;
    public static final int miuix_action_icon_restore_light = 0x7F08044E;
    public static final int miuix_action_icon_save_dark = 0x7F08044F;
    public static final int miuix_action_icon_save_light = 0x7F080450;
    public static final int miuix_action_icon_scan_dark = 0x7F080451;
    public static final int miuix_action_icon_scan_light = 0x7F080452;
    public static final int miuix_action_icon_search_dark = 0x7F080453;
    public static final int miuix_action_icon_search_light = 0x7F080454;
    public static final int miuix_action_icon_select_all_dark = 0x7F080455;
    public static final int miuix_action_icon_select_all_light = 0x7F080456;
    public static final int miuix_action_icon_send_dark = 0x7F080457;
    public static final int miuix_action_icon_send_light = 0x7F080458;
    public static final int miuix_action_icon_settings_dark = 0x7F080459;
    public static final int miuix_action_icon_settings_light = 0x7F08045A;
    /**
     * The share pair skips 0x7F08045C (dark 0x7F08045B, light 0x7F08045D). The next field,
     * stick_dark, starts at 0x7F080460, leaving 0x7F08045E and 0x7F08045F undeclared as well.
     */
    public static final int miuix_action_icon_share_dark = 0x7F08045B;
    public static final int miuix_action_icon_share_light = 0x7F08045D;
    public static final int miuix_action_icon_stick_dark = 0x7F080460;
    public static final int miuix_action_icon_stick_light = 0x7F080461;
    public static final int miuix_action_icon_undo_dark = 0x7F080462;
    public static final int miuix_action_icon_undo_light = 0x7F080463;
    /**
     * The unfavorite family mirrors favorite, with six IDs from 0x7F080464 to 0x7F080469.
     * unfavorite_dark (0x7F080464) and unfavorite_light (0x7F080467) are again three apart because
     * the _disable_ pair sits between them in listing order.
     */
    public static final int miuix_action_icon_unfavorite_dark = 0x7F080464;
    public static final int miuix_action_icon_unfavorite_disable_dark = 0x7F080465;
    public static final int miuix_action_icon_unfavorite_disable_light = 0x7F080466;
    public static final int miuix_action_icon_unfavorite_light = 0x7F080467;
    public static final int miuix_action_icon_unfavorite_normal_dark = 0x7F080468;
    public static final int miuix_action_icon_unfavorite_normal_light = 0x7F080469;
    public static final int miuix_action_icon_unstick_dark = 0x7F08046A;
    public static final int miuix_action_icon_unstick_light = 0x7F08046B;
    public static final int miuix_action_icon_update_dark = 0x7F08046C;
    public static final int miuix_action_icon_update_light = 0x7F08046D;
    /**
     * This pair takes 0x7F08046E and 0x7F08046F. The value 0x7F080470 after it is not declared, so
     * the next field starts at 0x7F080471.
     */
    public static final int miuix_appcomat_page_indicator_bg_dark = 0x7F08046E;
    public static final int miuix_appcomat_page_indicator_bg_light = 0x7F08046F;
    /**
     * From here to miuix_appcompat_window_search_mask_navigation, 703 fields cover the 703 values
     * 0x7F080471 through 0x7F08072F, one step per field. The run is dense, but it is still read by
     * name, since inserting a single name into it would move every later value.
     */
    public static final int miuix_appcompat_action_bar_back_dark = 0x7F080471;
    public static final int miuix_appcompat_action_bar_back_light = 0x7F080472;
    public static final int miuix_appcompat_action_bar_bg_dark = 0x7F080473;
    public static final int miuix_appcompat_action_bar_bg_light = 0x7F080474;
    public static final int miuix_appcompat_action_bar_bg_navigation_dark = 0x7F080475;
    public static final int miuix_appcompat_action_bar_bg_navigation_light = 0x7F080476;
    public static final int miuix_appcompat_action_bar_embeded_tabs_bg_dark = 0x7F080477;
    public static final int miuix_appcompat_action_bar_embeded_tabs_bg_light = 0x7F080478;
    /**
     * The navigator_switch entry comes as a triple: an unsuffixed name at 0x7F080479, then _dark
     * at 0x7F08047A and _light at 0x7F08047B. The unsuffixed field is its own ID, so naming it is
     * not the same as naming either themed variant.
     */
    public static final int miuix_appcompat_action_bar_navigator_switch = 0x7F080479;
    public static final int miuix_appcompat_action_bar_navigator_switch_dark = 0x7F08047A;
    public static final int miuix_appcompat_action_bar_navigator_switch_light = 0x7F08047B;
    public static final int miuix_appcompat_action_bar_split_bg_dark = 0x7F08047C;
    public static final int miuix_appcompat_action_bar_split_bg_expanded_dark = 0x7F08047D;
    public static final int miuix_appcompat_action_bar_split_bg_expanded_light = 0x7F08047E;
    public static final int miuix_appcompat_action_bar_split_bg_light = 0x7F08047F;
    public static final int miuix_appcompat_action_bar_split_bg_navigation_dark = 0x7F080480;
    public static final int miuix_appcompat_action_bar_split_bg_navigation_light = 0x7F080481;
    public static final int miuix_appcompat_action_bar_stack_bg_dark = 0x7F080482;
    public static final int miuix_appcompat_action_bar_stack_bg_light = 0x7F080483;
    /**
     * Neither this field (0x7F080484) nor miuix_appcompat_action_bar_tab_bg (0x7F080485) has a
     * _dark or _light sibling. A caller that picks variants by theme has to treat these as single,
     * unthemed IDs.
     */
    public static final int miuix_appcompat_action_bar_subtitle_bg_land = 0x7F080484;
    public static final int miuix_appcompat_action_bar_tab_bg = 0x7F080485;
    public static final int miuix_appcompat_action_bar_title_stack_bg_dark = 0x7F080486;
    public static final int miuix_appcompat_action_bar_title_stack_bg_light = 0x7F080487;
    public static final int miuix_appcompat_action_button_add_secret_dark = 0x7F080488;
    public static final int miuix_appcompat_action_button_add_secret_light = 0x7F080489;
    /**
     * action_button_bg (0x7F08048A) has no themed siblings and sits between the add_secret and
     * blacklist pairs. It is the only unsuffixed name among the action_button_ pairs around it.
     */
    public static final int miuix_appcompat_action_button_bg = 0x7F08048A;
    public static final int miuix_appcompat_action_button_blacklist_dark = 0x7F08048B;
    public static final int miuix_appcompat_action_button_blacklist_light = 0x7F08048C;
    public static final int miuix_appcompat_action_button_copy_dark = 0x7F08048D;
    public static final int miuix_appcompat_action_button_copy_light = 0x7F08048E;
    public static final int miuix_appcompat_action_button_cut_dark = 0x7F08048F;
    public static final int miuix_appcompat_action_button_cut_light = 0x7F080490;
    public static final int miuix_appcompat_action_button_discard_dark = 0x7F080491;
    public static final int miuix_appcompat_action_button_discard_light = 0x7F080492;
    public static final int miuix_appcompat_action_button_edit_dark = 0x7F080493;
    public static final int miuix_appcompat_action_button_edit_light = 0x7F080494;
    public static final int miuix_appcompat_action_button_edit_message_dark = 0x7F080495;
    public static final int miuix_appcompat_action_button_edit_message_light = 0x7F080496;
    public static final int miuix_appcompat_action_button_favorite_dark = 0x7F080497;
    public static final int miuix_appcompat_action_button_favorite_light = 0x7F080498;
    /**
     * The action_button_main_ entries, 0x7F080499 through 0x7F08049F, do not follow the dark/light
     * pairing. bg, delete, edit and new carry no suffix, and only new adds _light, _normal_light
     * and _pressed_light forms. No dark form of those three exists in this class.
     */
    public static final int miuix_appcompat_action_button_main_bg = 0x7F080499;
    public static final int miuix_appcompat_action_button_main_delete = 0x7F08049A;
    public static final int miuix_appcompat_action_button_main_edit = 0x7F08049B;
    public static final int miuix_appcompat_action_button_main_new = 0x7F08049C;
    public static final int miuix_appcompat_action_button_main_new_light = 0x7F08049D;
    public static final int miuix_appcompat_action_button_main_new_normal_light = 0x7F08049E;
    public static final int miuix_appcompat_action_button_main_new_pressed_light = 0x7F08049F;
    public static final int miuix_appcompat_action_button_move_dark = 0x7F0804A0;
    public static final int miuix_appcompat_action_button_move_light = 0x7F0804A1;
    public static final int miuix_appcompat_action_button_new_dark = 0x7F0804A2;
    public static final int miuix_appcompat_action_button_new_light = 0x7F0804A3;
    public static final int miuix_appcompat_action_button_paste_dark = 0x7F0804A4;
    public static final int miuix_appcompat_action_button_paste_light = 0x7F0804A5;
    public static final int miuix_appcompat_action_button_pause_dark = 0x7F0804A6;
    public static final int miuix_appcompat_action_button_pause_light = 0x7F0804A7;
    public static final int miuix_appcompat_action_button_refresh_dark = 0x7F0804A8;
    public static final int miuix_appcompat_action_button_refresh_light = 0x7F0804A9;
    public static final int miuix_appcompat_action_button_remove_blacklist_dark = 0x7F0804AA;
    public static final int miuix_appcompat_action_button_remove_blacklist_light = 0x7F0804AB;
    public static final int miuix_appcompat_action_button_remove_secret_dark = 0x7F0804AC;
    public static final int miuix_appcompat_action_button_remove_secret_light = 0x7F0804AD;
    public static final int miuix_appcompat_action_button_rename_dark = 0x7F0804AE;
    public static final int miuix_appcompat_action_button_rename_light = 0x7F0804AF;
    public static final int miuix_appcompat_action_button_save_dark = 0x7F0804B0;
    public static final int miuix_appcompat_action_button_save_light = 0x7F0804B1;
    public static final int miuix_appcompat_action_button_search_dark = 0x7F0804B2;
    public static final int miuix_appcompat_action_button_search_light = 0x7F0804B3;
    public static final int miuix_appcompat_action_button_send_dark = 0x7F0804B4;
    public static final int miuix_appcompat_action_button_send_light = 0x7F0804B5;
    public static final int miuix_appcompat_action_button_setting_dark = 0x7F0804B6;
    public static final int miuix_appcompat_action_button_setting_light = 0x7F0804B7;
    public static final int miuix_appcompat_action_button_share_dark = 0x7F0804B8;
    public static final int miuix_appcompat_action_button_share_light = 0x7F0804B9;
    public static final int miuix_appcompat_action_button_stick_dark = 0x7F0804BA;
    public static final int miuix_appcompat_action_button_stick_light = 0x7F0804BB;
    public static final int miuix_appcompat_action_button_unfavorite_dark = 0x7F0804BC;
    public static final int miuix_appcompat_action_button_unfavorite_light = 0x7F0804BD;
    public static final int miuix_appcompat_action_button_unstick_dark = 0x7F0804BE;
    public static final int miuix_appcompat_action_button_unstick_light = 0x7F0804BF;
    public static final int miuix_appcompat_action_button_update_dark = 0x7F0804C0;
    public static final int miuix_appcompat_action_button_update_light = 0x7F0804C1;
    public static final int miuix_appcompat_action_icon_info_dark = 0x7F0804C2;
    public static final int miuix_appcompat_action_icon_info_light = 0x7F0804C3;
    public static final int miuix_appcompat_action_icon_personal_dark = 0x7F0804C4;
    public static final int miuix_appcompat_action_icon_personal_light = 0x7F0804C5;
    public static final int miuix_appcompat_action_icon_search_dark = 0x7F0804C6;
    public static final int miuix_appcompat_action_icon_search_light = 0x7F0804C7;
    public static final int miuix_appcompat_action_mode_bg_dark = 0x7F0804C8;
    public static final int miuix_appcompat_action_mode_bg_light = 0x7F0804C9;
    public static final int miuix_appcompat_action_mode_bg_navigation_dark = 0x7F0804CA;
    public static final int miuix_appcompat_action_mode_bg_navigation_light = 0x7F0804CB;
    /**
     * The action_mode_button_bg_single_ names split by state (disable, normal, pressed, selected,
     * selected_pressed) and then by dark or light. That gives ten IDs from 0x7F0804CE to
     * 0x7F0804D7, with the two plain bg variants just before them at 0x7F0804CC and 0x7F0804CD.
     */
    public static final int miuix_appcompat_action_mode_button_bg_dark = 0x7F0804CC;
    public static final int miuix_appcompat_action_mode_button_bg_light = 0x7F0804CD;
    public static final int miuix_appcompat_action_mode_button_bg_single_disable_dark = 0x7F0804CE;
    public static final int miuix_appcompat_action_mode_button_bg_single_disable_light = 0x7F0804CF;
    public static final int miuix_appcompat_action_mode_button_bg_single_normal_dark = 0x7F0804D0;
    public static final int miuix_appcompat_action_mode_button_bg_single_normal_light = 0x7F0804D1;
    public static final int miuix_appcompat_action_mode_button_bg_single_pressed_dark = 0x7F0804D2;
    public static final int miuix_appcompat_action_mode_button_bg_single_pressed_light = 0x7F0804D3;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_dark = 0x7F0804D4;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_light = 0x7F0804D5;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_pressed_dark = 0x7F0804D6;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_pressed_light = 0x7F0804D7;
    public static final int miuix_appcompat_action_mode_button_more_dark = 0x7F0804D8;
    public static final int miuix_appcompat_action_mode_button_more_light = 0x7F0804D9;
    public static final int miuix_appcompat_action_mode_immersion_close_dark = 0x7F0804DA;
    public static final int miuix_appcompat_action_mode_immersion_close_light = 0x7F0804DB;
    public static final int miuix_appcompat_action_mode_immersion_done_dark = 0x7F0804DC;
    public static final int miuix_appcompat_action_mode_immersion_done_light = 0x7F0804DD;
    public static final int miuix_appcompat_action_mode_immersion_more_dark = 0x7F0804DE;
    public static final int miuix_appcompat_action_mode_immersion_more_light = 0x7F0804DF;
    public static final int miuix_appcompat_action_mode_split_bg_navigation_dark = 0x7F0804E0;
    public static final int miuix_appcompat_action_mode_split_bg_navigation_light = 0x7F0804E1;
    public static final int miuix_appcompat_action_mode_title_button_bg_dark = 0x7F0804E2;
    public static final int miuix_appcompat_action_mode_title_button_bg_disable_dark = 0x7F0804E3;
    public static final int miuix_appcompat_action_mode_title_button_bg_disable_light = 0x7F0804E4;
    public static final int miuix_appcompat_action_mode_title_button_bg_light = 0x7F0804E5;
    public static final int miuix_appcompat_action_mode_title_button_bg_normal_dark = 0x7F0804E6;
    public static final int miuix_appcompat_action_mode_title_button_bg_normal_light = 0x7F0804E7;
    public static final int miuix_appcompat_action_mode_title_button_bg_pressed_dark = 0x7F0804E8;
    public static final int miuix_appcompat_action_mode_title_button_bg_pressed_light = 0x7F0804E9;
    /**
     * Five title buttons (cancel, confirm, delete, deselect_all, select_all) each come as a
     * triple: unsuffixed, _dark and _light. Together they fill 0x7F0804EA through 0x7F0804F8,
     * which is 15 IDs (0x4F8 - 0x4EA = 14, plus one). The unsuffixed member of each triple comes
     * first, one below its _dark form.
     */
    public static final int miuix_appcompat_action_mode_title_button_cancel = 0x7F0804EA;
    public static final int miuix_appcompat_action_mode_title_button_cancel_dark = 0x7F0804EB;
    public static final int miuix_appcompat_action_mode_title_button_cancel_light = 0x7F0804EC;
    public static final int miuix_appcompat_action_mode_title_button_confirm = 0x7F0804ED;
    public static final int miuix_appcompat_action_mode_title_button_confirm_dark = 0x7F0804EE;
    public static final int miuix_appcompat_action_mode_title_button_confirm_light = 0x7F0804EF;
    public static final int miuix_appcompat_action_mode_title_button_delete = 0x7F0804F0;
    public static final int miuix_appcompat_action_mode_title_button_delete_dark = 0x7F0804F1;
    public static final int miuix_appcompat_action_mode_title_button_delete_light = 0x7F0804F2;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all = 0x7F0804F3;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all_dark = 0x7F0804F4;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all_light = 0x7F0804F5;
    public static final int miuix_appcompat_action_mode_title_button_select_all = 0x7F0804F6;
    public static final int miuix_appcompat_action_mode_title_button_select_all_dark = 0x7F0804F7;
    public static final int miuix_appcompat_action_mode_title_button_select_all_light = 0x7F0804F8;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_dark = 0x7F0804F9;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_disable_dark = 0x7F0804FA;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_disable_light = 0x7F0804FB;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_light = 0x7F0804FC;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_normal_dark = 0x7F0804FD;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_normal_light = 0x7F0804FE;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_pressed_dark = 0x7F0804FF;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_pressed_light = 0x7F080500;
    public static final int miuix_appcompat_action_tab_badge = 0x7F080501;
    /**
     * The alphabet_indexer bg has an unsuffixed form and a _dark form but no _light form. The
     * overlay has both _dark and _light, so the four fields here don't form two symmetric pairs.
     */
    public static final int miuix_appcompat_alphabet_indexer_bg = 0x7F080502;
    public static final int miuix_appcompat_alphabet_indexer_bg_dark = 0x7F080503;
    public static final int miuix_appcompat_alphabet_indexer_overlay_dark = 0x7F080504;
    public static final int miuix_appcompat_alphabet_indexer_overlay_light = 0x7F080505;
    /**
     * The arrow_action_sheet entries cover four directions (bottom, left, right, top), each in
     * dark and light. That makes eight consecutive IDs from 0x7F080506 to 0x7F08050D.
     */
    public static final int miuix_appcompat_arrow_action_sheet_bottom_dark = 0x7F080506;
    public static final int miuix_appcompat_arrow_action_sheet_bottom_light = 0x7F080507;
    public static final int miuix_appcompat_arrow_action_sheet_left_dark = 0x7F080508;
    public static final int miuix_appcompat_arrow_action_sheet_left_light = 0x7F080509;
    public static final int miuix_appcompat_arrow_action_sheet_right_dark = 0x7F08050A;
    public static final int miuix_appcompat_arrow_action_sheet_right_light = 0x7F08050B;
    public static final int miuix_appcompat_arrow_action_sheet_top_dark = 0x7F08050C;
    public static final int miuix_appcompat_arrow_action_sheet_top_light = 0x7F08050D;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_activated_dark = 0x7F08050E;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_activated_light = 0x7F08050F;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_dark = 0x7F080510;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_light = 0x7F080511;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_normal_dark = 0x7F080512;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_normal_light = 0x7F080513;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_dark = 0x7F080514;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_light = 0x7F080515;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_selected_dark = 0x7F080516;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_selected_light = 0x7F080517;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_selector_dark = 0x7F080518;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_selector_light = 0x7F080519;
    /**
     * The arrow_popup names hold nine positions (bg, three bottom, left, right, three top), each
     * in dark and light. That makes 18 IDs from 0x7F08051A to 0x7F08052B (0x52B - 0x51A = 0x11 =
     * 17, plus one).
     */
    public static final int miuix_appcompat_arrow_popup_bg_dark = 0x7F08051A;
    public static final int miuix_appcompat_arrow_popup_bg_light = 0x7F08051B;
    public static final int miuix_appcompat_arrow_popup_bottom_left_dark = 0x7F08051C;
    public static final int miuix_appcompat_arrow_popup_bottom_left_light = 0x7F08051D;
    public static final int miuix_appcompat_arrow_popup_bottom_middle_dark = 0x7F08051E;
    public static final int miuix_appcompat_arrow_popup_bottom_middle_light = 0x7F08051F;
    public static final int miuix_appcompat_arrow_popup_bottom_right_dark = 0x7F080520;
    public static final int miuix_appcompat_arrow_popup_bottom_right_light = 0x7F080521;
    public static final int miuix_appcompat_arrow_popup_left_dark = 0x7F080522;
    public static final int miuix_appcompat_arrow_popup_left_light = 0x7F080523;
    public static final int miuix_appcompat_arrow_popup_right_dark = 0x7F080524;
    public static final int miuix_appcompat_arrow_popup_right_light = 0x7F080525;
    public static final int miuix_appcompat_arrow_popup_top_left_dark = 0x7F080526;
    public static final int miuix_appcompat_arrow_popup_top_left_light = 0x7F080527;
    public static final int miuix_appcompat_arrow_popup_top_middle_dark = 0x7F080528;
    public static final int miuix_appcompat_arrow_popup_top_middle_light = 0x7F080529;
    public static final int miuix_appcompat_arrow_popup_top_right_dark = 0x7F08052A;
    public static final int miuix_appcompat_arrow_popup_top_right_light = 0x7F08052B;
    public static final int miuix_appcompat_arrow_right = 0x7F08052C;
    public static final int miuix_appcompat_arrow_up_down = 0x7F08052D;
    public static final int miuix_appcompat_arrow_up_down_integrated = 0x7F08052E;
    public static final int miuix_appcompat_auto_complete_text_input_background = 0x7F08052F;
    public static final int miuix_appcompat_auto_complete_text_popup_background = 0x7F080530;
    public static final int miuix_appcompat_badge_drawable = 0x7F080531;
    /**
     * The dialog_foreground family has an unsuffixed entry at 0x7F080532 and then, per theme, a
     * plain form plus _p1, _p2 and _p3. Dark takes 0x7F080533 to 0x7F080536 and light takes
     * 0x7F080537 to 0x7F08053A, eight themed IDs in all.
     */
    public static final int miuix_appcompat_btn_bg_dialog_foreground = 0x7F080532;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_dark = 0x7F080533;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_dark_p1 = 0x7F080534;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_dark_p2 = 0x7F080535;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_dark_p3 = 0x7F080536;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_light = 0x7F080537;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_light_p1 = 0x7F080538;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_light_p2 = 0x7F080539;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_light_p3 = 0x7F08053A;
    public static final int miuix_appcompat_btn_bg_rect_dark = 0x7F08053B;
    public static final int miuix_appcompat_btn_bg_rect_light = 0x7F08053C;
    public static final int miuix_appcompat_btn_bg_rect_normal_dark = 0x7F08053D;
    public static final int miuix_appcompat_btn_bg_rect_normal_light = 0x7F08053E;
    public static final int miuix_appcompat_btn_bg_rect_pressed_dark = 0x7F08053F;
    public static final int miuix_appcompat_btn_bg_rect_pressed_light = 0x7F080540;
    /**
     * Each theme of btn_bg_warn comes in three forms: plain, _common and _smooth (dark at
     * 0x7F080541 to 0x7F080543). The same split repeats for inline_accent_bg, inline_bg, tiny_bg,
     * tiny_primary_bg, dialog_bg and dialog_default_btn_bg. Choosing between the forms is done
     * only by naming the field.
     */
    public static final int miuix_appcompat_btn_bg_warn_dark = 0x7F080541;
    public static final int miuix_appcompat_btn_bg_warn_dark_common = 0x7F080542;
    public static final int miuix_appcompat_btn_bg_warn_dark_smooth = 0x7F080543;
    public static final int miuix_appcompat_btn_bg_warn_light = 0x7F080544;
    public static final int miuix_appcompat_btn_bg_warn_light_common = 0x7F080545;
    public static final int miuix_appcompat_btn_bg_warn_light_smooth = 0x7F080546;
    public static final int miuix_appcompat_btn_bg_warn_single_disable_dark = 0x7F080547;
    public static final int miuix_appcompat_btn_bg_warn_single_disable_light = 0x7F080548;
    public static final int miuix_appcompat_btn_bg_warn_single_normal_dark = 0x7F080549;
    public static final int miuix_appcompat_btn_bg_warn_single_normal_light = 0x7F08054A;
    public static final int miuix_appcompat_btn_bg_warn_single_pressed_dark = 0x7F08054B;
    public static final int miuix_appcompat_btn_bg_warn_single_pressed_light = 0x7F08054C;
    /**
     * The checkbox names combine a context (plain, dialog, expand), a state (off/on with
     * disabled/normal, or an off_to_on / on_to_off transition) and a theme. Fields run from
     * 0x7F08054D to 0x7F080566 in listing order, so the dark and light forms of one state are
     * adjacent but the states are interleaved.
     */
    public static final int miuix_appcompat_btn_checkbox_dark = 0x7F08054D;
    public static final int miuix_appcompat_btn_checkbox_dialog_dark = 0x7F08054E;
    public static final int miuix_appcompat_btn_checkbox_dialog_light = 0x7F08054F;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_disabled_dark = 0x7F080550;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_disabled_light = 0x7F080551;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_normal_dark = 0x7F080552;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_normal_light = 0x7F080553;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_disabled_dark = 0x7F080554;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_disabled_light = 0x7F080555;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_normal_dark = 0x7F080556;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_normal_light = 0x7F080557;
    public static final int miuix_appcompat_btn_checkbox_expand_dark = 0x7F080558;
    public static final int miuix_appcompat_btn_checkbox_expand_light = 0x7F080559;
    public static final int miuix_appcompat_btn_checkbox_light = 0x7F08055A;
    public static final int miuix_appcompat_btn_checkbox_off_disabled_dark = 0x7F08055B;
    public static final int miuix_appcompat_btn_checkbox_off_disabled_light = 0x7F08055C;
    public static final int miuix_appcompat_btn_checkbox_off_normal_dark = 0x7F08055D;
    public static final int miuix_appcompat_btn_checkbox_off_normal_light = 0x7F08055E;
    public static final int miuix_appcompat_btn_checkbox_off_to_on_dark = 0x7F08055F;
    public static final int miuix_appcompat_btn_checkbox_off_to_on_light = 0x7F080560;
    public static final int miuix_appcompat_btn_checkbox_on_disabled_dark = 0x7F080561;
    public static final int miuix_appcompat_btn_checkbox_on_disabled_light = 0x7F080562;
    public static final int miuix_appcompat_btn_checkbox_on_normal_dark = 0x7F080563;
    public static final int miuix_appcompat_btn_checkbox_on_normal_light = 0x7F080564;
    public static final int miuix_appcompat_btn_checkbox_on_to_off_dark = 0x7F080565;
    public static final int miuix_appcompat_btn_checkbox_on_to_off_light = 0x7F080566;
    public static final int miuix_appcompat_btn_inline_accent_bg_dark = 0x7F080567;
    public static final int miuix_appcompat_btn_inline_accent_bg_dark_common = 0x7F080568;
    public static final int miuix_appcompat_btn_inline_accent_bg_dark_smooth = 0x7F080569;
    public static final int miuix_appcompat_btn_inline_accent_bg_light = 0x7F08056A;
    public static final int miuix_appcompat_btn_inline_accent_bg_light_common = 0x7F08056B;
    public static final int miuix_appcompat_btn_inline_accent_bg_light_smooth = 0x7F08056C;
    public static final int miuix_appcompat_btn_inline_add_dark = 0x7F08056D;
    public static final int miuix_appcompat_btn_inline_add_light = 0x7F08056E;
    public static final int miuix_appcompat_btn_inline_add_normal_dark = 0x7F08056F;
    public static final int miuix_appcompat_btn_inline_add_normal_light = 0x7F080570;
    public static final int miuix_appcompat_btn_inline_add_pressed_dark = 0x7F080571;
    public static final int miuix_appcompat_btn_inline_add_pressed_light = 0x7F080572;
    public static final int miuix_appcompat_btn_inline_bg_dark = 0x7F080573;
    public static final int miuix_appcompat_btn_inline_bg_dark_common = 0x7F080574;
    public static final int miuix_appcompat_btn_inline_bg_dark_smooth = 0x7F080575;
    public static final int miuix_appcompat_btn_inline_bg_light = 0x7F080576;
    public static final int miuix_appcompat_btn_inline_bg_light_common = 0x7F080577;
    public static final int miuix_appcompat_btn_inline_bg_light_smooth = 0x7F080578;
    public static final int miuix_appcompat_btn_inline_delete_dark = 0x7F080579;
    public static final int miuix_appcompat_btn_inline_delete_light = 0x7F08057A;
    public static final int miuix_appcompat_btn_inline_delete_normal_dark = 0x7F08057B;
    public static final int miuix_appcompat_btn_inline_delete_normal_light = 0x7F08057C;
    public static final int miuix_appcompat_btn_inline_delete_pressed_dark = 0x7F08057D;
    public static final int miuix_appcompat_btn_inline_delete_pressed_light = 0x7F08057E;
    public static final int miuix_appcompat_btn_inline_detail_dark = 0x7F08057F;
    public static final int miuix_appcompat_btn_inline_detail_disable_dark = 0x7F080580;
    public static final int miuix_appcompat_btn_inline_detail_disable_light = 0x7F080581;
    public static final int miuix_appcompat_btn_inline_detail_light = 0x7F080582;
    public static final int miuix_appcompat_btn_inline_detail_normal_dark = 0x7F080583;
    public static final int miuix_appcompat_btn_inline_detail_normal_light = 0x7F080584;
    public static final int miuix_appcompat_btn_inline_detail_pressed_dark = 0x7F080585;
    public static final int miuix_appcompat_btn_inline_detail_pressed_light = 0x7F080586;
    /**
     * Each inline expand, detail and shrink control has five fields per theme except the generic
     * one: plain, disable, normal and pressed. Here they run as 0x7F080587 plain dark, 0x7F080588
     * and 0x7F080589 disable dark and light, then 0x7F08058A plain light. So the _disable_ pair
     * splits the two plain forms.
     */
    public static final int miuix_appcompat_btn_inline_expand_dark = 0x7F080587;
    public static final int miuix_appcompat_btn_inline_expand_disable_dark = 0x7F080588;
    public static final int miuix_appcompat_btn_inline_expand_disable_light = 0x7F080589;
    public static final int miuix_appcompat_btn_inline_expand_light = 0x7F08058A;
    public static final int miuix_appcompat_btn_inline_expand_normal_dark = 0x7F08058B;
    public static final int miuix_appcompat_btn_inline_expand_normal_light = 0x7F08058C;
    public static final int miuix_appcompat_btn_inline_expand_pressed_dark = 0x7F08058D;
    public static final int miuix_appcompat_btn_inline_expand_pressed_light = 0x7F08058E;
    public static final int miuix_appcompat_btn_inline_fg_dark = 0x7F08058F;
    public static final int miuix_appcompat_btn_inline_fg_light = 0x7F080590;
    public static final int miuix_appcompat_btn_inline_shrink_dark = 0x7F080591;
    public static final int miuix_appcompat_btn_inline_shrink_disable_dark = 0x7F080592;
    public static final int miuix_appcompat_btn_inline_shrink_disable_light = 0x7F080593;
    public static final int miuix_appcompat_btn_inline_shrink_light = 0x7F080594;
    public static final int miuix_appcompat_btn_inline_shrink_normal_dark = 0x7F080595;
    public static final int miuix_appcompat_btn_inline_shrink_normal_light = 0x7F080596;
    public static final int miuix_appcompat_btn_inline_shrink_pressed_dark = 0x7F080597;
    public static final int miuix_appcompat_btn_inline_shrink_pressed_light = 0x7F080598;
    /**
     * btn_radio_arrow (0x7F080599) and btn_radio_arrow_off (0x7F08059A) carry no theme suffix. The
     * matching on form appears as miuix_appcompat_default_btn_radio_arrow_on at 0x7F0805C1, a
     * separate field further down, not next to these two.
     */
    public static final int miuix_appcompat_btn_radio_arrow = 0x7F080599;
    public static final int miuix_appcompat_btn_radio_arrow_off = 0x7F08059A;
    public static final int miuix_appcompat_btn_radio_dark = 0x7F08059B;
    public static final int miuix_appcompat_btn_radio_light = 0x7F08059C;
    public static final int miuix_appcompat_btn_radio_off_disabled_dark = 0x7F08059D;
    public static final int miuix_appcompat_btn_radio_off_disabled_light = 0x7F08059E;
    public static final int miuix_appcompat_btn_radio_off_normal_dark = 0x7F08059F;
    public static final int miuix_appcompat_btn_radio_off_normal_light = 0x7F0805A0;
    public static final int miuix_appcompat_btn_radio_off_to_on_dark = 0x7F0805A1;
    public static final int miuix_appcompat_btn_radio_off_to_on_light = 0x7F0805A2;
    public static final int miuix_appcompat_btn_radio_on_dark = 0x7F0805A3;
    public static final int miuix_appcompat_btn_radio_on_disabled_dark = 0x7F0805A4;
    public static final int miuix_appcompat_btn_radio_on_disabled_light = 0x7F0805A5;
    public static final int miuix_appcompat_btn_radio_on_light = 0x7F0805A6;
    public static final int miuix_appcompat_btn_radio_on_normal_dark = 0x7F0805A7;
    public static final int miuix_appcompat_btn_radio_on_normal_light = 0x7F0805A8;
    public static final int miuix_appcompat_btn_radio_on_to_off_dark = 0x7F0805A9;
    public static final int miuix_appcompat_btn_radio_on_to_off_light = 0x7F0805AA;
    public static final int miuix_appcompat_btn_tiny_bg_dark = 0x7F0805AB;
    public static final int miuix_appcompat_btn_tiny_bg_dark_common = 0x7F0805AC;
    public static final int miuix_appcompat_btn_tiny_bg_dark_smooth = 0x7F0805AD;
    public static final int miuix_appcompat_btn_tiny_bg_light = 0x7F0805AE;
    public static final int miuix_appcompat_btn_tiny_bg_light_common = 0x7F0805AF;
    public static final int miuix_appcompat_btn_tiny_bg_light_smooth = 0x7F0805B0;
    public static final int miuix_appcompat_btn_tiny_fg_dark = 0x7F0805B1;
    public static final int miuix_appcompat_btn_tiny_fg_light = 0x7F0805B2;
    public static final int miuix_appcompat_btn_tiny_primary_bg_dark = 0x7F0805B3;
    public static final int miuix_appcompat_btn_tiny_primary_bg_dark_common = 0x7F0805B4;
    public static final int miuix_appcompat_btn_tiny_primary_bg_dark_smooth = 0x7F0805B5;
    public static final int miuix_appcompat_btn_tiny_primary_bg_light = 0x7F0805B6;
    public static final int miuix_appcompat_btn_tiny_primary_bg_light_common = 0x7F0805B7;
    public static final int miuix_appcompat_btn_tiny_primary_bg_light_smooth = 0x7F0805B8;
    public static final int miuix_appcompat_circle_closable_icon_dark = 0x7F0805B9;
    public static final int miuix_appcompat_circle_closable_icon_light = 0x7F0805BA;
    public static final int miuix_appcompat_coloured_btn_fg_dark = 0x7F0805BB;
    public static final int miuix_appcompat_coloured_btn_fg_light = 0x7F0805BC;
    public static final int miuix_appcompat_context_menu_separate_item_bg_dark = 0x7F0805BD;
    public static final int miuix_appcompat_context_menu_separate_item_bg_light = 0x7F0805BE;
    public static final int miuix_appcompat_default_btn_fg_dark = 0x7F0805BF;
    public static final int miuix_appcompat_default_btn_fg_light = 0x7F0805C0;
    public static final int miuix_appcompat_default_btn_radio_arrow_on = 0x7F0805C1;
    public static final int miuix_appcompat_default_ic_invisible_dark = 0x7F0805C2;
    public static final int miuix_appcompat_default_ic_invisible_light = 0x7F0805C3;
    public static final int miuix_appcompat_default_ic_visible_dark = 0x7F0805C4;
    public static final int miuix_appcompat_default_ic_visible_light = 0x7F0805C5;
    /**
     * default_seekbar_thumb follows the triple layout: unsuffixed 0x7F0805C6, then _dark
     * 0x7F0805C7 and _light 0x7F0805C8.
     */
    public static final int miuix_appcompat_default_seekbar_thumb = 0x7F0805C6;
    public static final int miuix_appcompat_default_seekbar_thumb_dark = 0x7F0805C7;
    public static final int miuix_appcompat_default_seekbar_thumb_light = 0x7F0805C8;
    public static final int miuix_appcompat_dialog_bg_dark = 0x7F0805C9;
    public static final int miuix_appcompat_dialog_bg_dark_common = 0x7F0805CA;
    public static final int miuix_appcompat_dialog_bg_dark_smooth = 0x7F0805CB;
    public static final int miuix_appcompat_dialog_bg_light = 0x7F0805CC;
    public static final int miuix_appcompat_dialog_bg_light_common = 0x7F0805CD;
    public static final int miuix_appcompat_dialog_bg_light_smooth = 0x7F0805CE;
    public static final int miuix_appcompat_dialog_default_btn_bg_dark = 0x7F0805CF;
    public static final int miuix_appcompat_dialog_default_btn_bg_dark_common = 0x7F0805D0;
    public static final int miuix_appcompat_dialog_default_btn_bg_dark_smooth = 0x7F0805D1;
    public static final int miuix_appcompat_dialog_default_btn_bg_light = 0x7F0805D2;
    public static final int miuix_appcompat_dialog_default_btn_bg_light_common = 0x7F0805D3;
    public static final int miuix_appcompat_dialog_default_btn_bg_light_smooth = 0x7F0805D4;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_dark = 0x7F0805D5;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_dark_common = 0x7F0805D6;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_dark_smooth = 0x7F0805D7;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_light = 0x7F0805D8;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_light_common = 0x7F0805D9;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_light_smooth = 0x7F0805DA;
    public static final int miuix_appcompat_dialog_list_menu_item_bg_dark = 0x7F0805DB;
    public static final int miuix_appcompat_dialog_list_menu_item_bg_light = 0x7F0805DC;
    /**
     * dialog_round_bg has only plain and _common forms per theme (0x7F0805DD to 0x7F0805E0), with
     * no _smooth form, unlike dialog_bg just above it. A caller that switches between _common and
     * _smooth by name has no _smooth target here.
     */
    public static final int miuix_appcompat_dialog_round_bg_dark = 0x7F0805DD;
    public static final int miuix_appcompat_dialog_round_bg_dark_common = 0x7F0805DE;
    public static final int miuix_appcompat_dialog_round_bg_light = 0x7F0805DF;
    public static final int miuix_appcompat_dialog_round_bg_light_common = 0x7F0805E0;
    public static final int miuix_appcompat_dialog_spinner_bg_dark = 0x7F0805E1;
    public static final int miuix_appcompat_dialog_spinner_bg_light = 0x7F0805E2;
    public static final int miuix_appcompat_dialog_title_bg_dark = 0x7F0805E3;
    public static final int miuix_appcompat_dialog_title_bg_light = 0x7F0805E4;
    public static final int miuix_appcompat_divider_line_dark = 0x7F0805E5;
    public static final int miuix_appcompat_divider_line_light = 0x7F0805E6;
    /**
     * The dropdown_indicator_down entries use the suffixes _n and _p as they stand, at 0x7F0805E8
     * and 0x7F0805E9, next to the unsuffixed 0x7F0805E7. None of the three has a theme suffix.
     */
    public static final int miuix_appcompat_dropdown_indicator_down = 0x7F0805E7;
    public static final int miuix_appcompat_dropdown_indicator_down_n = 0x7F0805E8;
    public static final int miuix_appcompat_dropdown_indicator_down_p = 0x7F0805E9;
    public static final int miuix_appcompat_dropdown_list_menu_item_bg_dark = 0x7F0805EA;
    public static final int miuix_appcompat_dropdown_list_menu_item_bg_light = 0x7F0805EB;
    public static final int miuix_appcompat_dropdown_listview_bg_dark = 0x7F0805EC;
    public static final int miuix_appcompat_dropdown_listview_bg_light = 0x7F0805ED;
    public static final int miuix_appcompat_edit_text_bg_dark = 0x7F0805EE;
    public static final int miuix_appcompat_edit_text_bg_dialog_dark = 0x7F0805EF;
    public static final int miuix_appcompat_edit_text_bg_dialog_light = 0x7F0805F0;
    public static final int miuix_appcompat_edit_text_bg_light = 0x7F0805F1;
    public static final int miuix_appcompat_edit_text_clear_btn_dark = 0x7F0805F2;
    public static final int miuix_appcompat_edit_text_clear_btn_light = 0x7F0805F3;
    public static final int miuix_appcompat_edit_text_clear_btn_on_dark = 0x7F0805F4;
    public static final int miuix_appcompat_edit_text_clear_btn_on_light = 0x7F0805F5;
    public static final int miuix_appcompat_edit_text_pure_bg_dark = 0x7F0805F6;
    public static final int miuix_appcompat_edit_text_pure_bg_light = 0x7F0805F7;
    public static final int miuix_appcompat_edit_text_search_bg_dark = 0x7F0805F8;
    public static final int miuix_appcompat_edit_text_search_bg_light = 0x7F0805F9;
    public static final int miuix_appcompat_edit_text_search_clear_btn_dark = 0x7F0805FA;
    public static final int miuix_appcompat_edit_text_search_clear_btn_light = 0x7F0805FB;
    public static final int miuix_appcompat_edit_text_search_clear_btn_on_dark = 0x7F0805FC;
    public static final int miuix_appcompat_edit_text_search_clear_btn_on_light = 0x7F0805FD;
    public static final int miuix_appcompat_edit_text_search_dark = 0x7F0805FE;
    public static final int miuix_appcompat_edit_text_search_light = 0x7F0805FF;
    public static final int miuix_appcompat_edit_text_search_normal_dark = 0x7F080600;
    public static final int miuix_appcompat_edit_text_search_normal_light = 0x7F080601;
    public static final int miuix_appcompat_edit_text_transparent_bg_dark = 0x7F080602;
    public static final int miuix_appcompat_edit_text_transparent_bg_light = 0x7F080603;
    public static final int miuix_appcompat_expander_close_dark = 0x7F080604;
    public static final int miuix_appcompat_expander_close_light = 0x7F080605;
    public static final int miuix_appcompat_expander_close_normal_dark = 0x7F080606;
    public static final int miuix_appcompat_expander_close_normal_light = 0x7F080607;
    public static final int miuix_appcompat_expander_close_pressed_dark = 0x7F080608;
    public static final int miuix_appcompat_expander_close_pressed_light = 0x7F080609;
    public static final int miuix_appcompat_expander_open_dark = 0x7F08060A;
    public static final int miuix_appcompat_expander_open_light = 0x7F08060B;
    public static final int miuix_appcompat_expander_open_normal_dark = 0x7F08060C;
    public static final int miuix_appcompat_expander_open_normal_light = 0x7F08060D;
    public static final int miuix_appcompat_expander_open_pressed_dark = 0x7F08060E;
    public static final int miuix_appcompat_expander_open_pressed_light = 0x7F08060F;
    public static final int miuix_appcompat_fab_empty_holder = 0x7F080610;
    public static final int miuix_appcompat_filter_sort_hover_bg = 0x7F080611;
    /**
     * The filter_sort_tab_view2 family is the longest themed group in the class, running from
     * 0x7F080612 to 0x7F08063D. Names stack a layer (bg or fg), an optional blur, a state (normal,
     * selected, hovered, hovered_activated, pressed), a theme and an optional _secondary. Each
     * combination is its own field, with no arithmetic path from one to another.
     */
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_dark = 0x7F080612;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_light = 0x7F080613;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_dark = 0x7F080614;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_light = 0x7F080615;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_dark = 0x7F080616;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_dark_secondary = 0x7F080617;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_light = 0x7F080618;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_light_secondary = 0x7F080619;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_normal_dark = 0x7F08061A;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_normal_dark_secondary = 0x7F08061B;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_normal_light = 0x7F08061C;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_normal_light_secondary = 0x7F08061D;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_selected_dark = 0x7F08061E;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_selected_dark_secondary = 0x7F08061F;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_selected_light = 0x7F080620;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_selected_light_secondary = 0x7F080621;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_dark = 0x7F080622;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_dark = 0x7F080623;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_light = 0x7F080624;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_dark = 0x7F080625;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_light = 0x7F080626;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_light = 0x7F080627;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_dark = 0x7F080628;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_light = 0x7F080629;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_dark = 0x7F08062A;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_dark_secondary = 0x7F08062B;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark = 0x7F08062C;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark_secondary = 0x7F08062D;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light = 0x7F08062E;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light_secondary = 0x7F08062F;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark = 0x7F080630;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark_secondary = 0x7F080631;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light = 0x7F080632;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light_secondary = 0x7F080633;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_light = 0x7F080634;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_normal_dark = 0x7F080635;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_normal_dark_secondary = 0x7F080636;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_normal_light = 0x7F080637;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_normal_light_secondary = 0x7F080638;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark = 0x7F080639;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark_secondary = 0x7F08063A;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light = 0x7F08063B;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light_secondary = 0x7F08063C;
    /**
     * This entry (0x7F08063D) has only a light _secondary form. No hover_normal dark field exists
     * in this class, so code that selects by theme has no dark counterpart to fall back on.
     */
    public static final int miuix_appcompat_filter_sort_tab_view2_hover_normal_light_secondary = 0x7F08063D;
    public static final int miuix_appcompat_filter_sort_tab_view_bg_dark = 0x7F08063E;
    public static final int miuix_appcompat_filter_sort_tab_view_bg_light = 0x7F08063F;
    public static final int miuix_appcompat_filter_sort_tab_view_bg_normal = 0x7F080640;
    public static final int miuix_appcompat_filter_sort_view2_bg_translucent = 0x7F080641;
    public static final int miuix_appcompat_filter_sort_view_bg_dark = 0x7F080642;
    public static final int miuix_appcompat_filter_sort_view_bg_light = 0x7F080643;
    public static final int miuix_appcompat_floating_action_bar_split_bg_dark = 0x7F080644;
    public static final int miuix_appcompat_floating_action_bar_split_bg_expanded_dark = 0x7F080645;
    public static final int miuix_appcompat_floating_action_bar_split_bg_expanded_light = 0x7F080646;
    public static final int miuix_appcompat_floating_action_bar_split_bg_light = 0x7F080647;
    public static final int miuix_appcompat_floating_action_mode_bg_dark = 0x7F080648;
    public static final int miuix_appcompat_floating_action_mode_bg_light = 0x7F080649;
    public static final int miuix_appcompat_floating_list_menu_bg_dark = 0x7F08064A;
    public static final int miuix_appcompat_floating_list_menu_bg_light = 0x7F08064B;
    /**
     * floating_suspend_menu_bg has only a _dark form at 0x7F08064C. The next field is the
     * unrelated floating_window_bg_dark at 0x7F08064D.
     */
    public static final int miuix_appcompat_floating_suspend_menu_bg_dark = 0x7F08064C;
    public static final int miuix_appcompat_floating_window_bg_dark = 0x7F08064D;
    public static final int miuix_appcompat_floating_window_bg_light = 0x7F08064E;
    public static final int miuix_appcompat_group_buttons_divider = 0x7F08064F;
    public static final int miuix_appcompat_hyper_progress_seekbar_bg_dark = 0x7F080650;
    public static final int miuix_appcompat_hyper_progress_seekbar_bg_light = 0x7F080651;
    public static final int miuix_appcompat_hyper_progress_seekbar_dark = 0x7F080652;
    public static final int miuix_appcompat_hyper_progress_seekbar_light = 0x7F080653;
    public static final int miuix_appcompat_ic_edit_text_search_dark = 0x7F080654;
    /**
     * The ic_edit_text_search names are not symmetric. Dark has a plain form (0x7F080654) and
     * _dark_with_padding (0x7F080655). Light has a plain form (0x7F080656), and the padded
     * counterpart is the unsuffixed _with_padding (0x7F080657), not a _light_with_padding name.
     */
    public static final int miuix_appcompat_ic_edit_text_search_dark_with_padding = 0x7F080655;
    public static final int miuix_appcompat_ic_edit_text_search_light = 0x7F080656;
    public static final int miuix_appcompat_ic_edit_text_search_with_padding = 0x7F080657;
    public static final int miuix_appcompat_ic_message_view_arrow_default_dark = 0x7F080658;
    public static final int miuix_appcompat_ic_message_view_arrow_default_light = 0x7F080659;
    public static final int miuix_appcompat_ic_message_view_arrow_error_dark = 0x7F08065A;
    public static final int miuix_appcompat_ic_message_view_arrow_error_light = 0x7F08065B;
    /**
     * The guide arrow has an unsuffixed name (0x7F08065C) and a _light form (0x7F08065D) but no
     * _dark form. Its sibling arrows (default, error, warning) come as dark/light pairs.
     */
    public static final int miuix_appcompat_ic_message_view_arrow_guide = 0x7F08065C;
    public static final int miuix_appcompat_ic_message_view_arrow_guide_light = 0x7F08065D;
    public static final int miuix_appcompat_ic_message_view_arrow_warning_dark = 0x7F08065E;
    public static final int miuix_appcompat_ic_message_view_arrow_warning_light = 0x7F08065F;
    public static final int miuix_appcompat_ic_message_view_close_default_dark = 0x7F080660;
    public static final int miuix_appcompat_ic_message_view_close_default_light = 0x7F080661;
    public static final int miuix_appcompat_ic_message_view_close_error_dark = 0x7F080662;
    public static final int miuix_appcompat_ic_message_view_close_error_light = 0x7F080663;
    public static final int miuix_appcompat_ic_message_view_close_guide_dark = 0x7F080664;
    public static final int miuix_appcompat_ic_message_view_close_guide_light = 0x7F080665;
    public static final int miuix_appcompat_ic_message_view_close_warning_dark = 0x7F080666;
    public static final int miuix_appcompat_ic_message_view_close_warning_light = 0x7F080667;
    public static final int miuix_appcompat_ic_visibility_selector_dark = 0x7F080668;
    public static final int miuix_appcompat_ic_visibility_selector_light = 0x7F080669;
    public static final int miuix_appcompat_icon_favorite_dark = 0x7F08066A;
    public static final int miuix_appcompat_icon_favorite_light = 0x7F08066B;
    public static final int miuix_appcompat_icon_settings_dark = 0x7F08066C;
    public static final int miuix_appcompat_icon_settings_light = 0x7F08066D;
    public static final int miuix_appcompat_immersion_item_bg_dark = 0x7F08066E;
    public static final int miuix_appcompat_immersion_item_bg_light = 0x7F08066F;
    public static final int miuix_appcompat_immersion_window_bg_dark = 0x7F080670;
    public static final int miuix_appcompat_immersion_window_bg_light = 0x7F080671;
    public static final int miuix_appcompat_immersion_window_fg_dark = 0x7F080672;
    public static final int miuix_appcompat_immersion_window_fg_light = 0x7F080673;
    public static final int miuix_appcompat_intent_arrow_right = 0x7F080674;
    public static final int miuix_appcompat_item_press_effect_fg_dark = 0x7F080675;
    public static final int miuix_appcompat_item_press_effect_fg_light = 0x7F080676;
    public static final int miuix_appcompat_list_item_bg_dark = 0x7F080677;
    public static final int miuix_appcompat_list_item_bg_dialog_dark = 0x7F080678;
    public static final int miuix_appcompat_list_item_bg_dialog_light = 0x7F080679;
    /**
     * The dropdown_popup list item names split by position (first, last, middle, single) as well
     * as theme, plus plain dark and light forms. In listing order the plain _light entry
     * (0x7F08067F) falls between last_light and middle_dark.
     */
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_dark = 0x7F08067A;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_first_dark = 0x7F08067B;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_first_light = 0x7F08067C;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_last_dark = 0x7F08067D;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_last_light = 0x7F08067E;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_light = 0x7F08067F;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_middle_dark = 0x7F080680;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_middle_light = 0x7F080681;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_single_dark = 0x7F080682;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_single_light = 0x7F080683;
    public static final int miuix_appcompat_list_item_bg_light = 0x7F080684;
    public static final int miuix_appcompat_list_item_bg_multichoice_dark = 0x7F080685;
    public static final int miuix_appcompat_list_item_bg_multichoice_light = 0x7F080686;
    public static final int miuix_appcompat_list_item_bg_normal_dark = 0x7F080687;
    public static final int miuix_appcompat_list_item_bg_normal_light = 0x7F080688;
    public static final int miuix_appcompat_list_item_bg_pressed_dark = 0x7F080689;
    public static final int miuix_appcompat_list_item_bg_pressed_light = 0x7F08068A;
    public static final int miuix_appcompat_list_item_bg_selected_dark = 0x7F08068B;
    public static final int miuix_appcompat_list_item_bg_selected_light = 0x7F08068C;
    public static final int miuix_appcompat_list_item_fg_dropdown_popup_dark = 0x7F08068D;
    public static final int miuix_appcompat_list_item_fg_dropdown_popup_light = 0x7F08068E;
    public static final int miuix_appcompat_list_item_fg_multichoice_dark = 0x7F08068F;
    public static final int miuix_appcompat_list_item_fg_multichoice_light = 0x7F080690;
    public static final int miuix_appcompat_list_item_multichoice_press_effect_fg_dark = 0x7F080691;
    public static final int miuix_appcompat_list_item_multichoice_press_effect_fg_light = 0x7F080692;
    public static final int miuix_appcompat_list_menu_bg_dark = 0x7F080693;
    public static final int miuix_appcompat_list_menu_bg_light = 0x7F080694;
    public static final int miuix_appcompat_list_popup_first_item_bg_normal_dark = 0x7F080695;
    public static final int miuix_appcompat_list_popup_first_item_bg_normal_light = 0x7F080696;
    public static final int miuix_appcompat_list_popup_first_item_bg_pressed_dark = 0x7F080697;
    public static final int miuix_appcompat_list_popup_first_item_bg_pressed_light = 0x7F080698;
    public static final int miuix_appcompat_list_popup_item_bg_dark = 0x7F080699;
    public static final int miuix_appcompat_list_popup_item_bg_light = 0x7F08069A;
    public static final int miuix_appcompat_list_popup_last_item_bg_normal_dark = 0x7F08069B;
    public static final int miuix_appcompat_list_popup_last_item_bg_normal_light = 0x7F08069C;
    public static final int miuix_appcompat_list_popup_last_item_bg_pressed_dark = 0x7F08069D;
    public static final int miuix_appcompat_list_popup_last_item_bg_pressed_light = 0x7F08069E;
    public static final int miuix_appcompat_list_popup_middle_item_bg_normal_dark = 0x7F08069F;
    public static final int miuix_appcompat_list_popup_middle_item_bg_normal_light = 0x7F0806A0;
    public static final int miuix_appcompat_list_popup_middle_item_bg_pressed_dark = 0x7F0806A1;
    public static final int miuix_appcompat_list_popup_middle_item_bg_pressed_light = 0x7F0806A2;
    public static final int miuix_appcompat_list_popup_single_item_bg_normal_dark = 0x7F0806A3;
    public static final int miuix_appcompat_list_popup_single_item_bg_normal_light = 0x7F0806A4;
    public static final int miuix_appcompat_list_popup_single_item_bg_pressed_dark = 0x7F0806A5;
    public static final int miuix_appcompat_list_popup_single_item_bg_pressed_light = 0x7F0806A6;
    /**
     * All nine list_small_item fields, 0x7F0806A7 through 0x7F0806AF, carry only a _light suffix.
     * No dark forms of them are declared here.
     */
    public static final int miuix_appcompat_list_small_item_bg_light = 0x7F0806A7;
    public static final int miuix_appcompat_list_small_item_first_bg_normal_light = 0x7F0806A8;
    public static final int miuix_appcompat_list_small_item_first_bg_pressed_light = 0x7F0806A9;
    public static final int miuix_appcompat_list_small_item_last_bg_normal_light = 0x7F0806AA;
    public static final int miuix_appcompat_list_small_item_last_bg_pressed_light = 0x7F0806AB;
    public static final int miuix_appcompat_list_small_item_middle_bg_normal_light = 0x7F0806AC;
    public static final int miuix_appcompat_list_small_item_middle_bg_pressed_light = 0x7F0806AD;
    public static final int miuix_appcompat_list_small_item_single_bg_normal_light = 0x7F0806AE;
    public static final int miuix_appcompat_list_small_item_single_bg_pressed_light = 0x7F0806AF;
    public static final int miuix_appcompat_list_view_item_group_header_bg_dark = 0x7F0806B0;
    public static final int miuix_appcompat_list_view_item_group_header_bg_light = 0x7F0806B1;
    public static final int miuix_appcompat_message_view_bg_default_dark = 0x7F0806B2;
    public static final int miuix_appcompat_message_view_bg_default_light = 0x7F0806B3;
    public static final int miuix_appcompat_message_view_bg_error_dark = 0x7F0806B4;
    public static final int miuix_appcompat_message_view_bg_error_light = 0x7F0806B5;
    public static final int miuix_appcompat_message_view_bg_guide_dark = 0x7F0806B6;
    public static final int miuix_appcompat_message_view_bg_guide_light = 0x7F0806B7;
    public static final int miuix_appcompat_message_view_bg_warning_dark = 0x7F0806B8;
    public static final int miuix_appcompat_message_view_bg_warning_light = 0x7F0806B9;
    public static final int miuix_appcompat_navigation_rearrange_icon = 0x7F0806BA;
    public static final int miuix_appcompat_number_picker_bg = 0x7F0806BB;
    public static final int miuix_appcompat_number_picker_bg_dark = 0x7F0806BC;
    public static final int miuix_appcompat_number_picker_bg_normal = 0x7F0806BD;
    public static final int miuix_appcompat_number_picker_bg_normal_dark = 0x7F0806BE;
    public static final int miuix_appcompat_number_picker_big_bg = 0x7F0806BF;
    public static final int miuix_appcompat_number_picker_big_bg_dark = 0x7F0806C0;
    public static final int miuix_appcompat_number_picker_big_bg_normal = 0x7F0806C1;
    public static final int miuix_appcompat_number_picker_big_bg_normal_dark = 0x7F0806C2;
    public static final int miuix_appcompat_pairing_dialog_closable_icon = 0x7F0806C3;
    /**
     * The four popup_mask fields take consecutive IDs 0x7F0806C4 to 0x7F0806C7. The digit in each
     * name is not an offset into that range, and mask_1 is not ID 1.
     */
    public static final int miuix_appcompat_popup_mask_1 = 0x7F0806C4;
    public static final int miuix_appcompat_popup_mask_2 = 0x7F0806C5;
    public static final int miuix_appcompat_popup_mask_3 = 0x7F0806C6;
    public static final int miuix_appcompat_popup_mask_4 = 0x7F0806C7;
    public static final int miuix_appcompat_progressbar_horizontal_bg_dark = 0x7F0806C8;
    public static final int miuix_appcompat_progressbar_horizontal_bg_light = 0x7F0806C9;
    public static final int miuix_appcompat_progressbar_horizontal_dark = 0x7F0806CA;
    public static final int miuix_appcompat_progressbar_horizontal_light = 0x7F0806CB;
    public static final int miuix_appcompat_progressbar_horizontal_primary_dark = 0x7F0806CC;
    public static final int miuix_appcompat_progressbar_horizontal_primary_light = 0x7F0806CD;
    public static final int miuix_appcompat_progressbar_indeterminate_bg_dark = 0x7F0806CE;
    public static final int miuix_appcompat_progressbar_indeterminate_bg_light = 0x7F0806CF;
    public static final int miuix_appcompat_progressbar_indeterminate_circle_dark = 0x7F0806D0;
    public static final int miuix_appcompat_progressbar_indeterminate_circle_light = 0x7F0806D1;
    public static final int miuix_appcompat_progressbar_indeterminate_dark = 0x7F0806D2;
    public static final int miuix_appcompat_progressbar_indeterminate_light = 0x7F0806D3;
    public static final int miuix_appcompat_ratingbar = 0x7F0806D4;
    public static final int miuix_appcompat_ratingbar_indicator = 0x7F0806D5;
    public static final int miuix_appcompat_ratingbar_indicator_large = 0x7F0806D6;
    public static final int miuix_appcompat_ratingbar_indicator_small = 0x7F0806D7;
    public static final int miuix_appcompat_ratingbar_star_large_off = 0x7F0806D8;
    public static final int miuix_appcompat_ratingbar_star_large_on = 0x7F0806D9;
    public static final int miuix_appcompat_ratingbar_star_off = 0x7F0806DA;
    public static final int miuix_appcompat_ratingbar_star_on = 0x7F0806DB;
    public static final int miuix_appcompat_ratingbar_star_small_off = 0x7F0806DC;
    public static final int miuix_appcompat_ratingbar_star_small_on = 0x7F0806DD;
    /**
     * The _anim variants sit next to their static forms: dark 0x7F0806DE, dark_anim 0x7F0806DF,
     * light 0x7F0806E0, light_anim 0x7F0806E1.
     */
    public static final int miuix_appcompat_scrollbar_thumb_vertical_dark = 0x7F0806DE;
    public static final int miuix_appcompat_scrollbar_thumb_vertical_dark_anim = 0x7F0806DF;
    public static final int miuix_appcompat_scrollbar_thumb_vertical_light = 0x7F0806E0;
    public static final int miuix_appcompat_scrollbar_thumb_vertical_light_anim = 0x7F0806E1;
    public static final int miuix_appcompat_search_mode_bg_dark = 0x7F0806E2;
    public static final int miuix_appcompat_search_mode_bg_light = 0x7F0806E3;
    public static final int miuix_appcompat_search_mode_edit_text_bg_dark = 0x7F0806E4;
    public static final int miuix_appcompat_search_mode_edit_text_bg_light = 0x7F0806E5;
    public static final int miuix_appcompat_search_mode_input_bg_dark = 0x7F0806E6;
    public static final int miuix_appcompat_search_mode_input_bg_light = 0x7F0806E7;
    public static final int miuix_appcompat_search_mode_trans_bg = 0x7F0806E8;
    public static final int miuix_appcompat_secondary_menu_header_arrow_right = 0x7F0806E9;
    public static final int miuix_appcompat_seekbar_progress_bg_custom_dark = 0x7F0806EA;
    public static final int miuix_appcompat_seekbar_progress_bg_custom_light = 0x7F0806EB;
    public static final int miuix_appcompat_seekbar_progress_bg_dark = 0x7F0806EC;
    public static final int miuix_appcompat_seekbar_progress_bg_light = 0x7F0806ED;
    public static final int miuix_appcompat_seekbar_progress_custom_dark = 0x7F0806EE;
    public static final int miuix_appcompat_seekbar_progress_custom_light = 0x7F0806EF;
    public static final int miuix_appcompat_seekbar_progress_dark = 0x7F0806F0;
    public static final int miuix_appcompat_seekbar_progress_light = 0x7F0806F1;
    public static final int miuix_appcompat_settings_window_bg_dark = 0x7F0806F2;
    public static final int miuix_appcompat_settings_window_bg_light = 0x7F0806F3;
    public static final int miuix_appcompat_sliding_btn_bar_off_dark = 0x7F0806F4;
    public static final int miuix_appcompat_sliding_btn_bar_off_light = 0x7F0806F5;
    public static final int miuix_appcompat_sliding_btn_bar_on_dark = 0x7F0806F6;
    public static final int miuix_appcompat_sliding_btn_bar_on_light = 0x7F0806F7;
    public static final int miuix_appcompat_sliding_btn_bg_dark = 0x7F0806F8;
    public static final int miuix_appcompat_sliding_btn_bg_light = 0x7F0806F9;
    public static final int miuix_appcompat_sliding_btn_frame_dark = 0x7F0806FA;
    public static final int miuix_appcompat_sliding_btn_frame_light = 0x7F0806FB;
    public static final int miuix_appcompat_sliding_btn_slider_off_dark = 0x7F0806FC;
    public static final int miuix_appcompat_sliding_btn_slider_off_disable_dark = 0x7F0806FD;
    public static final int miuix_appcompat_sliding_btn_slider_off_disable_light = 0x7F0806FE;
    public static final int miuix_appcompat_sliding_btn_slider_off_light = 0x7F0806FF;
    public static final int miuix_appcompat_sliding_btn_slider_off_normal_dark = 0x7F080700;
    public static final int miuix_appcompat_sliding_btn_slider_off_normal_light = 0x7F080701;
    public static final int miuix_appcompat_sliding_btn_slider_off_pressed_dark = 0x7F080702;
    public static final int miuix_appcompat_sliding_btn_slider_off_pressed_light = 0x7F080703;
    public static final int miuix_appcompat_sliding_btn_slider_on_dark = 0x7F080704;
    public static final int miuix_appcompat_sliding_btn_slider_on_disable_dark = 0x7F080705;
    public static final int miuix_appcompat_sliding_btn_slider_on_disable_light = 0x7F080706;
    public static final int miuix_appcompat_sliding_btn_slider_on_light = 0x7F080707;
    public static final int miuix_appcompat_sliding_btn_slider_on_normal_dark = 0x7F080708;
    public static final int miuix_appcompat_sliding_btn_slider_on_normal_light = 0x7F080709;
    public static final int miuix_appcompat_sliding_btn_slider_on_pressed_dark = 0x7F08070A;
    public static final int miuix_appcompat_sliding_btn_slider_on_pressed_light = 0x7F08070B;
    /**
     * slider_shadow (0x7F08070C) has no theme suffix, and slider_stroke_light (0x7F08070D) has
     * only a light form. The on/off slider states above them come in dark and light pairs.
     */
    public static final int miuix_appcompat_sliding_btn_slider_shadow = 0x7F08070C;
    public static final int miuix_appcompat_sliding_btn_slider_stroke_light = 0x7F08070D;
    public static final int miuix_appcompat_spinner_bg = 0x7F08070E;
    public static final int miuix_appcompat_spinner_bg_dark = 0x7F08070F;
    public static final int miuix_appcompat_spinner_fg_dark = 0x7F080710;
    public static final int miuix_appcompat_spinner_fg_light = 0x7F080711;
    public static final int miuix_appcompat_spinner_popup_item_bg_dark = 0x7F080712;
    public static final int miuix_appcompat_spinner_popup_item_bg_light = 0x7F080713;
    /**
     * Each theme of suspend_menu_bg has a plain form and a _with_border form, so dark is
     * 0x7F080714 and 0x7F080715 and light is 0x7F080716 and 0x7F080717.
     */
    public static final int miuix_appcompat_suspend_menu_bg_dark = 0x7F080714;
    public static final int miuix_appcompat_suspend_menu_bg_dark_with_border = 0x7F080715;
    public static final int miuix_appcompat_suspend_menu_bg_light = 0x7F080716;
    public static final int miuix_appcompat_suspend_menu_bg_light_with_border = 0x7F080717;
    public static final int miuix_appcompat_text_cursor_dark = 0x7F080718;
    public static final int miuix_appcompat_text_cursor_light = 0x7F080719;
    public static final int miuix_appcompat_text_select_handle_left_dark = 0x7F08071A;
    public static final int miuix_appcompat_text_select_handle_left_light = 0x7F08071B;
    /**
     * This field (0x7F08071C) is separate from abc_text_select_handle_left_mtrl (0x7F0800C8), even
     * though the names overlap. Each handle position here has _dark, _light and _mtrl_alpha forms
     * in that order.
     */
    public static final int miuix_appcompat_text_select_handle_left_mtrl_alpha = 0x7F08071C;
    public static final int miuix_appcompat_text_select_handle_middle_dark = 0x7F08071D;
    public static final int miuix_appcompat_text_select_handle_middle_light = 0x7F08071E;
    public static final int miuix_appcompat_text_select_handle_middle_mtrl_alpha = 0x7F08071F;
    public static final int miuix_appcompat_text_select_handle_right_dark = 0x7F080720;
    public static final int miuix_appcompat_text_select_handle_right_light = 0x7F080721;
    public static final int miuix_appcompat_text_select_handle_right_mtrl_alpha = 0x7F080722;
    /**
     * The miuix_appcompat_window_bg entry is an unsuffixed base at 0x7F080723. It is followed by
     * the plain, _navigation and _secondary forms per theme, up to 0x7F080729.
     */
    public static final int miuix_appcompat_window_bg = 0x7F080723;
    public static final int miuix_appcompat_window_bg_dark = 0x7F080724;
    public static final int miuix_appcompat_window_bg_light = 0x7F080725;
    public static final int miuix_appcompat_window_bg_navigation_dark = 0x7F080726;
    public static final int miuix_appcompat_window_bg_navigation_light = 0x7F080727;
    public static final int miuix_appcompat_window_bg_secondary_dark = 0x7F080728;
    public static final int miuix_appcompat_window_bg_secondary_light = 0x7F080729;
    public static final int miuix_appcompat_window_content_mask_navigation = 0x7F08072A;
    public static final int miuix_appcompat_window_content_mask_oled = 0x7F08072B;
    public static final int miuix_appcompat_window_dialog_bg_dark = 0x7F08072C;
    public static final int miuix_appcompat_window_dialog_bg_light = 0x7F08072D;
    public static final int miuix_appcompat_window_search_mask = 0x7F08072E;
    public static final int miuix_appcompat_window_search_mask_navigation = 0x7F08072F;
    /**
     * The dense run continues here. The 68 fields from this one to
     * miuix_preference_seekbar_item_bg_normal take 0x7F080730 through 0x7F080773 (0x773 - 0x730 =
     * 0x43 = 67, plus one).
     */
    public static final int miuix_default_card_drawable_press_fg_dark = 0x7F080730;
    public static final int miuix_default_card_drawable_press_fg_light = 0x7F080731;
    public static final int miuix_default_card_drawable_press_top_radius_fg = 0x7F080732;
    public static final int miuix_default_card_fg_dark = 0x7F080733;
    public static final int miuix_default_card_fg_light = 0x7F080734;
    public static final int miuix_hyper_material_card_group_background_dark = 0x7F080735;
    public static final int miuix_hyper_material_card_group_background_light = 0x7F080736;
    public static final int miuix_hyper_progressbar_light_head = 0x7F080737;
    public static final int miuix_ic_omit = 0x7F080738;
    public static final int miuix_ic_omit_selected = 0x7F080739;
    public static final int miuix_ic_preference_connected_bg = 0x7F08073A;
    public static final int miuix_ic_preference_disconnected_bg = 0x7F08073B;
    public static final int miuix_main_preference_item_background = 0x7F08073C;
    public static final int miuix_popup_window_list_item_fg = 0x7F08073D;
    public static final int miuix_preference_app_layout_background = 0x7F08073E;
    /**
     * The preference radio arrow has seven fields. dark, light and off are followed by on_dark and
     * on_light, each with a _static form, at 0x7F08073F through 0x7F080745.
     */
    public static final int miuix_preference_btn_radio_arrow_dark = 0x7F08073F;
    public static final int miuix_preference_btn_radio_arrow_light = 0x7F080740;
    public static final int miuix_preference_btn_radio_arrow_off = 0x7F080741;
    public static final int miuix_preference_btn_radio_arrow_on_dark = 0x7F080742;
    public static final int miuix_preference_btn_radio_arrow_on_dark_static = 0x7F080743;
    public static final int miuix_preference_btn_radio_arrow_on_light = 0x7F080744;
    public static final int miuix_preference_btn_radio_arrow_on_light_static = 0x7F080745;
    public static final int miuix_preference_card_group_background_dark = 0x7F080746;
    public static final int miuix_preference_card_group_background_light = 0x7F080747;
    public static final int miuix_preference_card_page_background_dark = 0x7F080748;
    public static final int miuix_preference_card_page_background_light = 0x7F080749;
    public static final int miuix_preference_category_background = 0x7F08074A;
    public static final int miuix_preference_category_background_dark = 0x7F08074B;
    public static final int miuix_preference_category_background_dark_selector = 0x7F08074C;
    public static final int miuix_preference_category_background_light = 0x7F08074D;
    public static final int miuix_preference_category_background_light_selector = 0x7F08074E;
    /**
     * The category_bg names split by position (first, plain), by whether the entry has a title
     * (_no_title) and by theme. That gives eight IDs from 0x7F08074F to 0x7F080756, besides the
     * category_background fields just above.
     */
    public static final int miuix_preference_category_bg_dark = 0x7F08074F;
    public static final int miuix_preference_category_bg_first_dark = 0x7F080750;
    public static final int miuix_preference_category_bg_first_light = 0x7F080751;
    public static final int miuix_preference_category_bg_first_no_title_dark = 0x7F080752;
    public static final int miuix_preference_category_bg_first_no_title_light = 0x7F080753;
    public static final int miuix_preference_category_bg_light = 0x7F080754;
    public static final int miuix_preference_category_bg_no_title_dark = 0x7F080755;
    public static final int miuix_preference_category_bg_no_title_light = 0x7F080756;
    public static final int miuix_preference_comment_background = 0x7F080757;
    public static final int miuix_preference_divider_background = 0x7F080758;
    public static final int miuix_preference_first_last_divider_line_dark = 0x7F080759;
    public static final int miuix_preference_first_last_divider_line_light = 0x7F08075A;
    public static final int miuix_preference_gallery_background = 0x7F08075B;
    public static final int miuix_preference_ic_bg_connect = 0x7F08075C;
    public static final int miuix_preference_ic_connecting_translation = 0x7F08075D;
    public static final int miuix_preference_ic_detail_connected = 0x7F08075E;
    public static final int miuix_preference_ic_detail_disconnected_dark = 0x7F08075F;
    public static final int miuix_preference_ic_detail_disconnected_light = 0x7F080760;
    public static final int miuix_preference_item_background_dark = 0x7F080761;
    public static final int miuix_preference_item_background_light = 0x7F080762;
    public static final int miuix_preference_item_bg_normal = 0x7F080763;
    public static final int miuix_preference_item_foreground_dark = 0x7F080764;
    public static final int miuix_preference_item_foreground_light = 0x7F080765;
    public static final int miuix_preference_item_radio_background_dark = 0x7F080766;
    public static final int miuix_preference_item_radio_background_light = 0x7F080767;
    public static final int miuix_preference_item_radio_two_state_background = 0x7F080768;
    public static final int miuix_preference_item_radio_two_state_bg = 0x7F080769;
    public static final int miuix_preference_item_seekbar_background = 0x7F08076A;
    /**
     * navigation_item_background (0x7F08076B) and navigation_item_bg (0x7F08076C) are two names
     * with two IDs. So are the _fg_ and _foreground_ pairs that follow (0x7F08076D to 0x7F080770).
     * Swapping one name for its look-alike changes the resource.
     */
    public static final int miuix_preference_navigation_item_background = 0x7F08076B;
    public static final int miuix_preference_navigation_item_bg = 0x7F08076C;
    public static final int miuix_preference_navigation_item_fg_dark = 0x7F08076D;
    public static final int miuix_preference_navigation_item_fg_light = 0x7F08076E;
    public static final int miuix_preference_navigation_item_foreground_dark = 0x7F08076F;
    public static final int miuix_preference_navigation_item_foreground_light = 0x7F080770;
    public static final int miuix_preference_radio_item_bg_normal = 0x7F080771;
    public static final int miuix_preference_seekbar_item_bg = 0x7F080772;
    /**
     * This is the last literal before the three blank finals. The next literal field,
     * miuix_recyclerview_card_background_dark, is 0x7F080777, and the static block assigns the
     * values in between, 0x7F080774 to 0x7F080776, to the three fields below.
     */
    public static final int miuix_preference_seekbar_item_bg_normal = 0x7F080773;
    /**
     * A blank final with no initializer. It must be assigned exactly once in the static block, or
     * the class will not compile. Because its value isn't a constant expression, javac does not
     * inline it into callers, and the name can't be used in a switch case label or an annotation
     * value. Reading it from another class first runs this class's static initialization.
     */
    public static final int miuix_preference_single_choice_background;
    public static final int miuix_preference_single_choice_foregorund_dark;
    public static final int miuix_preference_single_choice_foregorund_light;
    /**
     * Literal IDs resume at 0x7F080777. The 13 fields through
     * miuix_sbl_tracking_progress_ellipse_bg cover 0x7F080777 to 0x7F080783 in steps of one.
     */
    public static final int miuix_recyclerview_card_background_dark = 0x7F080777;
    public static final int miuix_recyclerview_card_background_light = 0x7F080778;
    public static final int miuix_recyclerview_card_item_press_fg_dark = 0x7F080779;
    public static final int miuix_recyclerview_card_item_press_fg_light = 0x7F08077A;
    public static final int miuix_sbl_loading_progress_bg_light = 0x7F08077B;
    public static final int miuix_sbl_loading_progress_circle_light = 0x7F08077C;
    public static final int miuix_sbl_loading_progress_circle_light_svg = 0x7F08077D;
    /**
     * The locked indicator splits into body and header, each with blue and gray forms as named, at
     * 0x7F08077E through 0x7F080781. The color words are part of the names, not a theme suffix.
     */
    public static final int miuix_sbl_simple_indicator_locked_body_blue = 0x7F08077E;
    public static final int miuix_sbl_simple_indicator_locked_body_gray = 0x7F08077F;
    public static final int miuix_sbl_simple_indicator_locked_header_blue = 0x7F080780;
    public static final int miuix_sbl_simple_indicator_locked_header_gray = 0x7F080781;
    public static final int miuix_sbl_tracking_progress_circle_bg = 0x7F080782;
    public static final int miuix_sbl_tracking_progress_ellipse_bg = 0x7F080783;
    /**
     * These two blank finals take the two values right after
     * miuix_sbl_tracking_progress_ellipse_bg (0x7F080783) and are assigned in the static block.
     * Like the three above, they are not compile-time constants, so they can't be used as switch
     * labels, and reading them goes through class initialization rather than an inlined literal.
     */
    public static final int miuix_stretchable_widget_state_collapse;
    public static final int miuix_stretchable_widget_state_expand;
    /**
     * The notification fields start at 0x7F0807A9. The first eight, through
     * notification_icon_background, are consecutive up to 0x7F0807B0. Then 0x7F0807B1 and
     * 0x7F0807B2 are skipped, and notification_template_icon_bg takes 0x7F0807B3.
     */
    public static final int notification_action_background = 0x7F0807A9;
    public static final int notification_bg = 0x7F0807AA;
    public static final int notification_bg_low = 0x7F0807AB;
    public static final int notification_bg_low_normal = 0x7F0807AC;
    public static final int notification_bg_low_pressed = 0x7F0807AD;
    public static final int notification_bg_normal = 0x7F0807AE;
    public static final int notification_bg_normal_pressed = 0x7F0807AF;
    public static final int notification_icon_background = 0x7F0807B0;
    public static final int notification_template_icon_bg = 0x7F0807B3;
    public static final int notification_template_icon_low_bg = 0x7F0807B4;
    public static final int notification_tile_bg = 0x7F0807B5;
    public static final int notify_panel_notification_icon_bg = 0x7F0807B6;
    /**
     * Wide gaps separate the last few fields: 0x7F0807B6 above, then 0x7F0807E2 here, then
     * 0x7F0807E5 for preference_list_divider_material. The values in between have no field in this
     * class.
     */
    public static final int popup_menu_divider_line = 0x7F0807E2;
    public static final int preference_list_divider_material = 0x7F0807E5;
    /**
     * The tooltip_frame pair takes 0x7F080896 and 0x7F080897, one apart, after a jump from
     * 0x7F0807E5.
     */
    public static final int tooltip_frame_dark = 0x7F080896;
    public static final int tooltip_frame_light = 0x7F080897;
    /**
     * The word_photo_bg pair holds the highest IDs in the class, 0x7F0808BF and 0x7F0808C0. Those
     * values are still below 0x7F090000, so they keep the shared 0x7F08 high half.
     */
    public static final int word_photo_bg_dark = 0x7F0808BF;
    public static final int word_photo_bg_light = 0x7F0808C0;

    static {
        // These assignments run once, when the class is first initialized, and give the three
        // single_choice fields 0x7F080774, 0x7F080775 and 0x7F080776. That fills the exact gap
        // between 0x7F080773 and 0x7F080777, keeping the preference run free of holes. Each blank
        // final must be assigned here exactly once, since a second assignment or a missing one
        // fails compilation.
        miuix_preference_single_choice_background = 0x7F080774;
        miuix_preference_single_choice_foregorund_dark = 0x7F080775;
        miuix_preference_single_choice_foregorund_light = 0x7F080776;
        // The stretchable_widget fields get 0x7F080784 and 0x7F080785, continuing from 0x7F080783.
        // With them, the values from 0x7F080730 to 0x7F080785 are all held by some field. The next
        // declared value is 0x7F0807A9.
        miuix_stretchable_widget_state_collapse = 0x7F080784;
        miuix_stretchable_widget_state_expand = 0x7F080785;
    }

    /**
     * The only constructor is private and empty, so code outside the class can't create an
     * instance without reflection. The class is used solely through its static fields.
     */
    private R$drawable() {}
}
