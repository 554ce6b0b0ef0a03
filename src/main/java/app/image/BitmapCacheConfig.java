/*
 * Sizes the default bitmap cache as a share of the app's memory class, which ActivityManager
 * reports in megabytes. calculateCacheSize reads the class, logs it in bytes and hands the
 * arithmetic to computeCacheBytes.
 */
package app.image;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.LogUtils;

public abstract class BitmapCacheConfig {

    private static final String TAG = "a";

    private static final int calculateCacheSize(int percent) {
        ActivityManager manager = (ActivityManager) AppUtils.getSystemServiceByName(Context.ACTIVITY_SERVICE);
        int memClass = manager.getMemoryClass();
        int maxMemorySize = computeCacheBytes(memClass, percent);
        LogUtils.infof(TAG, "BitmapCacheInterface - memClass: %d, maxMemorySize: %d", (long) memClass * 1024 * 1024, maxMemorySize);
        return maxMemorySize;
    }

    /**
     * A nonpositive class falls back to 12 MB, a nonpositive share to 20 percent, and the share is
     * capped at 80. Example: class 256 at 20 percent gives 256*20*1048576/100 = 53687091 bytes.
     */
    private static final int computeCacheBytes(int memClass, int percent) {
        if (memClass <= 0) {
            memClass = 12;
        }
        if (percent <= 0) {
            percent = 20;
        }
        if (percent > 80) {
            percent = 80;
        }
        return (int) ((long) memClass * percent * 1024 * 1024 / 100);
    }

    public static final int multiply(int a, int b) {
        return a * b;
    }

    public static final int defaultCacheSize() {
        return calculateCacheSize(20);
    }
}
