// Stand-in for the maker's miuix.core.util version helper (library never fetched; callers used it
// under a minified name): tells a MIUI system from its version-code properties.
package miuix.core.util;

import android.text.TextUtils;

public class MiuiVersion {
    private MiuiVersion() {
    }

    /** True on a MIUI or Xiaomi HyperOS system. */
    public static boolean isMiui() {
        return getOsLevel() > 0;
    }

    /** 2 on Xiaomi HyperOS, 1 on MIUI, 0 elsewhere. */
    public static int getOsLevel() {
        if (!TextUtils.isEmpty(SystemProperties.get("ro.mi.os.version.code"))) {
            return 2;
        }
        return TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.code")) ? 0 : 1;
    }
}
