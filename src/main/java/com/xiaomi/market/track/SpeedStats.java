/*
 * Accumulates download speed figures from repeated progress calls. updateSpeed receives cumulative
 * downloaded bytes and the total size, closes a sampling window after more than 5000 ms or on
 * completion, raises maxSpeed from windows longer than 2000 ms, and on completion fixes
 * totalBytes, totalDuration and averageSpeed. Speeds are computed as bytes times 1000 divided by
 * milliseconds times 1024, that is KiB per second with integer truncation. addRecord separately
 * stores scaled SpeedRecord entries, and the remaining fields are plain values that callers set
 * and read.
 */
package com.xiaomi.market.track;

import java.util.ArrayList;
import java.util.List;

public final class SpeedStats {
    private int count;
    private int errorCode;
    private boolean finished;
    private int index;
    private long lastBytes;
    private long startBytes;
    private long totalBytes;
    private long maxSpeed;
    private long sampleStartTime;
    private long averageSpeed;
    private long elapsedTime;
    private final List<SpeedRecord> records = new ArrayList<>();
    private List samples = new ArrayList<>();
    private long sampleBytes;
    private List speedSamples = new ArrayList<>();
    /**
     * Captured when the object is constructed, so averageSpeed covers the time from construction,
     * not from the first updateSpeed call.
     */
    private final long startTime = System.currentTimeMillis();
    private long totalDuration;
    private int counter;

    /**
     * Scales by integer division and truncation: bytes to KiB, milliseconds to seconds, speed
     * divided by 1000; for example 5000 bytes and 2500 ms become 4 and 2.
     */
    public final void addRecord(long totalBytes, float elapseTimeInMills, float speed, int errorCode) {
        records.add(new SpeedRecord(totalBytes / 1024, (long) (elapseTimeInMills / 1000), (long) (speed / 1000), errorCode));
    }

    public final long getAverageSpeed() {
        return averageSpeed;
    }

    public final int getCount() {
        return count;
    }

    public final long getElapsedTime() {
        return elapsedTime;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final int getIndex() {
        return index;
    }

    public final long getLastBytes() {
        return lastBytes;
    }

    public final long getMaxSpeed() {
        return maxSpeed;
    }

    public final List getSamples() {
        return samples;
    }

    public final long getSampleStartTime() {
        return sampleStartTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final List getSpeedSamples() {
        return speedSamples;
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

    public final long getTotalDuration() {
        return totalDuration;
    }

    public final void incrementCounter() {
        counter++;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final void setElapsedTime(long value) {
        elapsedTime = value;
    }

    public final void setErrorCode(int value) {
        errorCode = value;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final void setLastBytes(long value) {
        lastBytes = value;
    }

    public final void setSampleStartTime(long value) {
        sampleStartTime = value;
    }

    /**
     * Must be called with cumulative byte counts; the first call, while sampleStartTime is 0,
     * seeds the window and the startBytes baseline.
     */
    public final void updateSpeed(long downloadedBytes, long totalSize) {
        if (sampleStartTime == 0) {
            sampleStartTime = System.currentTimeMillis();
            sampleBytes = downloadedBytes;
            startBytes = downloadedBytes;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A window ends after more than 5000 ms or once the download reaches totalSize, whichever
        // comes first.
        if (currentTimeMillis - sampleStartTime > 5000 || downloadedBytes >= totalSize) {
            long sampleDuration = currentTimeMillis - sampleStartTime;
            // Windows of 2000 ms or less, such as one cut short by completion, are not used for
            // maxSpeed.
            if (sampleDuration > 2000) {
                // Example: 3,072,000 bytes over a 6000 ms window gives 3,072,000,000 / 6,144,000 =
                // 500 KiB/s.
                long speedDivisor = sampleDuration * 1024;
                long scaledBytes = (downloadedBytes - sampleBytes) * 1000;
                if (scaledBytes / speedDivisor > maxSpeed) {
                    maxSpeed = scaledBytes / speedDivisor;
                }
            }
            sampleStartTime = currentTimeMillis;
            sampleBytes = downloadedBytes;
            // Requiring the clock to have moved past startTime keeps duration above zero for the
            // division below.
            if (downloadedBytes >= totalSize && currentTimeMillis > startTime) {
                long duration = currentTimeMillis - startTime;
                totalDuration = duration;
                totalBytes = downloadedBytes - startBytes;
                // Example: 10,240,000 bytes in 20,000 ms gives 10,240,000,000 / 20,480,000 = 500
                // KiB/s.
                averageSpeed = ((downloadedBytes - startBytes) * 1000) / (duration * 1024);
            }
        }
    }

    public final boolean isFinished() {
        return finished;
    }
}
