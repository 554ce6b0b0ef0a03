/*
 * Derives device and build traits from system properties and Build fields. Each check catches any
 * Throwable and reports false. The public static flags are filled once, in declaration order, when
 * the class initializes. Calling a method directly reads the properties again.
 */
package app.device;

import android.os.Build;

import com.xiaomi.mipicks.platform.util.StringUtils;

import miuix.core.util.SystemProperties;
import miuix.core.util.MiuiVersion;

public abstract class DeviceFlags {
    /**
     * These fields are not final, so they hold their load-time values unless some code reassigns
     * them.
     */
    public static boolean global = isGlobal();
    public static boolean tablet = isTablet();
    public static boolean miuiOptimization = isMiuiOptimizationEnabled();

    public static boolean alpha = isAlpha();
    public static boolean internal = isInternalBuild();
    public static boolean release = isReleaseBuild();

    public static boolean isAlpha() {
        try {
            String mod_device = SystemProperties.get("ro.product.mod_device", "");
            // With the "" default, an unset property gives false; a value ending in "_alpha" gives
            // true.
            return mod_device.endsWith("_alpha");
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean isMiuiOptimizationEnabled() {
        try {
            boolean optimizationOpened = true;
            // When ro.miui.cts is "1", the fallback flips to false. With
            // persist.sys.miui_optimization unset, the method then returns true; without the CTS
            // flag, it returns false.
            if ("1".equals(SystemProperties.get("ro.miui.cts"))) {
                optimizationOpened = false;
            }
            return !SystemProperties.getBoolean("persist.sys.miui_optimization", optimizationOpened);
        } catch (Throwable ignored) {

        }
        return false;
    }

    public static boolean isInternalBuild() {
        try {
            String buildDisplay = Build.VERSION.INCREMENTAL;

            // The dots are unescaped, so each matches any character. Both "9.3.25" and
            // "9.3.25-internal" match, because matches() tests the whole string.
            return !StringUtils.isTextEmpty(buildDisplay) && buildDisplay.matches("\\d+.\\d+.\\d+(-internal)?");
        } catch (Throwable ignored) {

        }
        return false;
    }

    public static boolean isGlobal() {
        try {
            String mod_device = SystemProperties.get("ro.product.mod_device", "");
            // contains() accepts "_global" anywhere in the value, not only as a suffix.
            return mod_device.contains("_global");
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean isReleaseBuild() {
        try {
            // Builds of any type other than "user" fall through to false.
            if ("user".equals(Build.TYPE)) {
                String incremental = Build.VERSION.INCREMENTAL;
                if (!StringUtils.isTextEmpty(incremental)) {
                    // On MIUI at OS level 2 or above, any incremental that does not end in BETA or
                    // PRE counts as a release.
                    if (MiuiVersion.isMiui() && MiuiVersion.getOsLevel() >= 2) {
                        return !incremental.matches("^.*?(BETA|PRE)$");
                    }
                    // Otherwise the string must start with "V" and dot-separated numbers followed
                    // by letter groups; for example "V12.5.1.0.RKBCNXM" matches.
                    return incremental.matches("^V(\\d+.)+([A-Z]+\\d{0,}.?)+(\\d+.?){0,}$");
                }
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

    public static boolean isTablet() {
        try {
            String buildCharacteristics = SystemProperties.get("ro.build.characteristics", "default");
            // The "default" fallback never contains "tablet", so an unset property yields false.
            return buildCharacteristics.contains("tablet");
        } catch (Throwable ignored) {

        }
        return false;
    }
}
