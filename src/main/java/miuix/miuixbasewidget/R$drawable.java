/*
 * Maps drawable resource names to int identifiers, one public static final int field per name, so
 * other code can refer to a drawable through a named field instead of a raw number. Most fields
 * take their value from a constant initializer on the declaration. Six are declared without one
 * and are filled by the static block at the end, which runs once when the class is initialized.
 * Read in the order shown, the names run in character-code order and each value is larger than the
 * one before. The values still skip numbers, so each field has to be read on its own. The class
 * keeps no other state and cannot be instantiated.
 */
package miuix.miuixbasewidget;

/**
 * Final, with only static fields and a private constructor, so the class is never subclassed or
 * instantiated. Every field is read as a qualified static, for example R$drawable.abc_vector_test.
 */
public final class R$drawable {
  /**
   * A field like this, initialized with a constant expression, is a compile-time constant. The
   * compiler copies its number into every class that reads it. If the value here changes, classes
   * compiled earlier keep using the old number until they are rebuilt. Such fields can also serve
   * as switch case labels and annotation values.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080082;

  public static final int abc_action_bar_item_background_material = 0x7f080083;

  public static final int abc_btn_borderless_material = 0x7f080084;

  public static final int abc_btn_check_material = 0x7f080085;

  public static final int abc_btn_check_material_anim = 0x7f080086;

  /**
   * The trailing digits are part of the name and are not an offset. Here _000 gets 0x7f080087 and
   * _015 gets 0x7f080088, so the value goes up by 1 while the suffix goes up by 15. Use each name
   * exactly as written.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080087;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080088;

  public static final int abc_btn_colored_material = 0x7f080089;

  public static final int abc_btn_default_mtrl_shape = 0x7f08008a;

  public static final int abc_btn_radio_material = 0x7f08008b;

  public static final int abc_btn_radio_material_anim = 0x7f08008c;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08008d;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08008e;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08008f;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080090;

  public static final int abc_cab_background_internal_bg = 0x7f080091;

  public static final int abc_cab_background_top_material = 0x7f080092;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080093;

  public static final int abc_control_background_material = 0x7f080094;

  public static final int abc_dialog_material_background = 0x7f080095;

  public static final int abc_edit_text_material = 0x7f080096;

  public static final int abc_ic_ab_back_material = 0x7f080097;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080098;

  public static final int abc_ic_clear_material = 0x7f080099;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08009a;

  public static final int abc_ic_go_search_api_material = 0x7f08009b;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08009c;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08009d;

  public static final int abc_ic_menu_overflow_material = 0x7f08009e;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08009f;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0800a0;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0800a1;

  public static final int abc_ic_search_api_material = 0x7f0800a2;

  public static final int abc_ic_voice_search_api_material = 0x7f0800a3;

  public static final int abc_item_background_holo_dark = 0x7f0800a4;

  public static final int abc_item_background_holo_light = 0x7f0800a5;

  public static final int abc_list_divider_material = 0x7f0800a6;

  public static final int abc_list_divider_mtrl_alpha = 0x7f0800a7;

  public static final int abc_list_focused_holo = 0x7f0800a8;

  public static final int abc_list_longpressed_holo = 0x7f0800a9;

  public static final int abc_list_pressed_holo_dark = 0x7f0800aa;

  public static final int abc_list_pressed_holo_light = 0x7f0800ab;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f0800ac;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f0800ad;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f0800ae;

  public static final int abc_list_selector_disabled_holo_light = 0x7f0800af;

  public static final int abc_list_selector_holo_dark = 0x7f0800b0;

  public static final int abc_list_selector_holo_light = 0x7f0800b1;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800b2;

  public static final int abc_popup_background_mtrl_mult = 0x7f0800b3;

  public static final int abc_ratingbar_indicator_material = 0x7f0800b4;

  public static final int abc_ratingbar_material = 0x7f0800b5;

  public static final int abc_ratingbar_small_material = 0x7f0800b6;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800b7;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800b8;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800b9;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800ba;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800bb;

  public static final int abc_seekbar_thumb_material = 0x7f0800bc;

  public static final int abc_seekbar_tick_mark_material = 0x7f0800bd;

  public static final int abc_seekbar_track_material = 0x7f0800be;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f0800bf;

  public static final int abc_spinner_textfield_background_material = 0x7f0800c0;

  public static final int abc_star_black_48dp = 0x7f0800c1;

  public static final int abc_star_half_black_48dp = 0x7f0800c2;

  public static final int abc_switch_thumb_material = 0x7f0800c3;

  public static final int abc_switch_track_mtrl_alpha = 0x7f0800c4;

  public static final int abc_tab_indicator_material = 0x7f0800c5;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800c6;

  public static final int abc_text_cursor_material = 0x7f0800c7;

  public static final int abc_text_select_handle_left_mtrl = 0x7f0800c8;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f0800c9;

  public static final int abc_text_select_handle_right_mtrl = 0x7f0800ca;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800cb;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f0800cc;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800cd;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800ce;

  public static final int abc_textfield_search_material = 0x7f0800cf;

  /**
   * This ends a run in which every value is one more than the one before it, from 0x7f080082 up to
   * 0x7f0800d0. That is 79 fields with no gaps.
   */
  public static final int abc_vector_test = 0x7f0800d0;

