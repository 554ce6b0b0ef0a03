package com.xiaomi.market.track;

/**
 * One download speed sample of SpeedStats: bytes so far (KiB), elapsed time (s), speed and the
 * error code at that point.
 */
final class SpeedRecord {
    final long totalKBytes;
    final long elapsedSeconds;
    final long speed;
    final int errorCode;

    SpeedRecord(long totalKBytes, long elapsedSeconds, long speed, int errorCode) {
        this.totalKBytes = totalKBytes;
        this.elapsedSeconds = elapsedSeconds;
        this.speed = speed;
        this.errorCode = errorCode;
    }
}
