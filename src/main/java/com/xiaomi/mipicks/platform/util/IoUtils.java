package com.xiaomi.mipicks.platform.util;

import java.io.Closeable;
import java.nio.channels.FileLock;

/**
 * Closing and releasing that ignores failures, for cleanup paths.
 */
public abstract class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do on cleanup
            }
        }
    }

    public static void releaseQuietly(FileLock lock) {
        if (lock != null) {
            try {
                lock.release();
            } catch (Exception ignored) {
                // nothing to do on cleanup
            }
        }
    }
}
