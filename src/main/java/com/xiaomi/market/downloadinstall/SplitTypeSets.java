/*
 * Holds two fixed sets built once at class load, one for OBB split types and one for APK split
 * types; each getter returns the same read-only Kotlin set every time.
 */
package com.xiaomi.market.downloadinstall;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class SplitTypeSets {

    private static final Set obbSplitTypes;
    private static final Set apkSplitTypes;

    static {
        Set of;
        of = SetsKt.setOf(ObbSplitType.MAIN, ObbSplitType.APPEND, ObbSplitType.GAME);
        obbSplitTypes = of;
        of = SetsKt.setOf(ApkSplitType.STANDALONE, ApkSplitType.BASE, ApkSplitType.CPU, ApkSplitType.RESOLUTION, ApkSplitType.LANG);
        apkSplitTypes = of;
    }

    public static final Set getApkSplitTypes() {
        return apkSplitTypes;
    }

    public static final Set getObbSplitTypes() {
        return obbSplitTypes;
    }
}
