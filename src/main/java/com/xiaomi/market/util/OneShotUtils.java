package com.xiaomi.market.util;

public abstract class OneShotUtils {

    // execute non-idempotent code in a runnable, if the value changed since last
    // invocation with the given key.
    public static boolean runIfChanged(String key, Object value, Runnable runnable) {
        // A null value becomes "null", which still differs from a missing entry on the first call.
        String newValue = String.valueOf(value);
        String oldValue = PrefUtils.getString("one_shot_" + key, null);
        if (FormatUtils.isEqual(newValue, oldValue)) {
            // alwaysRunOneShot forces a rerun even when the value is unchanged.
            if (MarketUtils.alwaysRunOneShot) {
                LogUtils.warning("OneShotUtils", "run skipped one shot runnable for debug: " + key);
            } else {
                return false;
            }
        }

        // Stored before the runnable runs, so a runnable that throws is not retried for the same
        // value.
        PrefUtils.putString("one_shot_" + key, newValue);
        LogUtils.verbose("OneShotUtils", "runIfChange: running " + key + " - " + newValue);
        runnable.run();
        return true;
    }

    // execute non-idempotent code in a runnable with the given key always
    public static void forceRun(String key, Object value, Runnable runnable) {
        String newValue = String.valueOf(value);
        PrefUtils.putString("one_shot_" + key, newValue);
        LogUtils.verbose("OneShotUtils", "forceRun: " + key + " - " + newValue);
        runnable.run();
    }
}
