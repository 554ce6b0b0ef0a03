/*
 * Sorts package names by last interaction time, newest first, using usage stats copied into its
 * own map when the comparator is constructed.
 */
package com.xiaomi.market.util;

import com.xiaomi.market.data.AppUsageManager;
import com.xiaomi.market.model.AppUsageStat;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AppUsageComparator implements Comparator<String> {
    private Map<String, AppUsageStat> usageStats = new HashMap<>();

    public AppUsageComparator() {
        AppUsageManager.getAdjustedUsages();
        usageStats.putAll(AppUsageManager.getAdjustedUsages());
    }

    /**
     * Times 200 and 100 give a negative result, so pkgName1 sorts first; a package without stats
     * ties with any other.
     */
    public int compareByUsage(String pkgName1, String pkgName2) {
        AppUsageStat usage1 = usageStats.get(pkgName1);
        AppUsageStat usage2 = usageStats.get(pkgName2);

        if (usage1 != null && usage2 != null) {
            return Long.compare(usage2.getLastInteractTime(), usage1.getLastInteractTime());
        }

        return 0;
    }

    @Override
    public int compare(String pkgName1, String pkgName2) {
        return compareByUsage(pkgName1, pkgName2);
    }
}
