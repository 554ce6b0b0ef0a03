// Stand-in for the market SDK's version helper (com.market.sdk.utils, a library of the maker never
// fetched): compares the system's MIUI build number, read from Build.VERSION.INCREMENTAL.
package com.market.sdk.utils;

import android.os.Build;

public class VersionUtils {
    private VersionUtils() {
    }

    /** True on a development build ("7.9.8" form) at least the given one. */
    public static boolean isVersionAtLeast(String devVersion) {
        String incremental = Build.VERSION.INCREMENTAL;
        if (incremental == null || !incremental.matches("\\d+(\\.\\d+)+")) {
            return false;
        }
        return compare(incremental, devVersion) >= 0;
    }

    /** True on a stable build ("V9.0.0.0" form) at least the given one, or on a later OS build. */
    public static boolean isMiuiVersion(String stableVersion) {
        String incremental = Build.VERSION.INCREMENTAL;
        if (incremental == null) {
            return false;
        }
        if (incremental.startsWith("OS")) {
            return true;
        }
        if (!incremental.matches("V\\d+(\\.\\d+)*.*")) {
            return false;
        }
        return compare(incremental.substring(1), stableVersion.substring(1)) >= 0;
    }

    /** True when the stable build meets the constraint, the lowest stable version ("V10.0.0.0"). */
    public static boolean matchesConstraint(String constraint) {
        return isMiuiVersion(constraint);
    }

    private static int compare(String version, String other) {
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < b.length; i++) {
            int x = i < a.length ? leadingNumber(a[i]) : 0;
            int y = leadingNumber(b[i]);
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? -1 : Integer.parseInt(part.substring(0, Math.min(end, 9)));
    }
}
