/*
 * Names three menu identifiers as int constants, taking consecutive values 2131689472 through
 * 2131689474.
 */
package com.xiaomi.mipicks.uibase;

public final class R$menu {
    public static final int download_history_edit_mode_menu = 2131689472;
    public static final int menu_popup_sort = 2131689473;
    public static final int menu_popup_updates = 2131689474;

    private R$menu() {
    }
}
