/*
 * Identifies the current process from a name read once at class load, and finds the package behind
 * the current binder caller. Sub-processes are told apart by substrings of that name.
 */
package com.xiaomi.market.util;

import android.os.Binder;
import android.text.TextUtils;

import app.AppGlobals;
import app.compat2.ActivityThreadCompat;

import java.util.Arrays;
import java.util.List;

public abstract class ProcessUtils2 {
    private static final List<String> subProcessNames = Arrays.asList("guard", "notification", "minicard", "globalPay");

    private static volatile String processName;

    static {
        processName = ActivityThreadCompat.getCurrentProcessName();
    }

    public static String getCallingPackageName() {
        int uid = Binder.getCallingUid();
        // A shared UID can map to several packages; only the first is returned, and null when none
        // are known.
        String[] packageNames = AppGlobals.getApplication().getPackageManager().getPackagesForUid(uid);
        if (packageNames != null && packageNames.length > 0) return packageNames[0];
        return null;
    }

    public static String getProcessName() {
        return processName;
    }

    public static String getProcessSuffix() {
        if (isMainProcess()) {
            return "";
        } else {
            // Returns the text after the first colon, e.g. "guard" for "pkg:guard"; a name without
            // a colon is returned whole, since indexOf gives -1.
            return processName.substring(processName.indexOf(":")+1);
        }
    }

    public static boolean isInProcess(String processName) {
        if (TextUtils.isEmpty(ProcessUtils2.processName)) {
            return false;
        }

        // "main" matches only when the name contains none of the four sub-process names; any other
        // argument matches as a substring.
        if ("main".equals(processName)) {
            for (String subProcessName : subProcessNames) {
                if (ProcessUtils2.processName.contains(subProcessName)) {
                    return false;
                }
            }
            return true;
        } else if (ProcessUtils2.processName.contains(processName)) {
            return true;
        }

        return false;
    }

    public static boolean isMainProcess() {
        return processName.equals(AppGlobals.getPackageName());
    }

    public static boolean isMiniCardProcess() {
        return processName.endsWith("minicard");
    }
}
