/*
 * Holds two int constants for mipmap icons, 2131755008 and 2131755009.
 */
package com.xiaomi.mipicks.uibase;

public final class R$mipmap {
    public static final int icon_boost = 2131755008;
    public static final int icon_settings = 2131755009;

    private R$mipmap() {
    }
}
