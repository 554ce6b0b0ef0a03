/*
 * Maps PerformanceInfo's status and tier checks to a numeric device level, computed once and
 * cached. The value -2 marks the not-yet-computed state.
 */
package com.xiaomi.mipicks.platform.util;

import perf.PerformanceInfo;

public abstract class DeviceLevel {

    private static int cachedLevel = -2;

    public static int getLevel() {
        if (cachedLevel != -2) {
            return cachedLevel;
        }

        int status = PerformanceInfo.getStatus();
        // Status 0 maps to level 5, and a negative status maps to -1.
        if (status == 0) {
            cachedLevel = 5;
            return cachedLevel;
        }
        // Tiers are tried in the order high, high-mid, low, low-mid. If none matches, cachedLevel
        // stays -2 and the next call computes it again.
        if (status > 0) {
            if (PerformanceInfo.isHighEnd()) {
                cachedLevel = 20;
            } else if (PerformanceInfo.isHighMid()) {
                cachedLevel = 19;
            } else if (PerformanceInfo.isLowEnd()) {
                cachedLevel = 9;
            } else if (PerformanceInfo.isLowMid()) {
                cachedLevel = 10;
            }
        } else {
            cachedLevel = -1;
        }

        return cachedLevel;
    }

    public static boolean isMidLevel() {
        final int deviceLevel = getLevel();
        // Only levels 11 to 20 count. Of the values set above, 19 and 20 qualify, while 10, 9, 5
        // and -1 do not.
        return deviceLevel <= 20 && deviceLevel > 10;
    }
}
