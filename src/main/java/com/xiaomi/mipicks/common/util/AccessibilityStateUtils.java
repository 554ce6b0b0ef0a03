/*
 * Builds a bit mask of device states: bit 1 when DeviceInfo reports no OS version, bit 2 when the
 * support_ar_core feature flag is set, and bit 4 when the TalkBack accessibility service is
 * enabled. The TalkBack answer comes from a CachedValue that computes it once and then returns the
 * stored result.
 */
package com.xiaomi.mipicks.common.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.view.accessibility.AccessibilityManager;

import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.util.StringUtils;

import java.util.List;

import device.DeviceInfo;

public abstract class AccessibilityStateUtils {
    private static CachedValue talkBackCache = new TalkBackChecker();
    private static long lastCheckTime = -999L;

    public static long getAccessibilityFlags() {
        // For example, with the AR Core flag set, TalkBack enabled and an OS version present, the
        // result is 2 | 4 = 6.
        long flags = 0L;
        if (isEnergySaverOff()) {
            flags |= 1L;
        }
        if (isArCoreSupported()) {
            flags |= 2L;
        }
        if ((Boolean) talkBackCache.getValue()) {
            flags |= 4L;
        }
        return flags;
    }

    public static boolean isArCoreSupported() {
        return MiuiFeatureUtils.getFeatureBoolean("support_ar_core", false);
    }

    public static boolean isEnergySaverOff() {
        return !DeviceInfo.INSTANCE.hasOsVersion();
    }

    /**
     * Computes under the instance lock and only when needsRefresh says so. The base rule refreshes
     * only until the first compute succeeds, so if computeValue throws, computed stays false and
     * the next call tries again.
     */
    private abstract static class CachedValue {
        volatile boolean computed;
        volatile Object cachedValue;

        Object getValue() {
            synchronized (this) {
                if (needsRefresh()) {
                    computed = false;
                    Object value = computeValue();
                    cachedValue = value;
                    computed = true;
                }
            }
            // Read outside the lock; because the field is volatile, the last stored value is
            // visible to every thread.
            return cachedValue;
        }

        protected boolean needsRefresh() {
            return !computed;
        }

        abstract Object computeValue();
    }

    private static class TalkBackChecker extends CachedValue {
        @Override
        Boolean computeValue() {
            // A missing AccessibilityManager or a null service list both count as TalkBack being
            // off.
            AccessibilityManager sam = (AccessibilityManager) BaseApp.findSystemService(Context.ACCESSIBILITY_SERVICE);
            if (sam == null) {
                return Boolean.FALSE;
            }
            List<AccessibilityServiceInfo> services = sam.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            if (services == null) {
                return Boolean.FALSE;
            }
            Boolean res = Boolean.FALSE;
            // Matches on the enabled service's package name and stops at the first match; entries
            // whose resolve info has no serviceInfo are skipped.
            for (AccessibilityServiceInfo accessibilityService : services) {
                ServiceInfo serviceInfo = accessibilityService.getResolveInfo().serviceInfo;
                if (serviceInfo != null && StringUtils.textEquals(serviceInfo.packageName, "com.google.android.marvin.talkback")) {
                    res = Boolean.TRUE;
                    break;
                }
            }

            return res;
        }
    }

}
