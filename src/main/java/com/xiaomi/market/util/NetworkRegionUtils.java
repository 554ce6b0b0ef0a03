package com.xiaomi.market.util;

import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.mipicks.common.util.RegionUtils;

import device.DeviceInfo;

/**
 * Region checks for metered-network updates, the EU rules, the app name and the privacy licence.
 * The region is the system region setting; answers are kept until flush() drops them.
 */
public abstract class NetworkRegionUtils {
    private static volatile String region;

    private static String region() {
        String current = region;
        if (current == null) {
            current = DeviceInfo.getSystemSetting();
            region = current;
        }
        return current;
    }

    /** Drops the kept region, so the next check reads the setting again. */
    public static void flush() {
        region = null;
    }

    /** Metered-network confirmation for app updates is asked in these regions. */
    public static boolean isMeteredUpdateRegion() {
        return ClientConfig.get().meteredUpdateConfirmRegions.contains(region());
    }

    /** Metered-network confirmation for system app updates is asked in these regions. */
    public static boolean isMeteredSystemUpdateRegion() {
        return ClientConfig.get().meteredSystemUpdateConfirmRegions.contains(region());
    }

    public static boolean isMeteredRegion() {
        return isMeteredUpdateRegion() || isMeteredSystemUpdateRegion();
    }

    public static boolean isInEuRegion() {
        return RegionUtils.isEurope();
    }

    /** The store goes by its App Mall name in India. */
    public static boolean isAppMallRegion() {
        return "IN".equals(region());
    }

    public static boolean isAppMallEnabled() {
        return isAppMallRegion();
    }

    /** The privacy licence entry is shown where the EU rules apply. */
    public static boolean shouldShowPrivacyLicence() {
        return isInEuRegion();
    }
}