  /**
   * The value jumps from 0x7f0800d0 on the previous field to 0x7f08017b here. Code must not step
   * from one field's number to the next by adding 1; each drawable needs its own named field.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08017b;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08017c;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f08017d;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08017e;

  public static final int btn_radio_off_mtrl = 0x7f08017f;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080180;

  public static final int btn_radio_on_mtrl = 0x7f080181;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080182;

  /**
   * The dark and light variants of this icon happen to be adjacent, 0x7f0803fd and 0x7f0803fe.
   * That does not hold for every pair, as the back icon just below shows.
   */
  public static final int miuix_action_icon_add_secret_dark = 0x7f0803fd;

  public static final int miuix_action_icon_add_secret_light = 0x7f0803fe;

  public static final int miuix_action_icon_back_dark = 0x7f0803ff;

  /**
   * This light variant is 0x7f080402 and its dark partner is 0x7f0803ff, a difference of 3, while
   * add_secret's pair differs by 1. The light id cannot be derived from the dark one, or the
   * reverse, by arithmetic. Choose the field by name.
   */
  public static final int miuix_action_icon_back_light = 0x7f080402;

  public static final int miuix_action_icon_blocklist_dark = 0x7f080407;

  public static final int miuix_action_icon_blocklist_light = 0x7f080408;

  public static final int miuix_action_icon_cancel_dark = 0x7f080409;

  public static final int miuix_action_icon_cancel_light = 0x7f08040a;

  public static final int miuix_action_icon_confirm_dark = 0x7f08040b;

  public static final int miuix_action_icon_confirm_light = 0x7f08040c;

  public static final int miuix_action_icon_copy_dark = 0x7f08040d;

  public static final int miuix_action_icon_copy_light = 0x7f08040e;

  public static final int miuix_action_icon_cut_dark = 0x7f08040f;

  public static final int miuix_action_icon_cut_light = 0x7f080410;

  public static final int miuix_action_icon_delete_dark = 0x7f080411;

  public static final int miuix_action_icon_delete_light = 0x7f080412;

  public static final int miuix_action_icon_deselect_all_dark = 0x7f080413;

  public static final int miuix_action_icon_deselect_all_light = 0x7f080414;

  public static final int miuix_action_icon_discard_dark = 0x7f080415;

  public static final int miuix_action_icon_discard_light = 0x7f080416;

  public static final int miuix_action_icon_edit_dark = 0x7f080417;

  public static final int miuix_action_icon_edit_light = 0x7f080418;

  public static final int miuix_action_icon_edit_message_dark = 0x7f080419;

  public static final int miuix_action_icon_edit_message_light = 0x7f08041a;

  /**
   * The favorite icon has six variants: plain, disable and normal, each in dark and light. Values
   * follow the name order (dark, disable_dark, disable_light, light, normal_dark, normal_light),
   * not a grouping by variant. Picking the variant for a state and theme means naming the matching
   * field.
   */
  public static final int miuix_action_icon_favorite_dark = 0x7f08041b;

  public static final int miuix_action_icon_favorite_disable_dark = 0x7f08041c;

  public static final int miuix_action_icon_favorite_disable_light = 0x7f08041d;

  public static final int miuix_action_icon_favorite_light = 0x7f08041e;

