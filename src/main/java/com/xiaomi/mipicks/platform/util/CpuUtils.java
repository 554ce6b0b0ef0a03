/*
 * Lazily caches the processor count in a static field. The first call reads it from the runtime,
 * and later calls reuse it while it stays positive.
 */
package com.xiaomi.mipicks.platform.util;

public final class CpuUtils {

    public static final CpuUtils instance = new CpuUtils();

    private static int cpuCount = -1;

    private CpuUtils() {

    }

    public final int getCpuCount() {
        if (cpuCount <= 0) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        }

        return cpuCount;
    }
}
