/*
 * Works out which of the app's processes the code runs in. The process name is read once, at class
 * load, by reflectively calling ActivityThread.currentProcessName, with an empty string replacing
 * a null result. The checks compare that cached name against the package name or a known suffix,
 * and getProcessTag reduces it to a short tag.
 */
package com.xiaomi.mipicks.platform.util;

import com.xiaomi.mipicks.platform.BaseApp;

import app.reflect4.ReflectUtils;

public abstract class ProcessUtils {

    public enum Processes {
        /**
         * MAIN has a null tag, so getTag(MAIN) returns null.
         */
        MAIN(null),
        GUARD("guard"),
        NOTIFICATION("notification"),
        LEAN_CANARY("leakcanary"),
        MINI_CARD("minicard"),
        ASSIST("assist"),
        GLOBAL_PAY("globalPay");

        Processes(String tag) {
            this.tag = tag;
        }

        private String tag;

        static String getTag(Processes processes) {
            return processes.tag;
        }
    }

    private static Class activityThreadClass = ReflectUtils.forName("android.app.ActivityThread");
    /**
     * Must come after activityThreadClass because static fields initialize in textual order. In
     * the other order the reflective call would receive null.
     */
    private static volatile String currentProcessName = fetchCurrentProcessName();

    public static String fetchCurrentProcessName() {
        String processName = (String) ReflectUtils.invokeObjectResult(activityThreadClass, activityThreadClass,
                "currentProcessName", "()Ljava/lang/String;");
        if (processName != null) {
            return processName;
        }
        return "";
    }

    public static String getCurrentProcessName() {
        return currentProcessName;
    }

    /**
     * The main process gives an empty tag, and mini-card and global-pay give their enum tags. Any
     * other name gives the text after the first colon, so "pkg:guard" gives "guard", and a name
     * with no colon is returned whole.
     */
    public static String getProcessTag() {
        if (isMainProcess()) {
            return "";
        } else if (isMiniCardProcess()) {
            return Processes.getTag(Processes.MINI_CARD);
        } else if (isGlobalPayProcess()) {
            return Processes.getTag(Processes.GLOBAL_PAY);
        } else {
            return currentProcessName.substring(currentProcessName.indexOf(":") + 1);
        }
    }

    public static boolean isGlobalPayProcess() {
        // Matches by suffix only, so any name ending in "globalPay" counts, with or without a
        // colon.
        return currentProcessName.endsWith(Processes.getTag(Processes.GLOBAL_PAY));
    }

    public static boolean isMainProcess() {
        return currentProcessName.equals(BaseApp.getAppPackageName());
    }

    public static boolean isMiniCardProcess() {
        return currentProcessName.endsWith(Processes.getTag(Processes.MINI_CARD));
    }
}
