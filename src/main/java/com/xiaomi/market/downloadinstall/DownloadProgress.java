/*
 * Holds byte and file counts for one download and turns them into a percentage. It uses bytes when
 * both byte counts are positive and a separately set fallback percent otherwise; clone and copyTo
 * duplicate all five fields.
 */
package com.xiaomi.market.downloadinstall;

public class DownloadProgress implements Cloneable {
    private int downloadedFiles;
    private int totalFiles;
    private long downloadedBytes;
    private long totalBytes;

    /**
     * -1 means no fallback has been set; getProgressPercent then returns 0 when byte counts are
     * missing.
     */
    private int fallbackPercent = -1;

    @Override
    public DownloadProgress clone() {
        DownloadProgress clone;
        try {
            // All fields are primitives, so the shallow Object.clone copy shares nothing with the
            // source; if cloning fails, a blank progress is returned instead.
            clone = (DownloadProgress) super.clone();
        } catch (Exception e) {
            clone = new DownloadProgress();
        }
        return clone;
    }

    /**
     * @return target
     */
    public DownloadProgress copyTo(DownloadProgress target) {
        target.downloadedFiles = this.downloadedFiles;
        target.totalFiles = this.totalFiles;
        target.downloadedBytes = this.downloadedBytes;
        target.totalBytes = this.totalBytes;
        target.fallbackPercent = this.fallbackPercent;
        return target;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public float getPreciseProgress() {
        float progress = 0;
        if (getTotalBytes() > 0 && getDownloadedBytes() > 0) {
            progress = getDownloadedBytes() * 100f / getTotalBytes();
            // Example: 1 of 3 bytes gives 33.333…; times 10 that is 333.33, floored to 333, then
            // divided back to 33.3.
            progress = (float) (Math.floor(progress * 10) / 10.0); // 向下取整保留一位小数
        }
        return progress;
    }

    public int getProgressPercent() {
        if (getTotalBytes() > 0 && getDownloadedBytes() > 0) {
            // Floors rather than rounds, so 999 of 1000 bytes shows 99, not 100.
            return (int) Math.floor(getDownloadedBytes() * 100.0 / getTotalBytes());
        } else if (fallbackPercent != -1) {
            return fallbackPercent;
        }
        return 0;
    }

    public int getDownloadedFiles() {
        return downloadedFiles;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        // Zero and negative counts are stored as 0, which also makes both progress getters skip
        // the byte-based path.
        if (downloadedBytes <= 0) {
            downloadedBytes = 0;
        }
        this.downloadedBytes = downloadedBytes;
    }

    public void setFallbackPercent(int fallbackPercent) {
        this.fallbackPercent = fallbackPercent;
    }

    public void setTotalFiles(int totalFiles) {
        this.totalFiles = totalFiles;
    }

    public void setDownloadedFiles(int downloadedFiles) {
        this.downloadedFiles = downloadedFiles;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
