package image.cache;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.util.SystemUtils;

import app.log.Logger;

/**
 * Memory cache sizes for bitmaps, derived from the app's memory class.
 */
public abstract class CacheSizes {
    private static final String TAG = "a";

    /**
     * Non-positive inputs fall back to 12 MB and 20 percent. Only percentages above 80 are
     * lowered, so 60 stays 60 even on Android Go.
     */
    private static int computeSize(final int memoryPercent) {
        final int memClass = ((ActivityManager) BaseApp.application.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
        final int maxMemorySize = computeMaxSize(memClass, memoryPercent);
        Logger.verboseFormatted(TAG, "BitmapCacheInterface - memClass: " +
                "%d, maxMemorySize: %d", memClass * 1024L * 1024L, maxMemorySize);
        return maxMemorySize;
    }


    /**
     * Returns the given percentage of the memory class (in MB) as bytes;
     * percentages above 80 are capped, lower on Android Go devices.
     */
    private static int computeMaxSize(int memClass, int memoryPercent) {
        if (memClass <= 0) {
            memClass = 12;
        }
        if (memoryPercent <= 0) {
            memoryPercent = 20;
        }
        if (memoryPercent > 80) {
            if (SystemUtils.isAndroidGo()) {
                memoryPercent = 40;
            } else {
                memoryPercent = 80;
            }
        }
        // Widened to long before multiplying: 256 MB at 20 percent gives 5,368,709,120 before
        // dividing, past int range. The result, 53,687,091 bytes, fits.
        return (int) ((long) memClass * memoryPercent * 1024L * 1024L / 100);
    }

    public static int area(final int width, final int height) {
        return width * height;
    }

    /**
     * Default cache size: 20 percent of the app's memory class.
     */
    public static int defaultCacheSize() {
        return computeSize(20);
    }

}