  public static final int miuix_action_icon_favorite_normal_dark = 0x7f08041f;

  public static final int miuix_action_icon_favorite_normal_light = 0x7f080420;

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

  public static final int miuix_action_icon_pause_dark = 0x7f080439;

  /**
   * Another pair with a gap: pause_dark is 0x7f080439 and this is 0x7f08043b. The personal pair
   * below does the same, with 0x7f08043c and 0x7f08043e.
   */
  public static final int miuix_action_icon_pause_light = 0x7f08043b;

  public static final int miuix_action_icon_personal_dark = 0x7f08043c;

  public static final int miuix_action_icon_personal_light = 0x7f08043e;

  public static final int miuix_action_icon_play_dark = 0x7f080441;

  public static final int miuix_action_icon_play_light = 0x7f080442;

  public static final int miuix_action_icon_redo_dark = 0x7f080443;

  public static final int miuix_action_icon_redo_light = 0x7f080444;

  public static final int miuix_action_icon_refresh_dark = 0x7f080445;

  public static final int miuix_action_icon_refresh_light = 0x7f080446;

  public static final int miuix_action_icon_remove_blocklist_dark = 0x7f080447;

  public static final int miuix_action_icon_remove_blocklist_light = 0x7f080448;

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

  public static final int miuix_action_icon_select_all_dark = 0x7f080455;

  public static final int miuix_action_icon_select_all_light = 0x7f080456;

  public static final int miuix_action_icon_send_dark = 0x7f080457;

  public static final int miuix_action_icon_send_light = 0x7f080458;

  public static final int miuix_action_icon_settings_dark = 0x7f080459;

  public static final int miuix_action_icon_settings_light = 0x7f08045a;

  public static final int miuix_action_icon_share_dark = 0x7f08045b;

  /**
   * share_dark is 0x7f08045b and this is 0x7f08045d, a difference of 2. A theme-to-icon mapping
   * has to list both fields for each icon explicitly.
   */
  public static final int miuix_action_icon_share_light = 0x7f08045d;

  public static final int miuix_action_icon_stick_dark = 0x7f080460;

  public static final int miuix_action_icon_stick_light = 0x7f080461;

  public static final int miuix_action_icon_undo_dark = 0x7f080462;

  public static final int miuix_action_icon_undo_light = 0x7f080463;

  public static final int miuix_action_icon_unfavorite_dark = 0x7f080464;

  public static final int miuix_action_icon_unfavorite_disable_dark = 0x7f080465;

  public static final int miuix_action_icon_unfavorite_disable_light = 0x7f080466;

  public static final int miuix_action_icon_unfavorite_light = 0x7f080467;

  public static final int miuix_action_icon_unfavorite_normal_dark = 0x7f080468;

  public static final int miuix_action_icon_unfavorite_normal_light = 0x7f080469;

  public static final int miuix_action_icon_unstick_dark = 0x7f08046a;

  public static final int miuix_action_icon_unstick_light = 0x7f08046b;

  public static final int miuix_action_icon_update_dark = 0x7f08046c;

  public static final int miuix_action_icon_update_light = 0x7f08046d;

  /**
   * These two names start with miuix_appcomat as spelled here, unlike the miuix_appcompat names
   * that follow. A text search for the longer prefix will not find them.
   */
  public static final int miuix_appcomat_page_indicator_bg_dark = 0x7f08046e;

  public static final int miuix_appcomat_page_indicator_bg_light = 0x7f08046f;

  /**
   * This name has no theme suffix, yet the next field is the _dark form. When choosing a variant,
   * check which exact names exist instead of appending _light or _dark to a base name.
   */
  public static final int miuix_appcompat_alphabet_indexer_bg = 0x7f080502;

  public static final int miuix_appcompat_alphabet_indexer_bg_dark = 0x7f080503;

  public static final int miuix_appcompat_alphabet_indexer_overlay_dark = 0x7f080504;

  public static final int miuix_appcompat_alphabet_indexer_overlay_light = 0x7f080505;

