/*
 * Holds 926 public int constants that name drawable resources by number, for code in the
 * miuix.appcompat package and any code that imports it. Each field is a compile-time constant, so
 * a caller that reads one gets the literal number built into its own class file rather than a
 * lookup at run time. The values only carry meaning when handed to Android resource APIs, such as
 * Resources.getDrawable(int), which resolve the number against the app's packaged resource table.
 * The class keeps no state and offers no methods, and its private constructor means nothing can
 * create an instance.
 */
package miuix.appcompat;

/**
 * The class is final and only static fields are declared, so it works purely as a namespace;
 * subclassing or instantiating it would add nothing, and the language rejects the first while the
 * private constructor below blocks the second.
 */
public final class R$drawable {
    /**
     * Every value in this class starts with 0x7f08 and differs only in its low 16 bits; in
     * Android's packed resource id layout the top byte is the package and the next byte the
     * resource type, so all 926 fields share one package and one type. The values rise strictly
     * from each field to the next, so no two fields share a number. This first run, from
     * 0x7f080082 to 0x7f0800d0, has no holes: 79 fields for 79 consecutive numbers.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080082;
    /**
     * Because these are static final ints with constant initializers, Java copies the literal into
     * each class that reads them. Changing a number here has no effect on callers that were
     * compiled earlier; they keep the old literal until they are compiled again against this
     * class.
     */
    public static final int abc_action_bar_item_background_material = 0x7f080083;
    /**
     * The fields are ordered by name, not by number being chosen freely; within this run each next
     * name in sorted order gets the next number, e.g. abc_btn_borderless_material at 0x84 follows
     * abc_action_bar_item_background_material at 0x83.
     */
    public static final int abc_btn_borderless_material = 0x7f080084;
    /**
     * The four abc_btn_check names sit at 0x85 to 0x88; the _anim name sorts before the _to_on
     * names because the character after "material" in the shorter name decides the order at that
     * point.
     */
    public static final int abc_btn_check_material = 0x7f080085;
    public static final int abc_btn_check_material_anim = 0x7f080086;
    /**
     * The numeric suffixes 000 and 015 take part in the sort as plain text, so they are ordered
     * character by character; here that order happens to match the numeric order.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080087;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080088;
    /**
     * abc_btn_colored_material at 0x89 lands between the check and radio names only because "co"
     * sorts after "ch" and before "de"; a new name added in this region would shift every later
     * number if the numbering is rebuilt.
     */
    public static final int abc_btn_colored_material = 0x7f080089;
    public static final int abc_btn_default_mtrl_shape = 0x7f08008a;
    /**
     * The radio names from 0x8b to 0x8e repeat the check pattern: a plain name, an _anim name,
     * then two _to_on names with suffixes 000 and 015.
     */
    public static final int abc_btn_radio_material = 0x7f08008b;
    public static final int abc_btn_radio_material_anim = 0x7f08008c;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08008d;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08008e;
    /**
     * The two switch names use five-digit suffixes, 00001 at 0x8f and 00012 at 0x90, which sort as
     * text in the same order as the numbers they spell.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08008f;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080090;
    /**
     * The three abc_cab names occupy 0x91 to 0x93; _internal_bg sorts ahead of _top_ because "i"
     * comes before "t".
     */
    public static final int abc_cab_background_internal_bg = 0x7f080091;
    public static final int abc_cab_background_top_material = 0x7f080092;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080093;
    /**
     * abc_control_background_material through abc_edit_text_material take 0x94 to 0x96 with no
     * skipped number between them.
     */
    public static final int abc_control_background_material = 0x7f080094;
    public static final int abc_dialog_material_background = 0x7f080095;
    public static final int abc_edit_text_material = 0x7f080096;
    /**
     * The abc_ic names run from 0x97 to 0xa3, thirteen fields for thirteen consecutive numbers, so
     * the first and last can be checked by subtraction: 0xa3 minus 0x97 is 12.
     */
    public static final int abc_ic_ab_back_material = 0x7f080097;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080098;
    public static final int abc_ic_clear_material = 0x7f080099;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08009a;
    public static final int abc_ic_go_search_api_material = 0x7f08009b;
    /**
     * Within the abc_ic_menu names the order is copy, cut, overflow, paste, selectall, share,
     * which is alphabetical on the word after "menu_"; the numbers follow that order from 0x9c to
     * 0xa1.
     */
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08009c;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08009d;
    public static final int abc_ic_menu_overflow_material = 0x7f08009e;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08009f;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0800a0;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0800a1;
    public static final int abc_ic_search_api_material = 0x7f0800a2;
    public static final int abc_ic_voice_search_api_material = 0x7f0800a3;
    /**
     * The holo item and list names from 0xa4 to 0xb1 come in _dark and _light pairs where the pair
     * shares every earlier character, so the dark name always gets the lower number of the two in
     * this stretch.
     */
    public static final int abc_item_background_holo_dark = 0x7f0800a4;
    public static final int abc_item_background_holo_light = 0x7f0800a5;
    public static final int abc_list_divider_material = 0x7f0800a6;
    public static final int abc_list_divider_mtrl_alpha = 0x7f0800a7;
    public static final int abc_list_focused_holo = 0x7f0800a8;
    public static final int abc_list_longpressed_holo = 0x7f0800a9;
    public static final int abc_list_pressed_holo_dark = 0x7f0800aa;
    public static final int abc_list_pressed_holo_light = 0x7f0800ab;
    /**
     * The two transition selector names at 0xac and 0xad are the longest names in the abc block;
     * length plays no part in the order, only the characters.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0800ac;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0800ad;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0800ae;
    public static final int abc_list_selector_disabled_holo_light = 0x7f0800af;
    public static final int abc_list_selector_holo_dark = 0x7f0800b0;
    public static final int abc_list_selector_holo_light = 0x7f0800b1;
    /**
     * abc_menu_hardkey_panel_mtrl_mult and abc_popup_background_mtrl_mult at 0xb2 and 0xb3 end the
     * list group; the three ratingbar names follow at 0xb4 to 0xb6.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800b2;
    public static final int abc_popup_background_mtrl_mult = 0x7f0800b3;
    public static final int abc_ratingbar_indicator_material = 0x7f0800b4;
    public static final int abc_ratingbar_material = 0x7f0800b5;
    public static final int abc_ratingbar_small_material = 0x7f0800b6;
    /**
     * The scrubber names from 0xb7 to 0xbb again carry text suffixes 000 and 005 on the
     * _to_pressed names, sorted as text like the check and radio suffixes above.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800b7;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800b8;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800b9;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800ba;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800bb;
    /**
     * The three seekbar names at 0xbc to 0xbe sort as thumb, tick_mark, track, each one number
     * apart.
     */
    public static final int abc_seekbar_thumb_material = 0x7f0800bc;
    public static final int abc_seekbar_tick_mark_material = 0x7f0800bd;
    public static final int abc_seekbar_track_material = 0x7f0800be;
    /**
     * The spinner and star names from 0xbf to 0xc2 keep the run contiguous; abc_star_black_48dp
     * precedes abc_star_half_black_48dp because "b" sorts before "h".
     */
    public static final int abc_spinner_mtrl_am_alpha = 0x7f0800bf;
    public static final int abc_spinner_textfield_background_material = 0x7f0800c0;
    public static final int abc_star_black_48dp = 0x7f0800c1;
    public static final int abc_star_half_black_48dp = 0x7f0800c2;
    /**
     * The switch thumb and track names at 0xc3 and 0xc4 and the two tab indicator names at 0xc5
     * and 0xc6 continue without any skipped number.
     */
    public static final int abc_switch_thumb_material = 0x7f0800c3;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0800c4;
    public static final int abc_tab_indicator_material = 0x7f0800c5;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800c6;
    /**
     * The text cursor and the three select handle names take 0xc7 to 0xca, in the order left,
     * middle, right, which is also their alphabetical order.
     */
    public static final int abc_text_cursor_material = 0x7f0800c7;
    public static final int abc_text_select_handle_left_mtrl = 0x7f0800c8;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f0800c9;
    public static final int abc_text_select_handle_right_mtrl = 0x7f0800ca;
    /**
     * The textfield names from 0xcb to 0xcf place "activated" before "default" and plain textfield
     * names before textfield_search names.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800cb;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0800cc;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800cd;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800ce;
    public static final int abc_textfield_search_material = 0x7f0800cf;
    /**
     * abc_vector_test at 0x7f0800d0 closes the contiguous abc run; the next field jumps to
     * 0x7f08017b, skipping 170 numbers, so a number cannot be worked out from its neighbour across
     * this point.
     */
    public static final int abc_vector_test = 0x7f0800d0;
    /**
     * The four btn_checkbox names run from 0x17b to 0x17e; the two _animation names sit between
     * their plain counterparts because "checked_to" sorts before "unchecked".
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f08017b;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08017c;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08017d;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08017e;
    /**
     * The btn_radio names from 0x17f to 0x182 mirror the checkbox group: off, off_to_on animation,
     * on, on_to_off animation.
     */
    public static final int btn_radio_off_mtrl = 0x7f08017f;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080180;
    public static final int btn_radio_on_mtrl = 0x7f080181;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080182;
    /**
     * The numbering jumps again, from 0x182 to 0x29d, skipping 282 numbers; the three
     * ic_contact_photo names then fill 0x29d to 0x29f in the order bg, fg, mask.
     */
    public static final int ic_contact_photo_bg = 0x7f08029d;
    public static final int ic_contact_photo_fg = 0x7f08029e;
    public static final int ic_contact_photo_mask = 0x7f08029f;
    /**
     * list_item_bg_normal_dark stands alone at 0x3ab, 267 numbers past ic_contact_photo_mask, with
     * no _light partner anywhere in this class.
     */
    public static final int list_item_bg_normal_dark = 0x7f0803ab;
    /**
     * After another jump of 82 the miuix_action_icon names begin at 0x3fd; from here most names
     * come in _dark and _light pairs, but the numbers within a pair are not always adjacent.
     */
    public static final int miuix_action_icon_add_secret_dark = 0x7f0803fd;
    public static final int miuix_action_icon_add_secret_light = 0x7f0803fe;
    /**
     * miuix_action_icon_back_dark is 0x3ff while its _light partner is 0x402, two numbers apart
     * with none of the skipped values used here, so code must not derive one of a pair by adding
     * one.
     */
    public static final int miuix_action_icon_back_dark = 0x7f0803ff;
    public static final int miuix_action_icon_back_light = 0x7f080402;
    /**
     * The blocklist names start at 0x407, four numbers after back_light; from here to pause_dark
     * at 0x439 the run is contiguous, 51 fields over 51 numbers.
     */
    public static final int miuix_action_icon_blocklist_dark = 0x7f080407;
    public static final int miuix_action_icon_blocklist_light = 0x7f080408;
    public static final int miuix_action_icon_cancel_dark = 0x7f080409;
    public static final int miuix_action_icon_cancel_light = 0x7f08040a;
    public static final int miuix_action_icon_confirm_dark = 0x7f08040b;
    public static final int miuix_action_icon_confirm_light = 0x7f08040c;
    public static final int miuix_action_icon_copy_dark = 0x7f08040d;
    public static final int miuix_action_icon_copy_light = 0x7f08040e;
    public static final int miuix_action_icon_cut_dark = 0x7f08040f;
    /**
     * Each pair from cancel through cut follows the same rule: the _dark name sorts first because
     * "d" comes before "l", and the _light name takes the next number.
     */
    public static final int miuix_action_icon_cut_light = 0x7f080410;
    public static final int miuix_action_icon_delete_dark = 0x7f080411;
    public static final int miuix_action_icon_delete_light = 0x7f080412;
    /**
     * deselect_all sorts after delete because "des" comes after "del", putting its pair at 0x413
     * and 0x414.
     */
    public static final int miuix_action_icon_deselect_all_dark = 0x7f080413;
    public static final int miuix_action_icon_deselect_all_light = 0x7f080414;
    public static final int miuix_action_icon_discard_dark = 0x7f080415;
    public static final int miuix_action_icon_discard_light = 0x7f080416;
    public static final int miuix_action_icon_edit_dark = 0x7f080417;
    public static final int miuix_action_icon_edit_light = 0x7f080418;
    /**
     * edit_message sorts after plain edit because the longer name shares the whole prefix "edit_"
     * with edit_dark only up to the "d" versus "m" check, and "d" wins.
     */
    public static final int miuix_action_icon_edit_message_dark = 0x7f080419;
    public static final int miuix_action_icon_edit_message_light = 0x7f08041a;
    /**
     * The favorite names show that a pair is not always adjacent: favorite_dark is 0x41b but
     * favorite_light is 0x41e, because favorite_disable_dark and favorite_disable_light sort
     * between them.
     */
    public static final int miuix_action_icon_favorite_dark = 0x7f08041b;
    public static final int miuix_action_icon_favorite_disable_dark = 0x7f08041c;
    public static final int miuix_action_icon_favorite_disable_light = 0x7f08041d;
    public static final int miuix_action_icon_favorite_light = 0x7f08041e;
    /**
     * The favorite_normal pair at 0x41f and 0x420 comes after favorite_light because "n" sorts
     * after "l".
     */
    public static final int miuix_action_icon_favorite_normal_dark = 0x7f08041f;
    public static final int miuix_action_icon_favorite_normal_light = 0x7f080420;
    /**
     * The immersion names from 0x421 to 0x42a form five adjacent pairs: close, confirm, delete,
     * done, more.
     */
    public static final int miuix_action_icon_immersion_close_dark = 0x7f080421;
    public static final int miuix_action_icon_immersion_close_light = 0x7f080422;
    public static final int miuix_action_icon_immersion_confirm_dark = 0x7f080423;
    public static final int miuix_action_icon_immersion_confirm_light = 0x7f080424;
    public static final int miuix_action_icon_immersion_delete_dark = 0x7f080425;
    public static final int miuix_action_icon_immersion_delete_light = 0x7f080426;
    public static final int miuix_action_icon_immersion_done_dark = 0x7f080427;
    public static final int miuix_action_icon_immersion_done_light = 0x7f080428;
    public static final int miuix_action_icon_immersion_more_dark = 0x7f080429;
    public static final int miuix_action_icon_immersion_more_light = 0x7f08042a;
    /**
     * The info, more, move, navigator_switch, new, order and paste pairs run from 0x42b to 0x438
     * with each _light one above its _dark.
     */
    public static final int miuix_action_icon_info_dark = 0x7f08042b;
    public static final int miuix_action_icon_info_light = 0x7f08042c;
    public static final int miuix_action_icon_more_dark = 0x7f08042d;
    public static final int miuix_action_icon_more_light = 0x7f08042e;
    public static final int miuix_action_icon_move_dark = 0x7f08042f;
    public static final int miuix_action_icon_move_light = 0x7f080430;
    public static final int miuix_action_icon_navigator_switch_dark = 0x7f080431;
    public static final int miuix_action_icon_navigator_switch_light = 0x7f080432;
    public static final int miuix_action_icon_new_dark = 0x7f080433;
    public static final int miuix_action_icon_new_light = 0x7f080434;
    public static final int miuix_action_icon_order_dark = 0x7f080435;
    public static final int miuix_action_icon_order_light = 0x7f080436;
    public static final int miuix_action_icon_paste_dark = 0x7f080437;
    public static final int miuix_action_icon_paste_light = 0x7f080438;
    /**
     * pause_dark is 0x439 and pause_light is 0x43b, one number apart with 0x43a not used in this
     * class.
     */
    public static final int miuix_action_icon_pause_dark = 0x7f080439;
    public static final int miuix_action_icon_pause_light = 0x7f08043b;
    /**
     * personal_dark at 0x43c and personal_light at 0x43e again skip a single number, and play_dark
     * then jumps to 0x441, skipping two more.
     */
    public static final int miuix_action_icon_personal_dark = 0x7f08043c;
    public static final int miuix_action_icon_personal_light = 0x7f08043e;
    /**
     * From play_dark at 0x441 to share_dark at 0x45b the run is contiguous, 27 fields over 27
     * numbers.
     */
    public static final int miuix_action_icon_play_dark = 0x7f080441;
    public static final int miuix_action_icon_play_light = 0x7f080442;
    public static final int miuix_action_icon_redo_dark = 0x7f080443;
    public static final int miuix_action_icon_redo_light = 0x7f080444;
    public static final int miuix_action_icon_refresh_dark = 0x7f080445;
    public static final int miuix_action_icon_refresh_light = 0x7f080446;
    public static final int miuix_action_icon_remove_blocklist_dark = 0x7f080447;
    public static final int miuix_action_icon_remove_blocklist_light = 0x7f080448;
    /**
     * remove_blocklist sorts before remove_secret, and both after refresh and redo, since the
     * comparison reaches "m" against "f" and "d" at the third letter.
     */
    public static final int miuix_action_icon_remove_secret_dark = 0x7f080449;
    public static final int miuix_action_icon_remove_secret_light = 0x7f08044a;
    public static final int miuix_action_icon_rename_dark = 0x7f08044b;
    public static final int miuix_action_icon_rename_light = 0x7f08044c;
    public static final int miuix_action_icon_restore_dark = 0x7f08044d;
    public static final int miuix_action_icon_restore_light = 0x7f08044e;
    public static final int miuix_action_icon_save_dark = 0x7f08044f;
    public static final int miuix_action_icon_save_light = 0x7f080450;
    public static final int miuix_action_icon_scan_dark = 0x7f080451;
    public static final int miuix_action_icon_scan_light = 0x7f080452;
    public static final int miuix_action_icon_search_dark = 0x7f080453;
    public static final int miuix_action_icon_search_light = 0x7f080454;
    /**
     * select_all, send and settings sort by the letters after "se": "l", "n", then "t".
     */
    public static final int miuix_action_icon_select_all_dark = 0x7f080455;
    public static final int miuix_action_icon_select_all_light = 0x7f080456;
    public static final int miuix_action_icon_send_dark = 0x7f080457;
    public static final int miuix_action_icon_send_light = 0x7f080458;
    public static final int miuix_action_icon_settings_dark = 0x7f080459;
    public static final int miuix_action_icon_settings_light = 0x7f08045a;
    /**
     * share_dark is 0x45b and share_light is 0x45d, one skipped number between them, and
     * stick_dark then starts at 0x460 after two more skipped numbers.
     */
    public static final int miuix_action_icon_share_dark = 0x7f08045b;
    public static final int miuix_action_icon_share_light = 0x7f08045d;
    /**
     * From stick_dark at 0x460 to miuix_appcomat_page_indicator_bg_light at 0x46f the numbers run
     * without holes.
     */
    public static final int miuix_action_icon_stick_dark = 0x7f080460;
    public static final int miuix_action_icon_stick_light = 0x7f080461;
    public static final int miuix_action_icon_undo_dark = 0x7f080462;
    public static final int miuix_action_icon_undo_light = 0x7f080463;
    /**
     * The unfavorite names repeat the favorite layout, so unfavorite_dark at 0x464 and
     * unfavorite_light at 0x467 are three apart with the two _disable names between them.
     */
    public static final int miuix_action_icon_unfavorite_dark = 0x7f080464;
    public static final int miuix_action_icon_unfavorite_disable_dark = 0x7f080465;
    public static final int miuix_action_icon_unfavorite_disable_light = 0x7f080466;
    public static final int miuix_action_icon_unfavorite_light = 0x7f080467;
    public static final int miuix_action_icon_unfavorite_normal_dark = 0x7f080468;
    public static final int miuix_action_icon_unfavorite_normal_light = 0x7f080469;
    /**
     * unstick and update close the miuix_action_icon names at 0x46a to 0x46d.
     */
    public static final int miuix_action_icon_unstick_dark = 0x7f08046a;
    public static final int miuix_action_icon_unstick_light = 0x7f08046b;
    public static final int miuix_action_icon_update_dark = 0x7f08046c;
    public static final int miuix_action_icon_update_light = 0x7f08046d;
    /**
     * These two names are spelled with "appcomat", one letter short, and that spelling is what
     * callers must use; it sorts ahead of every "appcompat" name because "a" after "appcom" comes
     * before "p".
     */
    public static final int miuix_appcomat_page_indicator_bg_dark = 0x7f08046e;
    public static final int miuix_appcomat_page_indicator_bg_light = 0x7f08046f;
    /**
     * miuix_appcompat_action_bar_back_dark begins at 0x471, one number after the last appcomat
     * name, with 0x470 not used here; from this field to 0x52b the run is contiguous.
     */
    public static final int miuix_appcompat_action_bar_back_dark = 0x7f080471;
    public static final int miuix_appcompat_action_bar_back_light = 0x7f080472;
    /**
     * The action_bar background names come as plain, navigation and embeded_tabs pairs; the
     * spelling "embeded" is part of the name as written.
     */
    public static final int miuix_appcompat_action_bar_bg_dark = 0x7f080473;
    public static final int miuix_appcompat_action_bar_bg_light = 0x7f080474;
    public static final int miuix_appcompat_action_bar_bg_navigation_dark = 0x7f080475;
    public static final int miuix_appcompat_action_bar_bg_navigation_light = 0x7f080476;
    public static final int miuix_appcompat_action_bar_embeded_tabs_bg_dark = 0x7f080477;
    public static final int miuix_appcompat_action_bar_embeded_tabs_bg_light = 0x7f080478;
    /**
     * navigator_switch has three names: one with no theme suffix at 0x479, then _dark and _light
     * at 0x47a and 0x47b, because the shorter name sorts before any longer name that starts with
     * it.
     */
    public static final int miuix_appcompat_action_bar_navigator_switch = 0x7f080479;
    public static final int miuix_appcompat_action_bar_navigator_switch_dark = 0x7f08047a;
    public static final int miuix_appcompat_action_bar_navigator_switch_light = 0x7f08047b;
    /**
     * The split_bg names are ordered dark, expanded_dark, expanded_light, light, so the plain dark
     * and light pair is split by three numbers, 0x47c and 0x47f.
     */
    public static final int miuix_appcompat_action_bar_split_bg_dark = 0x7f08047c;
    public static final int miuix_appcompat_action_bar_split_bg_expanded_dark = 0x7f08047d;
    public static final int miuix_appcompat_action_bar_split_bg_expanded_light = 0x7f08047e;
    public static final int miuix_appcompat_action_bar_split_bg_light = 0x7f08047f;
    /**
     * The split_bg_navigation pair, the stack_bg pair and subtitle_bg_land continue the same
     * contiguous run from 0x480 to 0x484.
     */
    public static final int miuix_appcompat_action_bar_split_bg_navigation_dark = 0x7f080480;
    public static final int miuix_appcompat_action_bar_split_bg_navigation_light = 0x7f080481;
    public static final int miuix_appcompat_action_bar_stack_bg_dark = 0x7f080482;
    public static final int miuix_appcompat_action_bar_stack_bg_light = 0x7f080483;
    /**
     * subtitle_bg_land and action_bar_tab_bg carry no _dark or _light suffix and have no partner
     * in this class.
     */
    public static final int miuix_appcompat_action_bar_subtitle_bg_land = 0x7f080484;
    public static final int miuix_appcompat_action_bar_tab_bg = 0x7f080485;
    /**
     * title_stack_bg sorts after tab_bg since "ti" follows "ta", giving its pair 0x486 and 0x487.
     */
    public static final int miuix_appcompat_action_bar_title_stack_bg_dark = 0x7f080486;
    public static final int miuix_appcompat_action_bar_title_stack_bg_light = 0x7f080487;
    /**
     * The miuix_appcompat_action_button names from 0x488 to 0x4c1 mostly pair with the action_icon
     * names above in wording, but their numbers are unrelated; each name has to be looked up on
     * its own.
     */
    public static final int miuix_appcompat_action_button_add_secret_dark = 0x7f080488;
    public static final int miuix_appcompat_action_button_add_secret_light = 0x7f080489;
    /**
     * action_button_bg at 0x48a has no theme suffix and sits between add_secret and blacklist
     * purely by sort order.
     */
    public static final int miuix_appcompat_action_button_bg = 0x7f08048a;
    /**
     * These names say "blacklist" where the action_icon names say "blocklist"; each spelling is a
     * separate field with its own number.
     */
    public static final int miuix_appcompat_action_button_blacklist_dark = 0x7f08048b;
    public static final int miuix_appcompat_action_button_blacklist_light = 0x7f08048c;
    public static final int miuix_appcompat_action_button_copy_dark = 0x7f08048d;
    public static final int miuix_appcompat_action_button_copy_light = 0x7f08048e;
    public static final int miuix_appcompat_action_button_cut_dark = 0x7f08048f;
    public static final int miuix_appcompat_action_button_cut_light = 0x7f080490;
    public static final int miuix_appcompat_action_button_discard_dark = 0x7f080491;
    public static final int miuix_appcompat_action_button_discard_light = 0x7f080492;
    public static final int miuix_appcompat_action_button_edit_dark = 0x7f080493;
    public static final int miuix_appcompat_action_button_edit_light = 0x7f080494;
    public static final int miuix_appcompat_action_button_edit_message_dark = 0x7f080495;
    public static final int miuix_appcompat_action_button_edit_message_light = 0x7f080496;
    public static final int miuix_appcompat_action_button_favorite_dark = 0x7f080497;
    public static final int miuix_appcompat_action_button_favorite_light = 0x7f080498;
    /**
     * The action_button_main names from 0x499 to 0x49f mix styles: bg, delete, edit and new have
     * no suffix, and only new has _light, _normal_light and _pressed_light variants.
     */
    public static final int miuix_appcompat_action_button_main_bg = 0x7f080499;
    public static final int miuix_appcompat_action_button_main_delete = 0x7f08049a;
    public static final int miuix_appcompat_action_button_main_edit = 0x7f08049b;
    public static final int miuix_appcompat_action_button_main_new = 0x7f08049c;
    public static final int miuix_appcompat_action_button_main_new_light = 0x7f08049d;
    public static final int miuix_appcompat_action_button_main_new_normal_light = 0x7f08049e;
    public static final int miuix_appcompat_action_button_main_new_pressed_light = 0x7f08049f;
    /**
     * From move_dark at 0x4a0 to update_light at 0x4c1 the pairs run move, new, paste, pause,
     * refresh, remove_blacklist, remove_secret, rename, save, search, send, setting, share, stick,
     * unfavorite, unstick, update, each _dark then _light.
     */
    public static final int miuix_appcompat_action_button_move_dark = 0x7f0804a0;
    public static final int miuix_appcompat_action_button_move_light = 0x7f0804a1;
    public static final int miuix_appcompat_action_button_new_dark = 0x7f0804a2;
    public static final int miuix_appcompat_action_button_new_light = 0x7f0804a3;
    public static final int miuix_appcompat_action_button_paste_dark = 0x7f0804a4;
    public static final int miuix_appcompat_action_button_paste_light = 0x7f0804a5;
    public static final int miuix_appcompat_action_button_pause_dark = 0x7f0804a6;
    public static final int miuix_appcompat_action_button_pause_light = 0x7f0804a7;
    public static final int miuix_appcompat_action_button_refresh_dark = 0x7f0804a8;
    public static final int miuix_appcompat_action_button_refresh_light = 0x7f0804a9;
    public static final int miuix_appcompat_action_button_remove_blacklist_dark = 0x7f0804aa;
    public static final int miuix_appcompat_action_button_remove_blacklist_light = 0x7f0804ab;
    public static final int miuix_appcompat_action_button_remove_secret_dark = 0x7f0804ac;
    public static final int miuix_appcompat_action_button_remove_secret_light = 0x7f0804ad;
    public static final int miuix_appcompat_action_button_rename_dark = 0x7f0804ae;
    public static final int miuix_appcompat_action_button_rename_light = 0x7f0804af;
    public static final int miuix_appcompat_action_button_save_dark = 0x7f0804b0;
    public static final int miuix_appcompat_action_button_save_light = 0x7f0804b1;
    public static final int miuix_appcompat_action_button_search_dark = 0x7f0804b2;
    public static final int miuix_appcompat_action_button_search_light = 0x7f0804b3;
    public static final int miuix_appcompat_action_button_send_dark = 0x7f0804b4;
    public static final int miuix_appcompat_action_button_send_light = 0x7f0804b5;
    /**
     * The name uses "setting" here while the action_icon names use "settings"; callers must match
     * the spelling of the field they mean.
     */
    public static final int miuix_appcompat_action_button_setting_dark = 0x7f0804b6;
    public static final int miuix_appcompat_action_button_setting_light = 0x7f0804b7;
    public static final int miuix_appcompat_action_button_share_dark = 0x7f0804b8;
    public static final int miuix_appcompat_action_button_share_light = 0x7f0804b9;
    public static final int miuix_appcompat_action_button_stick_dark = 0x7f0804ba;
    public static final int miuix_appcompat_action_button_stick_light = 0x7f0804bb;
    public static final int miuix_appcompat_action_button_unfavorite_dark = 0x7f0804bc;
    public static final int miuix_appcompat_action_button_unfavorite_light = 0x7f0804bd;
    public static final int miuix_appcompat_action_button_unstick_dark = 0x7f0804be;
    public static final int miuix_appcompat_action_button_unstick_light = 0x7f0804bf;
    public static final int miuix_appcompat_action_button_update_dark = 0x7f0804c0;
    public static final int miuix_appcompat_action_button_update_light = 0x7f0804c1;
    /**
     * Three miuix_appcompat_action_icon pairs, info, personal and search, sit at 0x4c2 to 0x4c7,
     * separate from the similarly named miuix_action_icon fields declared earlier.
     */
    public static final int miuix_appcompat_action_icon_info_dark = 0x7f0804c2;
    public static final int miuix_appcompat_action_icon_info_light = 0x7f0804c3;
    public static final int miuix_appcompat_action_icon_personal_dark = 0x7f0804c4;
    public static final int miuix_appcompat_action_icon_personal_light = 0x7f0804c5;
    public static final int miuix_appcompat_action_icon_search_dark = 0x7f0804c6;
    public static final int miuix_appcompat_action_icon_search_light = 0x7f0804c7;
    /**
     * The action_mode background names at 0x4c8 to 0x4cb give plain and navigation pairs.
     */
    public static final int miuix_appcompat_action_mode_bg_dark = 0x7f0804c8;
    public static final int miuix_appcompat_action_mode_bg_light = 0x7f0804c9;
    public static final int miuix_appcompat_action_mode_bg_navigation_dark = 0x7f0804ca;
    public static final int miuix_appcompat_action_mode_bg_navigation_light = 0x7f0804cb;
    /**
     * action_mode_button_bg has a plain pair at 0x4cc and 0x4cd, then four single_ state groups:
     * disable, normal, pressed, selected and selected_pressed, each as a dark and light pair.
     */
    public static final int miuix_appcompat_action_mode_button_bg_dark = 0x7f0804cc;
    public static final int miuix_appcompat_action_mode_button_bg_light = 0x7f0804cd;
    public static final int miuix_appcompat_action_mode_button_bg_single_disable_dark = 0x7f0804ce;
    public static final int miuix_appcompat_action_mode_button_bg_single_disable_light = 0x7f0804cf;
    public static final int miuix_appcompat_action_mode_button_bg_single_normal_dark = 0x7f0804d0;
    public static final int miuix_appcompat_action_mode_button_bg_single_normal_light = 0x7f0804d1;
    public static final int miuix_appcompat_action_mode_button_bg_single_pressed_dark = 0x7f0804d2;
    public static final int miuix_appcompat_action_mode_button_bg_single_pressed_light = 0x7f0804d3;
    /**
     * selected_dark at 0x4d4 comes before selected_pressed_dark at 0x4d6 because the shorter name
     * is a prefix of the longer up to the point where "_d" meets "_p".
     */
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_dark = 0x7f0804d4;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_light = 0x7f0804d5;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_pressed_dark = 0x7f0804d6;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_pressed_light = 0x7f0804d7;
    /**
     * The more and immersion names from 0x4d8 to 0x4df form four adjacent pairs.
     */
    public static final int miuix_appcompat_action_mode_button_more_dark = 0x7f0804d8;
    public static final int miuix_appcompat_action_mode_button_more_light = 0x7f0804d9;
    public static final int miuix_appcompat_action_mode_immersion_close_dark = 0x7f0804da;
    public static final int miuix_appcompat_action_mode_immersion_close_light = 0x7f0804db;
    public static final int miuix_appcompat_action_mode_immersion_done_dark = 0x7f0804dc;
    public static final int miuix_appcompat_action_mode_immersion_done_light = 0x7f0804dd;
    public static final int miuix_appcompat_action_mode_immersion_more_dark = 0x7f0804de;
    public static final int miuix_appcompat_action_mode_immersion_more_light = 0x7f0804df;
    /**
     * The split_bg_navigation pair at 0x4e0 and 0x4e1 is the only action_mode split name in this
     * class.
     */
    public static final int miuix_appcompat_action_mode_split_bg_navigation_dark = 0x7f0804e0;
    public static final int miuix_appcompat_action_mode_split_bg_navigation_light = 0x7f0804e1;
    /**
     * The action_mode_title_button_bg names put plain _dark first, then disable_dark and
     * disable_light, then plain _light, followed by normal and pressed pairs, so the plain pair is
     * split, 0x4e2 and 0x4e5.
     */
    public static final int miuix_appcompat_action_mode_title_button_bg_dark = 0x7f0804e2;
    public static final int miuix_appcompat_action_mode_title_button_bg_disable_dark = 0x7f0804e3;
    public static final int miuix_appcompat_action_mode_title_button_bg_disable_light = 0x7f0804e4;
    public static final int miuix_appcompat_action_mode_title_button_bg_light = 0x7f0804e5;
    public static final int miuix_appcompat_action_mode_title_button_bg_normal_dark = 0x7f0804e6;
    public static final int miuix_appcompat_action_mode_title_button_bg_normal_light = 0x7f0804e7;
    public static final int miuix_appcompat_action_mode_title_button_bg_pressed_dark = 0x7f0804e8;
    public static final int miuix_appcompat_action_mode_title_button_bg_pressed_light = 0x7f0804e9;
    /**
     * cancel, confirm, delete, deselect_all and select_all each have three names: one with no
     * suffix, then _dark and _light, taking three consecutive numbers per action from 0x4ea to
     * 0x4f8.
     */
    public static final int miuix_appcompat_action_mode_title_button_cancel = 0x7f0804ea;
    public static final int miuix_appcompat_action_mode_title_button_cancel_dark = 0x7f0804eb;
    public static final int miuix_appcompat_action_mode_title_button_cancel_light = 0x7f0804ec;
    public static final int miuix_appcompat_action_mode_title_button_confirm = 0x7f0804ed;
    public static final int miuix_appcompat_action_mode_title_button_confirm_dark = 0x7f0804ee;
    public static final int miuix_appcompat_action_mode_title_button_confirm_light = 0x7f0804ef;
    public static final int miuix_appcompat_action_mode_title_button_delete = 0x7f0804f0;
    public static final int miuix_appcompat_action_mode_title_button_delete_dark = 0x7f0804f1;
    public static final int miuix_appcompat_action_mode_title_button_delete_light = 0x7f0804f2;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all = 0x7f0804f3;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all_dark = 0x7f0804f4;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all_light = 0x7f0804f5;
    public static final int miuix_appcompat_action_mode_title_button_select_all = 0x7f0804f6;
    public static final int miuix_appcompat_action_mode_title_button_select_all_dark = 0x7f0804f7;
    public static final int miuix_appcompat_action_mode_title_button_select_all_light = 0x7f0804f8;
    /**
     * The title_default_button_bg names repeat the title_button_bg layout from 0x4f9 to 0x500,
     * again with the plain pair at the first and fourth positions, 0x4f9 and 0x4fc.
     */
    public static final int miuix_appcompat_action_mode_title_default_button_bg_dark = 0x7f0804f9;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_disable_dark = 0x7f0804fa;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_disable_light = 0x7f0804fb;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_light = 0x7f0804fc;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_normal_dark = 0x7f0804fd;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_normal_light = 0x7f0804fe;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_pressed_dark = 0x7f0804ff;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_pressed_light = 0x7f080500;
    /**
     * action_tab_badge at 0x501 has no theme suffix; alphabet_indexer_bg has a plain name and a
     * _dark name but no _light name.
     */
    public static final int miuix_appcompat_action_tab_badge = 0x7f080501;
    public static final int miuix_appcompat_alphabet_indexer_bg = 0x7f080502;
    public static final int miuix_appcompat_alphabet_indexer_bg_dark = 0x7f080503;
    /**
     * The alphabet_indexer_overlay pair at 0x504 and 0x505 does have both suffixes.
     */
    public static final int miuix_appcompat_alphabet_indexer_overlay_dark = 0x7f080504;
    public static final int miuix_appcompat_alphabet_indexer_overlay_light = 0x7f080505;
    /**
     * The arrow_action_sheet names give one pair per direction, sorted bottom, left, right, top,
     * from 0x506 to 0x50d.
     */
    public static final int miuix_appcompat_arrow_action_sheet_bottom_dark = 0x7f080506;
    public static final int miuix_appcompat_arrow_action_sheet_bottom_light = 0x7f080507;
    public static final int miuix_appcompat_arrow_action_sheet_left_dark = 0x7f080508;
    public static final int miuix_appcompat_arrow_action_sheet_left_light = 0x7f080509;
    public static final int miuix_appcompat_arrow_action_sheet_right_dark = 0x7f08050a;
    public static final int miuix_appcompat_arrow_action_sheet_right_light = 0x7f08050b;
    public static final int miuix_appcompat_arrow_action_sheet_top_dark = 0x7f08050c;
    public static final int miuix_appcompat_arrow_action_sheet_top_light = 0x7f08050d;
    /**
     * The filter_sort_tab_view2 arrow names come before the filter_sort_tab_view ones because
     * "view2" sorts before "view_"; "2" is lower than "_" in character order.
     */
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_activated_dark = 0x7f08050e;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_activated_light = 0x7f08050f;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_dark = 0x7f080510;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_light = 0x7f080511;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_normal_dark = 0x7f080512;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view2_normal_light = 0x7f080513;
    /**
     * The filter_sort_tab_view arrow names from 0x514 to 0x519 give plain, selected and selector
     * pairs.
     */
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_dark = 0x7f080514;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_light = 0x7f080515;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_selected_dark = 0x7f080516;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_selected_light = 0x7f080517;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_selector_dark = 0x7f080518;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_selector_light = 0x7f080519;
    /**
     * The arrow_popup names cover bg and eight placements from 0x51a to 0x52b, each placement a
     * dark and light pair, sorted bottom_left, bottom_middle, bottom_right, left, right, top_left,
     * top_middle, top_right.
     */
    public static final int miuix_appcompat_arrow_popup_bg_dark = 0x7f08051a;
    public static final int miuix_appcompat_arrow_popup_bg_light = 0x7f08051b;
    public static final int miuix_appcompat_arrow_popup_bottom_left_dark = 0x7f08051c;
    public static final int miuix_appcompat_arrow_popup_bottom_left_light = 0x7f08051d;
    public static final int miuix_appcompat_arrow_popup_bottom_middle_dark = 0x7f08051e;
    public static final int miuix_appcompat_arrow_popup_bottom_middle_light = 0x7f08051f;
    public static final int miuix_appcompat_arrow_popup_bottom_right_dark = 0x7f080520;
    public static final int miuix_appcompat_arrow_popup_bottom_right_light = 0x7f080521;
    public static final int miuix_appcompat_arrow_popup_left_dark = 0x7f080522;
    public static final int miuix_appcompat_arrow_popup_left_light = 0x7f080523;
    public static final int miuix_appcompat_arrow_popup_right_dark = 0x7f080524;
    public static final int miuix_appcompat_arrow_popup_right_light = 0x7f080525;
    public static final int miuix_appcompat_arrow_popup_top_left_dark = 0x7f080526;
    public static final int miuix_appcompat_arrow_popup_top_left_light = 0x7f080527;
    public static final int miuix_appcompat_arrow_popup_top_middle_dark = 0x7f080528;
    public static final int miuix_appcompat_arrow_popup_top_middle_light = 0x7f080529;
    public static final int miuix_appcompat_arrow_popup_top_right_dark = 0x7f08052a;
    public static final int miuix_appcompat_arrow_popup_top_right_light = 0x7f08052b;
    /**
     * arrow_up_down is 0x52d, one number past top_right_light at 0x52b with 0x52c not used here;
     * from this field to 0x673 the run is contiguous, 327 fields over 327 numbers.
     */
    public static final int miuix_appcompat_arrow_up_down = 0x7f08052d;
    public static final int miuix_appcompat_arrow_up_down_integrated = 0x7f08052e;
    /**
     * The two auto_complete_text names and badge_drawable take 0x52f to 0x531, none with a theme
     * suffix.
     */
    public static final int miuix_appcompat_auto_complete_text_input_background = 0x7f08052f;
    public static final int miuix_appcompat_auto_complete_text_popup_background = 0x7f080530;
    public static final int miuix_appcompat_badge_drawable = 0x7f080531;
    /**
     * btn_bg_dialog_foreground has one plain name and dark and light names each with _p1 to _p3
     * variants; the suffix digits sort as text, and each theme block is four numbers, dark at
     * 0x533 to 0x536 and light at 0x537 to 0x53a.
     */
    public static final int miuix_appcompat_btn_bg_dialog_foreground = 0x7f080532;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_dark = 0x7f080533;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_dark_p1 = 0x7f080534;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_dark_p2 = 0x7f080535;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_dark_p3 = 0x7f080536;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_light = 0x7f080537;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_light_p1 = 0x7f080538;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_light_p2 = 0x7f080539;
    public static final int miuix_appcompat_btn_bg_dialog_foreground_light_p3 = 0x7f08053a;
    /**
     * The btn_bg_rect names give plain, normal and pressed pairs, sorted with the plain _dark name
     * first and the plain _light name second.
     */
    public static final int miuix_appcompat_btn_bg_rect_dark = 0x7f08053b;
    public static final int miuix_appcompat_btn_bg_rect_light = 0x7f08053c;
    public static final int miuix_appcompat_btn_bg_rect_normal_dark = 0x7f08053d;
    public static final int miuix_appcompat_btn_bg_rect_normal_light = 0x7f08053e;
    public static final int miuix_appcompat_btn_bg_rect_pressed_dark = 0x7f08053f;
    public static final int miuix_appcompat_btn_bg_rect_pressed_light = 0x7f080540;
    /**
     * btn_bg_warn has dark and light names, each with _common and _smooth variants, so the order
     * is dark, dark_common, dark_smooth, light, light_common, light_smooth at 0x541 to 0x546.
     */
    public static final int miuix_appcompat_btn_bg_warn_dark = 0x7f080541;
    public static final int miuix_appcompat_btn_bg_warn_dark_common = 0x7f080542;
    public static final int miuix_appcompat_btn_bg_warn_dark_smooth = 0x7f080543;
    public static final int miuix_appcompat_btn_bg_warn_light = 0x7f080544;
    public static final int miuix_appcompat_btn_bg_warn_light_common = 0x7f080545;
    public static final int miuix_appcompat_btn_bg_warn_light_smooth = 0x7f080546;
    /**
     * The warn_single names give disable, normal and pressed pairs from 0x547 to 0x54c.
     */
    public static final int miuix_appcompat_btn_bg_warn_single_disable_dark = 0x7f080547;
    public static final int miuix_appcompat_btn_bg_warn_single_disable_light = 0x7f080548;
    public static final int miuix_appcompat_btn_bg_warn_single_normal_dark = 0x7f080549;
    public static final int miuix_appcompat_btn_bg_warn_single_normal_light = 0x7f08054a;
    public static final int miuix_appcompat_btn_bg_warn_single_pressed_dark = 0x7f08054b;
    public static final int miuix_appcompat_btn_bg_warn_single_pressed_light = 0x7f08054c;
    /**
     * The checkbox names from 0x54d to 0x566 hold a plain dark name, a dialog group of ten, an
     * expand pair, then the plain light name at 0x55a, split from its dark partner at 0x54d by the
     * dialog and expand names.
     */
    public static final int miuix_appcompat_btn_checkbox_dark = 0x7f08054d;
    public static final int miuix_appcompat_btn_checkbox_dialog_dark = 0x7f08054e;
    public static final int miuix_appcompat_btn_checkbox_dialog_light = 0x7f08054f;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_disabled_dark = 0x7f080550;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_disabled_light = 0x7f080551;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_normal_dark = 0x7f080552;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_normal_light = 0x7f080553;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_disabled_dark = 0x7f080554;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_disabled_light = 0x7f080555;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_normal_dark = 0x7f080556;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_normal_light = 0x7f080557;
    public static final int miuix_appcompat_btn_checkbox_expand_dark = 0x7f080558;
    public static final int miuix_appcompat_btn_checkbox_expand_light = 0x7f080559;
    public static final int miuix_appcompat_btn_checkbox_light = 0x7f08055a;
    /**
     * The non-dialog checkbox state names run off_disabled, off_normal, off_to_on, on_disabled,
     * on_normal, on_to_off, each a dark and light pair.
     */
    public static final int miuix_appcompat_btn_checkbox_off_disabled_dark = 0x7f08055b;
    public static final int miuix_appcompat_btn_checkbox_off_disabled_light = 0x7f08055c;
    public static final int miuix_appcompat_btn_checkbox_off_normal_dark = 0x7f08055d;
    public static final int miuix_appcompat_btn_checkbox_off_normal_light = 0x7f08055e;
    public static final int miuix_appcompat_btn_checkbox_off_to_on_dark = 0x7f08055f;
    public static final int miuix_appcompat_btn_checkbox_off_to_on_light = 0x7f080560;
    public static final int miuix_appcompat_btn_checkbox_on_disabled_dark = 0x7f080561;
    public static final int miuix_appcompat_btn_checkbox_on_disabled_light = 0x7f080562;
    public static final int miuix_appcompat_btn_checkbox_on_normal_dark = 0x7f080563;
    public static final int miuix_appcompat_btn_checkbox_on_normal_light = 0x7f080564;
    public static final int miuix_appcompat_btn_checkbox_on_to_off_dark = 0x7f080565;
    public static final int miuix_appcompat_btn_checkbox_on_to_off_light = 0x7f080566;
    /**
     * btn_inline_accent_bg repeats the dark, dark_common, dark_smooth, light, light_common,
     * light_smooth pattern seen for warn, at 0x567 to 0x56c.
     */
    public static final int miuix_appcompat_btn_inline_accent_bg_dark = 0x7f080567;
    public static final int miuix_appcompat_btn_inline_accent_bg_dark_common = 0x7f080568;
    public static final int miuix_appcompat_btn_inline_accent_bg_dark_smooth = 0x7f080569;
    public static final int miuix_appcompat_btn_inline_accent_bg_light = 0x7f08056a;
    public static final int miuix_appcompat_btn_inline_accent_bg_light_common = 0x7f08056b;
    public static final int miuix_appcompat_btn_inline_accent_bg_light_smooth = 0x7f08056c;
    /**
     * Each btn_inline icon group, add and delete, has a plain pair and normal and pressed pairs,
     * six numbers per group.
     */
    public static final int miuix_appcompat_btn_inline_add_dark = 0x7f08056d;
    public static final int miuix_appcompat_btn_inline_add_light = 0x7f08056e;
    public static final int miuix_appcompat_btn_inline_add_normal_dark = 0x7f08056f;
    public static final int miuix_appcompat_btn_inline_add_normal_light = 0x7f080570;
    public static final int miuix_appcompat_btn_inline_add_pressed_dark = 0x7f080571;
    public static final int miuix_appcompat_btn_inline_add_pressed_light = 0x7f080572;
    /**
     * btn_inline_bg follows the six-name common and smooth pattern at 0x573 to 0x578.
     */
    public static final int miuix_appcompat_btn_inline_bg_dark = 0x7f080573;
    public static final int miuix_appcompat_btn_inline_bg_dark_common = 0x7f080574;
    public static final int miuix_appcompat_btn_inline_bg_dark_smooth = 0x7f080575;
    public static final int miuix_appcompat_btn_inline_bg_light = 0x7f080576;
    public static final int miuix_appcompat_btn_inline_bg_light_common = 0x7f080577;
    public static final int miuix_appcompat_btn_inline_bg_light_smooth = 0x7f080578;
    public static final int miuix_appcompat_btn_inline_delete_dark = 0x7f080579;
    public static final int miuix_appcompat_btn_inline_delete_light = 0x7f08057a;
    public static final int miuix_appcompat_btn_inline_delete_normal_dark = 0x7f08057b;
    public static final int miuix_appcompat_btn_inline_delete_normal_light = 0x7f08057c;
    public static final int miuix_appcompat_btn_inline_delete_pressed_dark = 0x7f08057d;
    public static final int miuix_appcompat_btn_inline_delete_pressed_light = 0x7f08057e;
    /**
     * The detail, expand and shrink btn_inline groups each hold eight names: plain dark, disable
     * dark and light, plain light, then normal and pressed pairs; so a group spans eight numbers,
     * e.g. detail from 0x57f to 0x586.
     */
    public static final int miuix_appcompat_btn_inline_detail_dark = 0x7f08057f;
    public static final int miuix_appcompat_btn_inline_detail_disable_dark = 0x7f080580;
    public static final int miuix_appcompat_btn_inline_detail_disable_light = 0x7f080581;
    public static final int miuix_appcompat_btn_inline_detail_light = 0x7f080582;
    public static final int miuix_appcompat_btn_inline_detail_normal_dark = 0x7f080583;
    public static final int miuix_appcompat_btn_inline_detail_normal_light = 0x7f080584;
    public static final int miuix_appcompat_btn_inline_detail_pressed_dark = 0x7f080585;
    public static final int miuix_appcompat_btn_inline_detail_pressed_light = 0x7f080586;
    public static final int miuix_appcompat_btn_inline_expand_dark = 0x7f080587;
    public static final int miuix_appcompat_btn_inline_expand_disable_dark = 0x7f080588;
    public static final int miuix_appcompat_btn_inline_expand_disable_light = 0x7f080589;
    public static final int miuix_appcompat_btn_inline_expand_light = 0x7f08058a;
    public static final int miuix_appcompat_btn_inline_expand_normal_dark = 0x7f08058b;
    public static final int miuix_appcompat_btn_inline_expand_normal_light = 0x7f08058c;
    public static final int miuix_appcompat_btn_inline_expand_pressed_dark = 0x7f08058d;
    public static final int miuix_appcompat_btn_inline_expand_pressed_light = 0x7f08058e;
    /**
     * btn_inline_fg is a single dark and light pair at 0x58f and 0x590, sitting between expand and
     * shrink by sort order.
     */
    public static final int miuix_appcompat_btn_inline_fg_dark = 0x7f08058f;
    public static final int miuix_appcompat_btn_inline_fg_light = 0x7f080590;
    public static final int miuix_appcompat_btn_inline_shrink_dark = 0x7f080591;
    public static final int miuix_appcompat_btn_inline_shrink_disable_dark = 0x7f080592;
    public static final int miuix_appcompat_btn_inline_shrink_disable_light = 0x7f080593;
    public static final int miuix_appcompat_btn_inline_shrink_light = 0x7f080594;
    public static final int miuix_appcompat_btn_inline_shrink_normal_dark = 0x7f080595;
    public static final int miuix_appcompat_btn_inline_shrink_normal_light = 0x7f080596;
    public static final int miuix_appcompat_btn_inline_shrink_pressed_dark = 0x7f080597;
    public static final int miuix_appcompat_btn_inline_shrink_pressed_light = 0x7f080598;
    /**
     * The btn_radio names start with arrow and arrow_off, which have no theme suffix, then run
     * dark, light and the state pairs through 0x5aa.
     */
    public static final int miuix_appcompat_btn_radio_arrow = 0x7f080599;
    public static final int miuix_appcompat_btn_radio_arrow_off = 0x7f08059a;
    public static final int miuix_appcompat_btn_radio_dark = 0x7f08059b;
    public static final int miuix_appcompat_btn_radio_light = 0x7f08059c;
    public static final int miuix_appcompat_btn_radio_off_disabled_dark = 0x7f08059d;
    public static final int miuix_appcompat_btn_radio_off_disabled_light = 0x7f08059e;
    public static final int miuix_appcompat_btn_radio_off_normal_dark = 0x7f08059f;
    public static final int miuix_appcompat_btn_radio_off_normal_light = 0x7f0805a0;
    public static final int miuix_appcompat_btn_radio_off_to_on_dark = 0x7f0805a1;
    public static final int miuix_appcompat_btn_radio_off_to_on_light = 0x7f0805a2;
    /**
     * radio_on_dark at 0x5a3 and radio_on_light at 0x5a6 are split by on_disabled_dark and
     * on_disabled_light, the same effect seen with favorite.
     */
    public static final int miuix_appcompat_btn_radio_on_dark = 0x7f0805a3;
    public static final int miuix_appcompat_btn_radio_on_disabled_dark = 0x7f0805a4;
    public static final int miuix_appcompat_btn_radio_on_disabled_light = 0x7f0805a5;
    public static final int miuix_appcompat_btn_radio_on_light = 0x7f0805a6;
    public static final int miuix_appcompat_btn_radio_on_normal_dark = 0x7f0805a7;
    public static final int miuix_appcompat_btn_radio_on_normal_light = 0x7f0805a8;
    public static final int miuix_appcompat_btn_radio_on_to_off_dark = 0x7f0805a9;
    public static final int miuix_appcompat_btn_radio_on_to_off_light = 0x7f0805aa;
    /**
     * btn_tiny_bg and btn_tiny_primary_bg each follow the six-name common and smooth pattern, with
     * a btn_tiny_fg pair at 0x5b1 and 0x5b2 between them.
     */
    public static final int miuix_appcompat_btn_tiny_bg_dark = 0x7f0805ab;
    public static final int miuix_appcompat_btn_tiny_bg_dark_common = 0x7f0805ac;
    public static final int miuix_appcompat_btn_tiny_bg_dark_smooth = 0x7f0805ad;
    public static final int miuix_appcompat_btn_tiny_bg_light = 0x7f0805ae;
    public static final int miuix_appcompat_btn_tiny_bg_light_common = 0x7f0805af;
    public static final int miuix_appcompat_btn_tiny_bg_light_smooth = 0x7f0805b0;
    public static final int miuix_appcompat_btn_tiny_fg_dark = 0x7f0805b1;
    public static final int miuix_appcompat_btn_tiny_fg_light = 0x7f0805b2;
    public static final int miuix_appcompat_btn_tiny_primary_bg_dark = 0x7f0805b3;
    public static final int miuix_appcompat_btn_tiny_primary_bg_dark_common = 0x7f0805b4;
    public static final int miuix_appcompat_btn_tiny_primary_bg_dark_smooth = 0x7f0805b5;
    public static final int miuix_appcompat_btn_tiny_primary_bg_light = 0x7f0805b6;
    public static final int miuix_appcompat_btn_tiny_primary_bg_light_common = 0x7f0805b7;
    public static final int miuix_appcompat_btn_tiny_primary_bg_light_smooth = 0x7f0805b8;
    /**
     * The closable icon, coloured_btn_fg, context_menu_separate_item_bg and default_btn_fg pairs
     * run from 0x5b9 to 0x5c0, four adjacent pairs.
     */
    public static final int miuix_appcompat_circle_closable_icon_dark = 0x7f0805b9;
    public static final int miuix_appcompat_circle_closable_icon_light = 0x7f0805ba;
    public static final int miuix_appcompat_coloured_btn_fg_dark = 0x7f0805bb;
    public static final int miuix_appcompat_coloured_btn_fg_light = 0x7f0805bc;
    public static final int miuix_appcompat_context_menu_separate_item_bg_dark = 0x7f0805bd;
    public static final int miuix_appcompat_context_menu_separate_item_bg_light = 0x7f0805be;
    public static final int miuix_appcompat_default_btn_fg_dark = 0x7f0805bf;
    public static final int miuix_appcompat_default_btn_fg_light = 0x7f0805c0;
    /**
     * default_btn_radio_arrow_on at 0x5c1 has no suffix; the default invisible and visible icon
     * pairs follow at 0x5c2 to 0x5c5.
     */
    public static final int miuix_appcompat_default_btn_radio_arrow_on = 0x7f0805c1;
    public static final int miuix_appcompat_default_ic_invisible_dark = 0x7f0805c2;
    public static final int miuix_appcompat_default_ic_invisible_light = 0x7f0805c3;
    public static final int miuix_appcompat_default_ic_visible_dark = 0x7f0805c4;
    public static final int miuix_appcompat_default_ic_visible_light = 0x7f0805c5;
    /**
     * default_seekbar_thumb has three names, plain, _dark and _light, at 0x5c6 to 0x5c8.
     */
    public static final int miuix_appcompat_default_seekbar_thumb = 0x7f0805c6;
    public static final int miuix_appcompat_default_seekbar_thumb_dark = 0x7f0805c7;
    public static final int miuix_appcompat_default_seekbar_thumb_light = 0x7f0805c8;
    /**
     * dialog_bg, dialog_default_btn_bg and dialog_default_btn_bg_primary each use the six-name
     * common and smooth pattern, filling 0x5c9 to 0x5da in three blocks of six.
     */
    public static final int miuix_appcompat_dialog_bg_dark = 0x7f0805c9;
    public static final int miuix_appcompat_dialog_bg_dark_common = 0x7f0805ca;
    public static final int miuix_appcompat_dialog_bg_dark_smooth = 0x7f0805cb;
    public static final int miuix_appcompat_dialog_bg_light = 0x7f0805cc;
    public static final int miuix_appcompat_dialog_bg_light_common = 0x7f0805cd;
    public static final int miuix_appcompat_dialog_bg_light_smooth = 0x7f0805ce;
    public static final int miuix_appcompat_dialog_default_btn_bg_dark = 0x7f0805cf;
    public static final int miuix_appcompat_dialog_default_btn_bg_dark_common = 0x7f0805d0;
    public static final int miuix_appcompat_dialog_default_btn_bg_dark_smooth = 0x7f0805d1;
    public static final int miuix_appcompat_dialog_default_btn_bg_light = 0x7f0805d2;
    public static final int miuix_appcompat_dialog_default_btn_bg_light_common = 0x7f0805d3;
    public static final int miuix_appcompat_dialog_default_btn_bg_light_smooth = 0x7f0805d4;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_dark = 0x7f0805d5;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_dark_common = 0x7f0805d6;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_dark_smooth = 0x7f0805d7;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_light = 0x7f0805d8;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_light_common = 0x7f0805d9;
    public static final int miuix_appcompat_dialog_default_btn_bg_primary_light_smooth = 0x7f0805da;
    /**
     * The dialog_list_menu_item_bg pair comes next; dialog_round_bg then has only dark,
     * dark_common, light and light_common, four names with no _smooth variant.
     */
    public static final int miuix_appcompat_dialog_list_menu_item_bg_dark = 0x7f0805db;
    public static final int miuix_appcompat_dialog_list_menu_item_bg_light = 0x7f0805dc;
    public static final int miuix_appcompat_dialog_round_bg_dark = 0x7f0805dd;
    public static final int miuix_appcompat_dialog_round_bg_dark_common = 0x7f0805de;
    public static final int miuix_appcompat_dialog_round_bg_light = 0x7f0805df;
    public static final int miuix_appcompat_dialog_round_bg_light_common = 0x7f0805e0;
    /**
     * The dialog spinner and title background pairs and the divider_line pair take 0x5e1 to 0x5e6.
     */
    public static final int miuix_appcompat_dialog_spinner_bg_dark = 0x7f0805e1;
    public static final int miuix_appcompat_dialog_spinner_bg_light = 0x7f0805e2;
    public static final int miuix_appcompat_dialog_title_bg_dark = 0x7f0805e3;
    public static final int miuix_appcompat_dialog_title_bg_light = 0x7f0805e4;
    public static final int miuix_appcompat_divider_line_dark = 0x7f0805e5;
    public static final int miuix_appcompat_divider_line_light = 0x7f0805e6;
    /**
     * dropdown_indicator_down has three suffix-free names, the plain one and _n and _p, at 0x5e7
     * to 0x5e9.
     */
    public static final int miuix_appcompat_dropdown_indicator_down = 0x7f0805e7;
    public static final int miuix_appcompat_dropdown_indicator_down_n = 0x7f0805e8;
    public static final int miuix_appcompat_dropdown_indicator_down_p = 0x7f0805e9;
    /**
     * The dropdown list menu item and listview background pairs run 0x5ea to 0x5ed.
     */
    public static final int miuix_appcompat_dropdown_list_menu_item_bg_dark = 0x7f0805ea;
    public static final int miuix_appcompat_dropdown_list_menu_item_bg_light = 0x7f0805eb;
    public static final int miuix_appcompat_dropdown_listview_bg_dark = 0x7f0805ec;
    public static final int miuix_appcompat_dropdown_listview_bg_light = 0x7f0805ed;
    /**
     * edit_text_bg is ordered dark, dialog_dark, dialog_light, light, so the plain pair is split,
     * 0x5ee and 0x5f1.
     */
    public static final int miuix_appcompat_edit_text_bg_dark = 0x7f0805ee;
    public static final int miuix_appcompat_edit_text_bg_dialog_dark = 0x7f0805ef;
    public static final int miuix_appcompat_edit_text_bg_dialog_light = 0x7f0805f0;
    public static final int miuix_appcompat_edit_text_bg_light = 0x7f0805f1;
    /**
     * The edit_text clear button names give a plain pair then an _on pair, at 0x5f2 to 0x5f5.
     */
    public static final int miuix_appcompat_edit_text_clear_btn_dark = 0x7f0805f2;
    public static final int miuix_appcompat_edit_text_clear_btn_light = 0x7f0805f3;
    public static final int miuix_appcompat_edit_text_clear_btn_on_dark = 0x7f0805f4;
    public static final int miuix_appcompat_edit_text_clear_btn_on_light = 0x7f0805f5;
    /**
     * The pure_bg and search_bg pairs come next; the search clear button names repeat the clear
     * button layout at 0x5fa to 0x5fd.
     */
    public static final int miuix_appcompat_edit_text_pure_bg_dark = 0x7f0805f6;
    public static final int miuix_appcompat_edit_text_pure_bg_light = 0x7f0805f7;
    public static final int miuix_appcompat_edit_text_search_bg_dark = 0x7f0805f8;
    public static final int miuix_appcompat_edit_text_search_bg_light = 0x7f0805f9;
    public static final int miuix_appcompat_edit_text_search_clear_btn_dark = 0x7f0805fa;
    public static final int miuix_appcompat_edit_text_search_clear_btn_light = 0x7f0805fb;
    public static final int miuix_appcompat_edit_text_search_clear_btn_on_dark = 0x7f0805fc;
    public static final int miuix_appcompat_edit_text_search_clear_btn_on_light = 0x7f0805fd;
    /**
     * edit_text_search has a plain pair and a _normal pair; transparent_bg closes the edit_text
     * names at 0x602 and 0x603.
     */
    public static final int miuix_appcompat_edit_text_search_dark = 0x7f0805fe;
    public static final int miuix_appcompat_edit_text_search_light = 0x7f0805ff;
    public static final int miuix_appcompat_edit_text_search_normal_dark = 0x7f080600;
    public static final int miuix_appcompat_edit_text_search_normal_light = 0x7f080601;
    public static final int miuix_appcompat_edit_text_transparent_bg_dark = 0x7f080602;
    public static final int miuix_appcompat_edit_text_transparent_bg_light = 0x7f080603;
    /**
     * The expander close and open groups each hold plain, normal and pressed pairs, six numbers
     * per group, 0x604 to 0x60f.
     */
    public static final int miuix_appcompat_expander_close_dark = 0x7f080604;
    public static final int miuix_appcompat_expander_close_light = 0x7f080605;
    public static final int miuix_appcompat_expander_close_normal_dark = 0x7f080606;
    public static final int miuix_appcompat_expander_close_normal_light = 0x7f080607;
    public static final int miuix_appcompat_expander_close_pressed_dark = 0x7f080608;
    public static final int miuix_appcompat_expander_close_pressed_light = 0x7f080609;
    public static final int miuix_appcompat_expander_open_dark = 0x7f08060a;
    public static final int miuix_appcompat_expander_open_light = 0x7f08060b;
    public static final int miuix_appcompat_expander_open_normal_dark = 0x7f08060c;
    public static final int miuix_appcompat_expander_open_normal_light = 0x7f08060d;
    public static final int miuix_appcompat_expander_open_pressed_dark = 0x7f08060e;
    public static final int miuix_appcompat_expander_open_pressed_light = 0x7f08060f;
    /**
     * fab_empty_holder and filter_sort_hover_bg at 0x610 and 0x611 have no theme suffix.
     */
    public static final int miuix_appcompat_fab_empty_holder = 0x7f080610;
    public static final int miuix_appcompat_filter_sort_hover_bg = 0x7f080611;
    /**
     * The filter_sort_tab_view2 background names from 0x612 to 0x621 mix blur, plain, normal and
     * selected states, and most non-blur names also carry a _secondary variant placed right after
     * the matching name.
     */
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_dark = 0x7f080612;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_light = 0x7f080613;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_dark = 0x7f080614;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_light = 0x7f080615;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_dark = 0x7f080616;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_dark_secondary = 0x7f080617;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_light = 0x7f080618;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_light_secondary = 0x7f080619;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_normal_dark = 0x7f08061a;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_normal_dark_secondary = 0x7f08061b;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_normal_light = 0x7f08061c;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_normal_light_secondary = 0x7f08061d;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_selected_dark = 0x7f08061e;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_selected_dark_secondary = 0x7f08061f;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_selected_light = 0x7f080620;
    public static final int miuix_appcompat_filter_sort_tab_view2_bg_selected_light_secondary = 0x7f080621;
    /**
     * The filter_sort_tab_view2 foreground names run from 0x622 to 0x63c; blur names come first,
     * then plain, hovered, hovered_activated, normal and pressed, most with _secondary variants.
     */
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_dark = 0x7f080622;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_dark = 0x7f080623;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_light = 0x7f080624;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_dark = 0x7f080625;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_light = 0x7f080626;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_light = 0x7f080627;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_dark = 0x7f080628;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_light = 0x7f080629;
    /**
     * fg_dark_secondary sits right after fg_dark, while fg_light appears at 0x634, well after the
     * hovered names, because sorting puts "hovered" before "light".
     */
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_dark = 0x7f08062a;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_dark_secondary = 0x7f08062b;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark = 0x7f08062c;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark_secondary = 0x7f08062d;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light = 0x7f08062e;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light_secondary = 0x7f08062f;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark = 0x7f080630;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark_secondary = 0x7f080631;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light = 0x7f080632;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light_secondary = 0x7f080633;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_light = 0x7f080634;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_normal_dark = 0x7f080635;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_normal_dark_secondary = 0x7f080636;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_normal_light = 0x7f080637;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_normal_light_secondary = 0x7f080638;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark = 0x7f080639;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark_secondary = 0x7f08063a;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light = 0x7f08063b;
    public static final int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light_secondary = 0x7f08063c;
    /**
     * filter_sort_tab_view2_hover_normal_light_secondary at 0x63d has no dark or non-secondary
     * partner in this class.
     */
    public static final int miuix_appcompat_filter_sort_tab_view2_hover_normal_light_secondary = 0x7f08063d;
    /**
     * The filter_sort_tab_view background names give a pair and a normal name; the
     * filter_sort_view2 translucent name and the filter_sort_view pair follow through 0x643.
     */
    public static final int miuix_appcompat_filter_sort_tab_view_bg_dark = 0x7f08063e;
    public static final int miuix_appcompat_filter_sort_tab_view_bg_light = 0x7f08063f;
    public static final int miuix_appcompat_filter_sort_tab_view_bg_normal = 0x7f080640;
    public static final int miuix_appcompat_filter_sort_view2_bg_translucent = 0x7f080641;
    public static final int miuix_appcompat_filter_sort_view_bg_dark = 0x7f080642;
    public static final int miuix_appcompat_filter_sort_view_bg_light = 0x7f080643;
    /**
     * floating_action_bar_split_bg follows the split_bg order seen earlier: dark, expanded_dark,
     * expanded_light, light.
     */
    public static final int miuix_appcompat_floating_action_bar_split_bg_dark = 0x7f080644;
    public static final int miuix_appcompat_floating_action_bar_split_bg_expanded_dark = 0x7f080645;
    public static final int miuix_appcompat_floating_action_bar_split_bg_expanded_light = 0x7f080646;
    public static final int miuix_appcompat_floating_action_bar_split_bg_light = 0x7f080647;
    /**
     * The floating action mode and list menu pairs take 0x648 to 0x64b.
     */
    public static final int miuix_appcompat_floating_action_mode_bg_dark = 0x7f080648;
    public static final int miuix_appcompat_floating_action_mode_bg_light = 0x7f080649;
    public static final int miuix_appcompat_floating_list_menu_bg_dark = 0x7f08064a;
    public static final int miuix_appcompat_floating_list_menu_bg_light = 0x7f08064b;
    /**
     * floating_suspend_menu_bg has only a _dark name at 0x64c; the next field,
     * floating_window_bg_dark, takes 0x64d.
     */
    public static final int miuix_appcompat_floating_suspend_menu_bg_dark = 0x7f08064c;
    public static final int miuix_appcompat_floating_window_bg_dark = 0x7f08064d;
    public static final int miuix_appcompat_floating_window_bg_light = 0x7f08064e;
    /**
     * group_buttons_divider at 0x64f has no theme suffix.
     */
    public static final int miuix_appcompat_group_buttons_divider = 0x7f08064f;
    /**
     * The hyper_progress_seekbar names give a bg pair and a plain pair, 0x650 to 0x653.
     */
    public static final int miuix_appcompat_hyper_progress_seekbar_bg_dark = 0x7f080650;
    public static final int miuix_appcompat_hyper_progress_seekbar_bg_light = 0x7f080651;
    public static final int miuix_appcompat_hyper_progress_seekbar_dark = 0x7f080652;
    public static final int miuix_appcompat_hyper_progress_seekbar_light = 0x7f080653;
    /**
     * The ic_edit_text_search names are dark, dark_with_padding, light and with_padding, so only
     * the dark name has both plain and padded forms with a theme suffix.
     */
    public static final int miuix_appcompat_ic_edit_text_search_dark = 0x7f080654;
    public static final int miuix_appcompat_ic_edit_text_search_dark_with_padding = 0x7f080655;
    public static final int miuix_appcompat_ic_edit_text_search_light = 0x7f080656;
    public static final int miuix_appcompat_ic_edit_text_search_with_padding = 0x7f080657;
    /**
     * The message_view arrow names give pairs for default, error, guide and warning, except that
     * guide has a suffix-free name and a _light name rather than _dark and _light.
     */
    public static final int miuix_appcompat_ic_message_view_arrow_default_dark = 0x7f080658;
    public static final int miuix_appcompat_ic_message_view_arrow_default_light = 0x7f080659;
    public static final int miuix_appcompat_ic_message_view_arrow_error_dark = 0x7f08065a;
    public static final int miuix_appcompat_ic_message_view_arrow_error_light = 0x7f08065b;
    public static final int miuix_appcompat_ic_message_view_arrow_guide = 0x7f08065c;
    public static final int miuix_appcompat_ic_message_view_arrow_guide_light = 0x7f08065d;
    public static final int miuix_appcompat_ic_message_view_arrow_warning_dark = 0x7f08065e;
    public static final int miuix_appcompat_ic_message_view_arrow_warning_light = 0x7f08065f;
    /**
     * The message_view close names give complete dark and light pairs for all four kinds, 0x660 to
     * 0x667.
     */
    public static final int miuix_appcompat_ic_message_view_close_default_dark = 0x7f080660;
    public static final int miuix_appcompat_ic_message_view_close_default_light = 0x7f080661;
    public static final int miuix_appcompat_ic_message_view_close_error_dark = 0x7f080662;
    public static final int miuix_appcompat_ic_message_view_close_error_light = 0x7f080663;
    public static final int miuix_appcompat_ic_message_view_close_guide_dark = 0x7f080664;
    public static final int miuix_appcompat_ic_message_view_close_guide_light = 0x7f080665;
    public static final int miuix_appcompat_ic_message_view_close_warning_dark = 0x7f080666;
    public static final int miuix_appcompat_ic_message_view_close_warning_light = 0x7f080667;
    /**
     * The visibility selector, favorite icon and settings icon pairs run 0x668 to 0x66d.
     */
    public static final int miuix_appcompat_ic_visibility_selector_dark = 0x7f080668;
    public static final int miuix_appcompat_ic_visibility_selector_light = 0x7f080669;
    public static final int miuix_appcompat_icon_favorite_dark = 0x7f08066a;
    public static final int miuix_appcompat_icon_favorite_light = 0x7f08066b;
    public static final int miuix_appcompat_icon_settings_dark = 0x7f08066c;
    public static final int miuix_appcompat_icon_settings_light = 0x7f08066d;
    /**
     * The immersion item, window background and window foreground pairs take 0x66e to 0x673, the
     * end of the contiguous run that began at 0x52d.
     */
    public static final int miuix_appcompat_immersion_item_bg_dark = 0x7f08066e;
    public static final int miuix_appcompat_immersion_item_bg_light = 0x7f08066f;
    public static final int miuix_appcompat_immersion_window_bg_dark = 0x7f080670;
    public static final int miuix_appcompat_immersion_window_bg_light = 0x7f080671;
    public static final int miuix_appcompat_immersion_window_fg_dark = 0x7f080672;
    public static final int miuix_appcompat_immersion_window_fg_light = 0x7f080673;
    /**
     * item_press_effect_fg_dark is 0x675, skipping 0x674; from here to
     * window_search_mask_navigation at 0x72f the run is contiguous, 187 fields over 187 numbers.
     */
    public static final int miuix_appcompat_item_press_effect_fg_dark = 0x7f080675;
    public static final int miuix_appcompat_item_press_effect_fg_light = 0x7f080676;
    /**
     * list_item_bg is ordered dark, dialog_dark, dialog_light, then the dropdown_popup names, so
     * list_item_bg_light falls at 0x684, far from list_item_bg_dark at 0x677.
     */
    public static final int miuix_appcompat_list_item_bg_dark = 0x7f080677;
    public static final int miuix_appcompat_list_item_bg_dialog_dark = 0x7f080678;
    public static final int miuix_appcompat_list_item_bg_dialog_light = 0x7f080679;
    /**
     * The dropdown_popup names have a plain pair plus first, last, middle and single pairs; the
     * plain _light name sorts after the last of them, at 0x67f.
     */
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_dark = 0x7f08067a;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_first_dark = 0x7f08067b;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_first_light = 0x7f08067c;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_last_dark = 0x7f08067d;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_last_light = 0x7f08067e;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_light = 0x7f08067f;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_middle_dark = 0x7f080680;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_middle_light = 0x7f080681;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_single_dark = 0x7f080682;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_single_light = 0x7f080683;
    public static final int miuix_appcompat_list_item_bg_light = 0x7f080684;
    /**
     * The multichoice, normal, pressed and selected background pairs follow at 0x685 to 0x68c.
     */
    public static final int miuix_appcompat_list_item_bg_multichoice_dark = 0x7f080685;
    public static final int miuix_appcompat_list_item_bg_multichoice_light = 0x7f080686;
    public static final int miuix_appcompat_list_item_bg_normal_dark = 0x7f080687;
    public static final int miuix_appcompat_list_item_bg_normal_light = 0x7f080688;
    public static final int miuix_appcompat_list_item_bg_pressed_dark = 0x7f080689;
    public static final int miuix_appcompat_list_item_bg_pressed_light = 0x7f08068a;
    public static final int miuix_appcompat_list_item_bg_selected_dark = 0x7f08068b;
    public static final int miuix_appcompat_list_item_bg_selected_light = 0x7f08068c;
    /**
     * The dropdown popup and multichoice foreground pairs and the multichoice press effect pair
     * run 0x68d to 0x692.
     */
    public static final int miuix_appcompat_list_item_fg_dropdown_popup_dark = 0x7f08068d;
    public static final int miuix_appcompat_list_item_fg_dropdown_popup_light = 0x7f08068e;
    public static final int miuix_appcompat_list_item_fg_multichoice_dark = 0x7f08068f;
    public static final int miuix_appcompat_list_item_fg_multichoice_light = 0x7f080690;
    public static final int miuix_appcompat_list_item_multichoice_press_effect_fg_dark = 0x7f080691;
    public static final int miuix_appcompat_list_item_multichoice_press_effect_fg_light = 0x7f080692;
    /**
     * list_menu_bg is a single pair at 0x693 and 0x694.
     */
    public static final int miuix_appcompat_list_menu_bg_dark = 0x7f080693;
    public static final int miuix_appcompat_list_menu_bg_light = 0x7f080694;
    /**
     * The list_popup item names give first, last, middle and single groups, each with normal and
     * pressed pairs, plus a plain item_bg pair that sorts between first and last.
     */
    public static final int miuix_appcompat_list_popup_first_item_bg_normal_dark = 0x7f080695;
    public static final int miuix_appcompat_list_popup_first_item_bg_normal_light = 0x7f080696;
    public static final int miuix_appcompat_list_popup_first_item_bg_pressed_dark = 0x7f080697;
    public static final int miuix_appcompat_list_popup_first_item_bg_pressed_light = 0x7f080698;
    public static final int miuix_appcompat_list_popup_item_bg_dark = 0x7f080699;
    public static final int miuix_appcompat_list_popup_item_bg_light = 0x7f08069a;
    public static final int miuix_appcompat_list_popup_last_item_bg_normal_dark = 0x7f08069b;
    public static final int miuix_appcompat_list_popup_last_item_bg_normal_light = 0x7f08069c;
    public static final int miuix_appcompat_list_popup_last_item_bg_pressed_dark = 0x7f08069d;
    public static final int miuix_appcompat_list_popup_last_item_bg_pressed_light = 0x7f08069e;
    public static final int miuix_appcompat_list_popup_middle_item_bg_normal_dark = 0x7f08069f;
    public static final int miuix_appcompat_list_popup_middle_item_bg_normal_light = 0x7f0806a0;
    public static final int miuix_appcompat_list_popup_middle_item_bg_pressed_dark = 0x7f0806a1;
    public static final int miuix_appcompat_list_popup_middle_item_bg_pressed_light = 0x7f0806a2;
    public static final int miuix_appcompat_list_popup_single_item_bg_normal_dark = 0x7f0806a3;
    public static final int miuix_appcompat_list_popup_single_item_bg_normal_light = 0x7f0806a4;
    public static final int miuix_appcompat_list_popup_single_item_bg_pressed_dark = 0x7f0806a5;
    public static final int miuix_appcompat_list_popup_single_item_bg_pressed_light = 0x7f0806a6;
    /**
     * The list_small_item names from 0x6a7 to 0x6af exist only with a _light suffix, a plain bg
     * name then first, last, middle and single normal and pressed names.
     */
    public static final int miuix_appcompat_list_small_item_bg_light = 0x7f0806a7;
    public static final int miuix_appcompat_list_small_item_first_bg_normal_light = 0x7f0806a8;
    public static final int miuix_appcompat_list_small_item_first_bg_pressed_light = 0x7f0806a9;
    public static final int miuix_appcompat_list_small_item_last_bg_normal_light = 0x7f0806aa;
    public static final int miuix_appcompat_list_small_item_last_bg_pressed_light = 0x7f0806ab;
    public static final int miuix_appcompat_list_small_item_middle_bg_normal_light = 0x7f0806ac;
    public static final int miuix_appcompat_list_small_item_middle_bg_pressed_light = 0x7f0806ad;
    public static final int miuix_appcompat_list_small_item_single_bg_normal_light = 0x7f0806ae;
    public static final int miuix_appcompat_list_small_item_single_bg_pressed_light = 0x7f0806af;
    /**
     * The list_view_item_group_header_bg pair sits at 0x6b0 and 0x6b1.
     */
    public static final int miuix_appcompat_list_view_item_group_header_bg_dark = 0x7f0806b0;
    public static final int miuix_appcompat_list_view_item_group_header_bg_light = 0x7f0806b1;
    /**
     * The message_view background names give default, error, guide and warning pairs, 0x6b2 to
     * 0x6b9, matching the four kinds used by the close icon names.
     */
    public static final int miuix_appcompat_message_view_bg_default_dark = 0x7f0806b2;
    public static final int miuix_appcompat_message_view_bg_default_light = 0x7f0806b3;
    public static final int miuix_appcompat_message_view_bg_error_dark = 0x7f0806b4;
    public static final int miuix_appcompat_message_view_bg_error_light = 0x7f0806b5;
    public static final int miuix_appcompat_message_view_bg_guide_dark = 0x7f0806b6;
    public static final int miuix_appcompat_message_view_bg_guide_light = 0x7f0806b7;
    public static final int miuix_appcompat_message_view_bg_warning_dark = 0x7f0806b8;
    public static final int miuix_appcompat_message_view_bg_warning_light = 0x7f0806b9;
    /**
     * navigation_rearrange_icon at 0x6ba has no theme suffix.
     */
    public static final int miuix_appcompat_navigation_rearrange_icon = 0x7f0806ba;
    /**
     * number_picker_bg and number_picker_big_bg each have four names: plain, _dark, _normal and
     * _normal_dark, with no _light form.
     */
    public static final int miuix_appcompat_number_picker_bg = 0x7f0806bb;
    public static final int miuix_appcompat_number_picker_bg_dark = 0x7f0806bc;
    public static final int miuix_appcompat_number_picker_bg_normal = 0x7f0806bd;
    public static final int miuix_appcompat_number_picker_bg_normal_dark = 0x7f0806be;
    public static final int miuix_appcompat_number_picker_big_bg = 0x7f0806bf;
    public static final int miuix_appcompat_number_picker_big_bg_dark = 0x7f0806c0;
    public static final int miuix_appcompat_number_picker_big_bg_normal = 0x7f0806c1;
    public static final int miuix_appcompat_number_picker_big_bg_normal_dark = 0x7f0806c2;
    /**
     * pairing_dialog_closable_icon and popup_mask_1 to popup_mask_4 take 0x6c3 to 0x6c7; the mask
     * digits sort as text, which matches numeric order for single digits.
     */
    public static final int miuix_appcompat_pairing_dialog_closable_icon = 0x7f0806c3;
    public static final int miuix_appcompat_popup_mask_1 = 0x7f0806c4;
    public static final int miuix_appcompat_popup_mask_2 = 0x7f0806c5;
    public static final int miuix_appcompat_popup_mask_3 = 0x7f0806c6;
    public static final int miuix_appcompat_popup_mask_4 = 0x7f0806c7;
    /**
     * The progressbar_horizontal names give bg, plain and primary pairs; the indeterminate names
     * give bg, circle and plain pairs, together 0x6c8 to 0x6d3.
     */
    public static final int miuix_appcompat_progressbar_horizontal_bg_dark = 0x7f0806c8;
    public static final int miuix_appcompat_progressbar_horizontal_bg_light = 0x7f0806c9;
    public static final int miuix_appcompat_progressbar_horizontal_dark = 0x7f0806ca;
    public static final int miuix_appcompat_progressbar_horizontal_light = 0x7f0806cb;
    public static final int miuix_appcompat_progressbar_horizontal_primary_dark = 0x7f0806cc;
    public static final int miuix_appcompat_progressbar_horizontal_primary_light = 0x7f0806cd;
    public static final int miuix_appcompat_progressbar_indeterminate_bg_dark = 0x7f0806ce;
    public static final int miuix_appcompat_progressbar_indeterminate_bg_light = 0x7f0806cf;
    public static final int miuix_appcompat_progressbar_indeterminate_circle_dark = 0x7f0806d0;
    public static final int miuix_appcompat_progressbar_indeterminate_circle_light = 0x7f0806d1;
    public static final int miuix_appcompat_progressbar_indeterminate_dark = 0x7f0806d2;
    public static final int miuix_appcompat_progressbar_indeterminate_light = 0x7f0806d3;
    /**
     * The ratingbar names open with a suffix-free ratingbar and three indicator sizes, then star
     * off and on names for large, default and small sizes, all without theme suffixes.
     */
    public static final int miuix_appcompat_ratingbar = 0x7f0806d4;
    public static final int miuix_appcompat_ratingbar_indicator = 0x7f0806d5;
    public static final int miuix_appcompat_ratingbar_indicator_large = 0x7f0806d6;
    public static final int miuix_appcompat_ratingbar_indicator_small = 0x7f0806d7;
    public static final int miuix_appcompat_ratingbar_star_large_off = 0x7f0806d8;
    public static final int miuix_appcompat_ratingbar_star_large_on = 0x7f0806d9;
    public static final int miuix_appcompat_ratingbar_star_off = 0x7f0806da;
    public static final int miuix_appcompat_ratingbar_star_on = 0x7f0806db;
    public static final int miuix_appcompat_ratingbar_star_small_off = 0x7f0806dc;
    public static final int miuix_appcompat_ratingbar_star_small_on = 0x7f0806dd;
    /**
     * Each scrollbar thumb name has an _anim variant placed right after it, giving dark,
     * dark_anim, light, light_anim at 0x6de to 0x6e1.
     */
    public static final int miuix_appcompat_scrollbar_thumb_vertical_dark = 0x7f0806de;
    public static final int miuix_appcompat_scrollbar_thumb_vertical_dark_anim = 0x7f0806df;
    public static final int miuix_appcompat_scrollbar_thumb_vertical_light = 0x7f0806e0;
    public static final int miuix_appcompat_scrollbar_thumb_vertical_light_anim = 0x7f0806e1;
    /**
     * The search_mode names give bg, edit_text_bg and input_bg pairs and a suffix-free trans_bg at
     * 0x6e8.
     */
    public static final int miuix_appcompat_search_mode_bg_dark = 0x7f0806e2;
    public static final int miuix_appcompat_search_mode_bg_light = 0x7f0806e3;
    public static final int miuix_appcompat_search_mode_edit_text_bg_dark = 0x7f0806e4;
    public static final int miuix_appcompat_search_mode_edit_text_bg_light = 0x7f0806e5;
    public static final int miuix_appcompat_search_mode_input_bg_dark = 0x7f0806e6;
    public static final int miuix_appcompat_search_mode_input_bg_light = 0x7f0806e7;
    public static final int miuix_appcompat_search_mode_trans_bg = 0x7f0806e8;
    /**
     * secondary_menu_header_arrow_right at 0x6e9 has no theme suffix.
     */
    public static final int miuix_appcompat_secondary_menu_header_arrow_right = 0x7f0806e9;
    /**
     * The seekbar_progress names give bg_custom, bg, custom and plain pairs; "bg_custom" sorts
     * before "bg_dark" because "c" comes before "d".
     */
    public static final int miuix_appcompat_seekbar_progress_bg_custom_dark = 0x7f0806ea;
    public static final int miuix_appcompat_seekbar_progress_bg_custom_light = 0x7f0806eb;
    public static final int miuix_appcompat_seekbar_progress_bg_dark = 0x7f0806ec;
    public static final int miuix_appcompat_seekbar_progress_bg_light = 0x7f0806ed;
    public static final int miuix_appcompat_seekbar_progress_custom_dark = 0x7f0806ee;
    public static final int miuix_appcompat_seekbar_progress_custom_light = 0x7f0806ef;
    public static final int miuix_appcompat_seekbar_progress_dark = 0x7f0806f0;
    public static final int miuix_appcompat_seekbar_progress_light = 0x7f0806f1;
    /**
     * settings_window_bg is a single pair at 0x6f2 and 0x6f3.
     */
    public static final int miuix_appcompat_settings_window_bg_dark = 0x7f0806f2;
    public static final int miuix_appcompat_settings_window_bg_light = 0x7f0806f3;
    /**
     * The sliding_btn bar, bg and frame names each form a pair from 0x6f4 to 0x6fb.
     */
    public static final int miuix_appcompat_sliding_btn_bar_off_dark = 0x7f0806f4;
    public static final int miuix_appcompat_sliding_btn_bar_off_light = 0x7f0806f5;
    public static final int miuix_appcompat_sliding_btn_bar_on_dark = 0x7f0806f6;
    public static final int miuix_appcompat_sliding_btn_bar_on_light = 0x7f0806f7;
    public static final int miuix_appcompat_sliding_btn_bg_dark = 0x7f0806f8;
    public static final int miuix_appcompat_sliding_btn_bg_light = 0x7f0806f9;
    public static final int miuix_appcompat_sliding_btn_frame_dark = 0x7f0806fa;
    public static final int miuix_appcompat_sliding_btn_frame_light = 0x7f0806fb;
    /**
     * The slider off and on groups each hold eight names, plain dark, disable dark and light,
     * plain light, then normal and pressed pairs, the same shape as the btn_inline detail group.
     */
    public static final int miuix_appcompat_sliding_btn_slider_off_dark = 0x7f0806fc;
    public static final int miuix_appcompat_sliding_btn_slider_off_disable_dark = 0x7f0806fd;
    public static final int miuix_appcompat_sliding_btn_slider_off_disable_light = 0x7f0806fe;
    public static final int miuix_appcompat_sliding_btn_slider_off_light = 0x7f0806ff;
    public static final int miuix_appcompat_sliding_btn_slider_off_normal_dark = 0x7f080700;
    public static final int miuix_appcompat_sliding_btn_slider_off_normal_light = 0x7f080701;
    public static final int miuix_appcompat_sliding_btn_slider_off_pressed_dark = 0x7f080702;
    public static final int miuix_appcompat_sliding_btn_slider_off_pressed_light = 0x7f080703;
    public static final int miuix_appcompat_sliding_btn_slider_on_dark = 0x7f080704;
    public static final int miuix_appcompat_sliding_btn_slider_on_disable_dark = 0x7f080705;
    public static final int miuix_appcompat_sliding_btn_slider_on_disable_light = 0x7f080706;
    public static final int miuix_appcompat_sliding_btn_slider_on_light = 0x7f080707;
    public static final int miuix_appcompat_sliding_btn_slider_on_normal_dark = 0x7f080708;
    public static final int miuix_appcompat_sliding_btn_slider_on_normal_light = 0x7f080709;
    public static final int miuix_appcompat_sliding_btn_slider_on_pressed_dark = 0x7f08070a;
    public static final int miuix_appcompat_sliding_btn_slider_on_pressed_light = 0x7f08070b;
    /**
     * slider_shadow at 0x70c has no suffix and slider_stroke_light at 0x70d has no dark partner.
     */
    public static final int miuix_appcompat_sliding_btn_slider_shadow = 0x7f08070c;
    public static final int miuix_appcompat_sliding_btn_slider_stroke_light = 0x7f08070d;
    /**
     * spinner_bg has a plain name and a _dark name; the spinner foreground and popup item
     * background pairs follow through 0x713.
     */
    public static final int miuix_appcompat_spinner_bg = 0x7f08070e;
    public static final int miuix_appcompat_spinner_bg_dark = 0x7f08070f;
    public static final int miuix_appcompat_spinner_fg_dark = 0x7f080710;
    public static final int miuix_appcompat_spinner_fg_light = 0x7f080711;
    public static final int miuix_appcompat_spinner_popup_item_bg_dark = 0x7f080712;
    public static final int miuix_appcompat_spinner_popup_item_bg_light = 0x7f080713;
    /**
     * suspend_menu_bg has dark, dark_with_border, light and light_with_border names at 0x714 to
     * 0x717.
     */
    public static final int miuix_appcompat_suspend_menu_bg_dark = 0x7f080714;
    public static final int miuix_appcompat_suspend_menu_bg_dark_with_border = 0x7f080715;
    public static final int miuix_appcompat_suspend_menu_bg_light = 0x7f080716;
    public static final int miuix_appcompat_suspend_menu_bg_light_with_border = 0x7f080717;
    /**
     * The text_cursor pair and the text select handle names follow; each handle side has dark,
     * light and mtrl_alpha names, so each side spans three numbers, left at 0x71a to 0x71c.
     */
    public static final int miuix_appcompat_text_cursor_dark = 0x7f080718;
    public static final int miuix_appcompat_text_cursor_light = 0x7f080719;
    public static final int miuix_appcompat_text_select_handle_left_dark = 0x7f08071a;
    public static final int miuix_appcompat_text_select_handle_left_light = 0x7f08071b;
    public static final int miuix_appcompat_text_select_handle_left_mtrl_alpha = 0x7f08071c;
    public static final int miuix_appcompat_text_select_handle_middle_dark = 0x7f08071d;
    public static final int miuix_appcompat_text_select_handle_middle_light = 0x7f08071e;
    public static final int miuix_appcompat_text_select_handle_middle_mtrl_alpha = 0x7f08071f;
    public static final int miuix_appcompat_text_select_handle_right_dark = 0x7f080720;
    public static final int miuix_appcompat_text_select_handle_right_light = 0x7f080721;
    public static final int miuix_appcompat_text_select_handle_right_mtrl_alpha = 0x7f080722;
    /**
     * window_bg has three names, plain, _dark and _light, followed by navigation and secondary
     * pairs through 0x729.
     */
    public static final int miuix_appcompat_window_bg = 0x7f080723;
    public static final int miuix_appcompat_window_bg_dark = 0x7f080724;
    public static final int miuix_appcompat_window_bg_light = 0x7f080725;
    public static final int miuix_appcompat_window_bg_navigation_dark = 0x7f080726;
    public static final int miuix_appcompat_window_bg_navigation_light = 0x7f080727;
    public static final int miuix_appcompat_window_bg_secondary_dark = 0x7f080728;
    public static final int miuix_appcompat_window_bg_secondary_light = 0x7f080729;
    /**
     * The two window content mask names, the window dialog background pair and the two window
     * search mask names close this contiguous run at 0x72f.
     */
    public static final int miuix_appcompat_window_content_mask_navigation = 0x7f08072a;
    public static final int miuix_appcompat_window_content_mask_oled = 0x7f08072b;
    public static final int miuix_appcompat_window_dialog_bg_dark = 0x7f08072c;
    public static final int miuix_appcompat_window_dialog_bg_light = 0x7f08072d;
    public static final int miuix_appcompat_window_search_mask = 0x7f08072e;
    public static final int miuix_appcompat_window_search_mask_navigation = 0x7f08072f;
    /**
     * miuix_hyper_progressbar_light_head jumps to 0x737, seven numbers past the previous field,
     * and sorts here because "miuix_h" follows "miuix_a".
     */
    public static final int miuix_hyper_progressbar_light_head = 0x7f080737;
    /**
     * The miuix_ic_omit pair of names takes 0x738 and 0x739 with no theme suffix.
     */
    public static final int miuix_ic_omit = 0x7f080738;
    public static final int miuix_ic_omit_selected = 0x7f080739;
    /**
     * miuix_popup_window_list_item_fg is 0x73d, three numbers after 0x739, and the next field
     * jumps further, to 0x77b.
     */
    public static final int miuix_popup_window_list_item_fg = 0x7f08073d;
    /**
     * The miuix_sbl names from 0x77b to 0x783 use colour words in place of theme suffixes, blue
     * and gray for the locked indicator names and light for the loading progress names.
     */
    public static final int miuix_sbl_loading_progress_bg_light = 0x7f08077b;
    public static final int miuix_sbl_loading_progress_circle_light = 0x7f08077c;
    public static final int miuix_sbl_loading_progress_circle_light_svg = 0x7f08077d;
    public static final int miuix_sbl_simple_indicator_locked_body_blue = 0x7f08077e;
    public static final int miuix_sbl_simple_indicator_locked_body_gray = 0x7f08077f;
    public static final int miuix_sbl_simple_indicator_locked_header_blue = 0x7f080780;
    public static final int miuix_sbl_simple_indicator_locked_header_gray = 0x7f080781;
    public static final int miuix_sbl_tracking_progress_circle_bg = 0x7f080782;
    public static final int miuix_sbl_tracking_progress_ellipse_bg = 0x7f080783;
    /**
     * The two miuix_stretchable_widget_state names take 0x784 and 0x785.
     */
    public static final int miuix_stretchable_widget_state_collapse = 0x7f080784;
    public static final int miuix_stretchable_widget_state_expand = 0x7f080785;
    /**
     * The notification names resume at 0x7a9, 35 numbers after 0x785, and run contiguously to
     * notification_icon_background at 0x7b0.
     */
    public static final int notification_action_background = 0x7f0807a9;
    public static final int notification_bg = 0x7f0807aa;
    public static final int notification_bg_low = 0x7f0807ab;
    public static final int notification_bg_low_normal = 0x7f0807ac;
    public static final int notification_bg_low_pressed = 0x7f0807ad;
    public static final int notification_bg_normal = 0x7f0807ae;
    public static final int notification_bg_normal_pressed = 0x7f0807af;
    public static final int notification_icon_background = 0x7f0807b0;
    /**
     * notification_template_icon_bg is 0x7b3, two numbers after 0x7b0; the template, tile and
     * notify_panel names then run to 0x7b6.
     */
    public static final int notification_template_icon_bg = 0x7f0807b3;
    public static final int notification_template_icon_low_bg = 0x7f0807b4;
    public static final int notification_tile_bg = 0x7f0807b5;
    public static final int notify_panel_notification_icon_bg = 0x7f0807b6;
    /**
     * popup_menu_divider_line at 0x7e2 is 43 numbers past 0x7b6, and the tooltip pair after it
     * jumps 179 numbers further.
     */
    public static final int popup_menu_divider_line = 0x7f0807e2;
    /**
     * The tooltip_frame pair takes 0x896 and 0x897.
     */
    public static final int tooltip_frame_dark = 0x7f080896;
    public static final int tooltip_frame_light = 0x7f080897;
    /**
     * The word_photo_bg pair at 0x8bf and 0x8c0 holds the highest numbers in the class and ends
     * the sorted list.
     */
    public static final int word_photo_bg_dark = 0x7f0808bf;
    public static final int word_photo_bg_light = 0x7f0808c0;

    /**
     * The empty private constructor replaces Java's default public one, so no code outside this
     * class can create an instance.
     */
    private R$drawable() {
    }
}
