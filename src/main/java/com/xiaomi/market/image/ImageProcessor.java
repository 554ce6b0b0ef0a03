/*
 * Records a screenshot width and height either through a native method or in a process-wide Java
 * holder. The choice follows the useNative flag, which starts false. The first check also logs one
 * informational message, guarded so it appears once per process.
 */
package com.xiaomi.market.image;

import com.xiaomi.market.util.LogUtils;

/**
 * 设置Bitmap宽度、高度等
 *
 */
public abstract class ImageProcessor {
    private static final String TAG = "ImageProcessor";
    private static volatile boolean loggedOnce = false;
    private static boolean useNative = false;

    public static boolean setScreenshotSize(int width, int height) {
        if (useNativeScreenshot()) {
            return nativeSetScreenshotSize(width, height);
        } else {
            return ScreenshotSizeHolder.getInstance().setSize(width, height);
        }
    }

    private static boolean useNativeScreenshot() {
        // Double-checked on the volatile loggedOnce so concurrent first calls log only once; later
        // calls skip the lock.
        if (!loggedOnce) {
            synchronized (ImageProcessor.class) {
                if (!loggedOnce) {
                    LogUtils.info(TAG, "if sdk version is later than 19, use bitmap things instead");
                    loggedOnce = true;
                }
            }
        }
        return useNative;
    }

    public static class ScreenshotSizeHolder {
        private volatile static ScreenshotSizeHolder instance;
        private int width;
        private int height;

        private ScreenshotSizeHolder() {
        }

        /**
         * Lazily creates one shared holder with double-checked locking on the volatile instance.
         */
        public static ScreenshotSizeHolder getInstance() {
            if (instance == null) {
                synchronized (ScreenshotSizeHolder.class) {
                    if (instance == null) {
                        instance = new ScreenshotSizeHolder();
                    }
                }
            }
            return instance;
        }

        /**
         * Overwrites both values and always returns true.
         */
        public boolean setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return true;
        }
    }

    private static native boolean nativeSetScreenshotSize(int width, int height);

}