  /**
   * In character order '2' comes before '_', so every tab_view2 arrow name sorts before the
   * tab_view ones. This field, 0x7f08050e, is therefore smaller than
   * arrow_filter_sort_tab_view_dark at 0x7f080514.
   */
  public static final int miuix_appcompat_arrow_filter_sort_tab_view2_activated_dark = 0x7f08050e;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view2_activated_light = 0x7f08050f;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view2_dark = 0x7f080510;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view2_light = 0x7f080511;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view2_normal_dark = 0x7f080512;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view2_normal_light = 0x7f080513;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view_dark = 0x7f080514;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view_light = 0x7f080515;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view_selected_dark = 0x7f080516;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view_selected_light = 0x7f080517;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view_selector_dark = 0x7f080518;

  public static final int miuix_appcompat_arrow_filter_sort_tab_view_selector_light = 0x7f080519;

  /**
   * A blank final static. It gets its value only from the static block, which must assign it
   * exactly once or the class does not compile. Because that value is not a constant expression,
   * it cannot be a switch case label. Readers compiled against it load the current number at run
   * time instead of keeping a copied one.
   */
  public static final int miuix_appcompat_fab_empty_holder;

  /**
   * Also blank and set in the static block, to 0x7f080611. It still fits the ascending order,
   * sitting between fab_empty_holder at 0x7f080610 and the next field at 0x7f080612.
   */
  public static final int miuix_appcompat_filter_sort_hover_bg;

  /**
   * The value 0x7f080612 follows directly after the last number the static block assigns in this
   * range. The rising order therefore holds across constant-initialized fields and block-assigned
   * ones alike.
   */
  public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_dark = 0x7f080612;

  public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_light = 0x7f080613;

  public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_dark = 0x7f080614;

  public static final int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_light = 0x7f080615;

  public static final int miuix_appcompat_filter_sort_tab_view2_bg_dark = 0x7f080616;

  /**
   * A _secondary form sits beside most tab_view2 bg and fg variants. Each is a separate id one
   * above its plain partner here: 0x7f080616 for bg_dark, 0x7f080617 for this field.
   */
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

  public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_dark = 0x7f080622;

  public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_dark = 0x7f080623;

  public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_light = 0x7f080624;

  public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_dark = 0x7f080625;

  public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_light = 0x7f080626;

  public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_light = 0x7f080627;

  public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_dark = 0x7f080628;

  public static final int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_light = 0x7f080629;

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
   * This field has a _secondary form but no plain form under the same prefix. It is named hover,
   * where the fg fields nearby say hovered.
   */
  public static final int miuix_appcompat_filter_sort_tab_view2_hover_normal_light_secondary = 0x7f08063d;

  public static final int miuix_appcompat_filter_sort_tab_view_bg_dark = 0x7f08063e;

  public static final int miuix_appcompat_filter_sort_tab_view_bg_light = 0x7f08063f;

  /**
   * Blank final, assigned 0x7f080640 in the static block. That fills the slot between
   * filter_sort_tab_view_bg_light at 0x7f08063f and filter_sort_view2_bg_translucent at
   * 0x7f080641.
   */
  public static final int miuix_appcompat_filter_sort_tab_view_bg_normal;

  public static final int miuix_appcompat_filter_sort_view2_bg_translucent = 0x7f080641;

  public static final int miuix_appcompat_filter_sort_view_bg_dark = 0x7f080642;

  public static final int miuix_appcompat_filter_sort_view_bg_light = 0x7f080643;

  /**
   * The hyper_progress names run from 0x7f080650 to 0x7f080653. Like the other groups, they start
   * above the previous group's last value, 0x7f080643, not right after it.
   */
  public static final int miuix_appcompat_hyper_progress_seekbar_bg_dark = 0x7f080650;

  public static final int miuix_appcompat_hyper_progress_seekbar_bg_light = 0x7f080651;

  public static final int miuix_appcompat_hyper_progress_seekbar_dark = 0x7f080652;

  public static final int miuix_appcompat_hyper_progress_seekbar_light = 0x7f080653;

  public static final int miuix_appcompat_ic_message_view_arrow_default_dark = 0x7f080658;

  public static final int miuix_appcompat_ic_message_view_arrow_default_light = 0x7f080659;

  public static final int miuix_appcompat_ic_message_view_arrow_error_dark = 0x7f08065a;

  public static final int miuix_appcompat_ic_message_view_arrow_error_light = 0x7f08065b;

