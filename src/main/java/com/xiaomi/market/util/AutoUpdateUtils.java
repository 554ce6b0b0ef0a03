/*
 * Picks the auto-update preference entries and values from string-array resources, using a
 * separate pair of arrays when there is no SIM card, and maps the stored system auto-update
 * setting to one of those values.
 */
package com.xiaomi.market.util;

import app.AppGlobals;

import com.xiaomi.discover.R;

public abstract class AutoUpdateUtils {
    public static CharSequence[] getAutoUpdateEntries(boolean hasSimcard) {
        if (hasSimcard) {
            return AppGlobals.getResources().getStringArray(R.array.pref_entries_auto_update);
        } else {
            return AppGlobals.getResources().getStringArray(R.array.pref_entries_auto_update_no_sim_card);
        }
    }

    public static CharSequence[] getAutoUpdateValues(boolean hasSimcard) {
        if (hasSimcard) {
            return AppGlobals.getResources().getStringArray(R.array.pref_values_auto_update);
        } else {
            return AppGlobals.getResources().getStringArray(R.array.pref_values_auto_update_no_sim_card);
        }
    }

    public static int getMiPicksUid() {
        if (AppUtils.isMiPicksInstalled()) {
            return PkgUtils.getPackageInfoSafe("com.xiaomi.mipicks", 0).applicationInfo.uid;
        } else {
            // Returns -1 when the package is not installed, so callers must treat a negative uid
            // as absent.
            return -1;
        }
    }

    public static String getAutoUpdateValue(boolean hasSimcard) {
        int index = SettingsUtils.getSysAppAutoUpdate();
        // A stored index of 2 is read as 1 without a SIM card, e.g. setting 2 returns the no-SIM
        // values[1].
        if (!hasSimcard && index == 2) {
            index = 1;
        }
        return getAutoUpdateValues(hasSimcard)[index].toString();
    }
}
