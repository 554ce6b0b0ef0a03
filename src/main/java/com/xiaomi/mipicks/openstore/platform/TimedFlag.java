/*
 * Pairs an enabled switch with a duration in milliseconds. Both are set only by the constructor
 * and read through two getters.
 */
package com.xiaomi.mipicks.openstore.platform;

public final class TimedFlag {
    private boolean enabled;
    private long durationMs;

    public TimedFlag(boolean enabled, long durationMs) {
        this.enabled = enabled;
        this.durationMs = durationMs;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final long getDurationMs() {
        return durationMs;
    }
}