  /**
   * This guide arrow has no _dark suffix, while its partner below ends in _light. Code choosing by
   * theme must use this bare name for the dark-suffix slot that other message-view kinds fill with
   * an _dark field.
   */
  public static final int miuix_appcompat_ic_message_view_arrow_guide = 0x7f08065c;

  public static final int miuix_appcompat_ic_message_view_arrow_guide_light = 0x7f08065d;

  public static final int miuix_appcompat_ic_message_view_arrow_warning_dark = 0x7f08065e;

  public static final int miuix_appcompat_ic_message_view_arrow_warning_light = 0x7f08065f;

  public static final int miuix_appcompat_ic_message_view_close_default_dark = 0x7f080660;

  public static final int miuix_appcompat_ic_message_view_close_default_light = 0x7f080661;

  public static final int miuix_appcompat_ic_message_view_close_error_dark = 0x7f080662;

  public static final int miuix_appcompat_ic_message_view_close_error_light = 0x7f080663;

  public static final int miuix_appcompat_ic_message_view_close_guide_dark = 0x7f080664;

  public static final int miuix_appcompat_ic_message_view_close_guide_light = 0x7f080665;

  public static final int miuix_appcompat_ic_message_view_close_warning_dark = 0x7f080666;

  public static final int miuix_appcompat_ic_message_view_close_warning_light = 0x7f080667;

  /**
   * Message-view backgrounds come in four kinds (default, error, guide, warning), each in dark and
   * light. That makes eight consecutive values from 0x7f0806b2 to 0x7f0806b9.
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
   * Blank final, set in the static block to 0x7f080737. The two omit fields below take 0x7f080738
   * and 0x7f080739, keeping these three consecutive.
   */
  public static final int miuix_hyper_progressbar_light_head;

  /**
   * Blank final, assigned once in the static block. Reading it triggers class initialization, if
   * that has not run yet.
   */
  public static final int miuix_ic_omit;

  public static final int miuix_ic_omit_selected;

  /**
   * Notification drawables run upward from 0x7f0807a9, with a step past 0x7f0807b1 and 0x7f0807b2
   * between icon_background and template_icon_bg.
   */
  public static final int notification_action_background = 0x7f0807a9;

  public static final int notification_bg = 0x7f0807aa;

  public static final int notification_bg_low = 0x7f0807ab;

  public static final int notification_bg_low_normal = 0x7f0807ac;

  public static final int notification_bg_low_pressed = 0x7f0807ad;

  public static final int notification_bg_normal = 0x7f0807ae;

  public static final int notification_bg_normal_pressed = 0x7f0807af;

  public static final int notification_icon_background = 0x7f0807b0;

  public static final int notification_template_icon_bg = 0x7f0807b3;

  public static final int notification_template_icon_low_bg = 0x7f0807b4;

  public static final int notification_tile_bg = 0x7f0807b5;

  /**
   * The name starts with notify, and 'y' sorts after 'i'. So it follows every notification name
   * and takes the next value, 0x7f0807b6.
   */
  public static final int notify_panel_notification_icon_bg = 0x7f0807b6;

  /**
   * The tooltip pair carries the largest values in the class, 0x7f080896 and 0x7f080897. Like
   * other dark and light pairs, the two are told apart only by the field name.
   */
  public static final int tooltip_frame_dark = 0x7f080896;

  public static final int tooltip_frame_light = 0x7f080897;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // The block runs once, during class initialization, for example on the first read of any of
    // these six fields. A read of a constant-initialized field from another class does not start
    // initialization, because that read was replaced by the number at compile time.
    miuix_appcompat_fab_empty_holder = 0x7f080610;
    miuix_appcompat_filter_sort_hover_bg = 0x7f080611;
    // Assigning a value here that is already used by another field compiles without complaint.
    // Keep each number distinct so that two drawable names do not resolve to the same id.
    miuix_appcompat_filter_sort_tab_view_bg_normal = 0x7f080640;
    miuix_hyper_progressbar_light_head = 0x7f080737;
    miuix_ic_omit = 0x7f080738;
    // This is the last of the six assignments. Each blank final declared above gets exactly one
    // value here, and none is assigned twice.
    miuix_ic_omit_selected = 0x7f080739;
  }

  /**
   * Private and empty, so no instance is ever created. All access goes through the static fields.
   */
  private R$drawable() {}
}
