/*
 * Hands out one shared ad-feature switch. It is chosen on the first call to get by device type, as
 * a tablet subclass or the base class. Callers then ask it whether the update-history list
 * recommendation is supported.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.util.DeviceInfo;

public class AdSwitch {
    private static AdSwitch IMPL;

    public static AdSwitch get() {
        // Chosen once, so later calls return the same instance.
        if (IMPL == null) {
            if (DeviceInfo.isTablet()) {
                IMPL = new PadAdSwitch();
            } else {
                IMPL = new AdSwitch();
            }
        }
        return IMPL;
    }

    public boolean isUpdateHistoryListRecommendSupported() {
        return false;
    }

    private static class PadAdSwitch extends AdSwitch {
        @Override
        public boolean isUpdateHistoryListRecommendSupported() {
            return false;
        }
    }
}
