/*
 * Measures average download speed across update calls. The first call sets a baseline, each later
 * call adds the time and byte gain since the previous sample, and stopAndGetSpeed adds a last
 * sample, returns kilobytes per second and clears all fields for reuse.
 */
package com.xiaomi.market.downloadinstall;

import android.os.SystemClock;

public class SpeedCalculator {
    private long lastTimeMillis;
    private long lastBytes;
    long totalBytes = 0;
    long totalTimeMillis = 0;
    private boolean started;

    public SpeedCalculator() {
    }

    private strictfp float getSpeedKbps() {
        if (started && totalTimeMillis != 0) {
            // Example: 2048 bytes over 2000 ms gives 2 / 2 = 1.0; -1 means no usable interval was
            // recorded.
            return ((float) totalBytes / 1024) / ((float) totalTimeMillis / 1000);
        } else {
            return -1;
        }
    }

    private void accumulateDelta(long currentBytes) {
        long prevTime = lastTimeMillis;
        long prevBytes = lastBytes;

        recordSample(currentBytes);

        long deltaTime = lastTimeMillis - prevTime;
        long deltaBytes = lastBytes - prevBytes;
        // Samples with no byte gain still move the baseline, so stalled periods add no time and do
        // not lower the average.
        if (deltaTime > 0 && deltaBytes > 0) {
            totalBytes += deltaBytes;
            totalTimeMillis += deltaTime;
        }
    }

    private void reset() {
        lastTimeMillis = 0;
        lastBytes = 0;
        totalBytes = 0;
        totalTimeMillis = 0;
        started = false;
    }

    private void recordSample(long now) {
        lastTimeMillis = SystemClock.elapsedRealtime();
        lastBytes = now;
    }

    public void update(long currentBytes) {
        if (!started) {
            started = true;
            recordSample(currentBytes);
        } else {
            accumulateDelta(currentBytes);
        }
    }

    public float stopAndGetSpeed(long lastBytes) {
        if (!started) {
            return -1;
        }
        accumulateDelta(lastBytes);
        float speed = getSpeedKbps();
        reset();
        return speed;
    }
}
