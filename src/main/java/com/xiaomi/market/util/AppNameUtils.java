/*
 * Chooses and caches the app's display name from installed-package, alias-component, carrier and
 * region checks, falling back to a default string. The name and both alias states are computed
 * once and kept until reset clears them, so later calls make no package-manager queries.
 */
package com.xiaomi.market.util;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import app.AppGlobals;

import com.xiaomi.discover.R;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AppNameUtils {
    private static volatile String cachedAppName = null;

    private static AtomicBoolean miPicksAliasEnabled;
    private static AtomicBoolean appMallAliasEnabled;

    public static String getAppName() {
        if (cachedAppName != null) {
            return cachedAppName;
        }

        // With that package installed, the enabled alias decides the name, and the first alias
        // checked takes precedence; otherwise carrier and region decide. For example, installed
        // with neither alias enabled leaves the name null here, so the default below is used.
        if (MarketUtils.isMiPicksInstalled()) {

            if (isMiPicksAliasEnabled()) {
                cachedAppName = AppGlobals.getString(R.string.app_name_mipicks);
            } else if (isAppMallAliasEnabled()) {
                cachedAppName = AppGlobals.getString(R.string.app_name_app_mall_full);
            }

        } else {
            if (DeviceInfo.isEuropeanCarrier()) {
                cachedAppName = AppGlobals.getString(R.string.app_name_mipicks);
            } else {
                if (NetworkRegionUtils.isAppMallEnabled()) {
                    cachedAppName = AppGlobals.getString(R.string.app_name_app_mall_full);
                }
            }
        }

        if (cachedAppName == null) {
            cachedAppName = AppGlobals.getString(R.string.app_name_getapps);
        }

        return cachedAppName;
    }

    public static boolean isAppMallAliasEnabled() {
        if (appMallAliasEnabled != null) return appMallAliasEnabled.get();

        PackageManager pm = AppGlobals.getPackageManager();
        int componentEnabledSetting = pm.getComponentEnabledSetting(new ComponentName("com.xiaomi.mipicks",
                "com.xiaomi.mipicks.AppMallAlias"));
        // Only COMPONENT_ENABLED_STATE_ENABLED counts; a component left in its default state reads
        // as false.
        appMallAliasEnabled = new AtomicBoolean(componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        return appMallAliasEnabled.get();
    }

    public static boolean isMiPicksAliasEnabled() {
        if (miPicksAliasEnabled != null) return miPicksAliasEnabled.get();

        PackageManager pm = AppGlobals.getPackageManager();
        int componentEnabledSetting = pm.getComponentEnabledSetting(new ComponentName("com.xiaomi.mipicks",
                "com.xiaomi.mipicks.MiPicksAlias"));
        miPicksAliasEnabled = new AtomicBoolean(componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        return miPicksAliasEnabled.get();
    }

    /**
     * Clearing all three caches makes the next getAppName query the package manager again.
     */
    public static void reset() {
        cachedAppName = null;

        miPicksAliasEnabled = null;
        appMallAliasEnabled = null;
    }
}
