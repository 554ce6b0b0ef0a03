/*
 * Builds a map from package name to AppUsageStat holding each package's last-used time, reading
 * system usage stats through reflection. loadUsageStats wraps the query in a trace section that is
 * always closed. queryUsageStatsMap looks up the UsageStats class and the "usagestats" system
 * service, calls queryUsageStats with the monthly interval up to the current time, and reads
 * getPackageName and getLastTimeUsed from each result.
 */
package com.xiaomi.market.util;

import android.app.usage.UsageStatsManager;
import android.os.Trace;

import com.xiaomi.market.model.AppUsageStat;

import java.util.List;
import java.util.Map;

public abstract class UsageStatsUtils {
    /**
     * daysBefore is passed unchanged as the begin timestamp of the query; the end is
     * System.currentTimeMillis().
     */
    public static Map<String, AppUsageStat> loadUsageStats(long daysBefore) {
        Trace.beginSection("loadAllPackageUsageStats");
        try {
            return queryUsageStatsMap(daysBefore);
        } finally {
            Trace.endSection();
        }
    }

    private static Map<String, AppUsageStat> queryUsageStatsMap(long daysBefore) {
        Map<String, AppUsageStat> usageStatsMap = CollectionUtils.newHashMap();
        Class<?> usageStatsClazz = ReflectUtil.getClassByName("android.app.usage.UsageStats");
        // If the UsageStats class cannot be found, the empty map is returned, never null.
        if (usageStatsClazz != null) {
            Object usageStatsManager = AppFlags.getSystemServiceByName("usagestats");
            String methodSignature = ReflectUtil.getSignature(List.class,
                    int.class,
                    long.class,
                    long.class);
            List<?> stats = (List<?>) ReflectUtil.invokeMethodWithResult(usageStatsManager.getClass(),
                    usageStatsManager,
                    "queryUsageStats",
                    methodSignature,
                    UsageStatsManager.INTERVAL_MONTHLY,
                    daysBefore,
                    System.currentTimeMillis());
            if (!CollectionUtils.isCollectionEmpty(stats)) {
                for (Object stat : stats) {
                    String packageName = (String) ReflectUtil.invokeMethodWithResult(usageStatsClazz,
                            stat,
                            "getPackageName",
                            ReflectUtil.getSignature(String.class));
                    // The cast unboxes the reflective result, so a null return here throws.
                    long lastTimeUsed = (long) ReflectUtil.invokeMethodWithResult(usageStatsClazz,
                            stat,
                            "getLastTimeUsed",
                            ReflectUtil.getSignature(long.class));
                    AppUsageStat appUsageStat = new AppUsageStat(packageName, lastTimeUsed);
                    // A later entry for the same package replaces an earlier one, so the kept time
                    // comes from the last such entry in list order.
                    usageStatsMap.put(packageName, appUsageStat);
                }
            }
        }
        return usageStatsMap;
    }
}
