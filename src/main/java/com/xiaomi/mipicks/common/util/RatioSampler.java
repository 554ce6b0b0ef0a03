/*
 * Checks that a sampling ratio is between 0 and 1, then turns it into a power-of-ten scale and the
 * matching whole-number ratio.
 */
package com.xiaomi.mipicks.common.util;

import com.xiaomi.mipicks.platform.track.TraceManager;

public class RatioSampler {
    private float sampleRatio = -1;
    private String name = "";
    private int scale = -1;
    private int scaledRatio = -1;

    public RatioSampler(String name, float sampleRatio) {
        // A ratio outside 0..1 is reported through the trace log instead of being thrown, and the
        // sampler then falls back to a ratio of 0.
        if (sampleRatio < 0 || sampleRatio > 1) {
            IllegalArgumentException e = new IllegalArgumentException(name + ", sampleRatio: " + sampleRatio + " is not legal !");
            TraceManager.logError(e, null, null);
            sampleRatio = 0;
        }
        this.name = name == null ? "" : name;
        this.sampleRatio = sampleRatio;
        computeScale();
    }

    /**
     * Multiplies the ratio by 10 until it is a whole number, at most eight times; for example 0.25
     * becomes 2.5 and then 25, giving scale 100 and scaledRatio 25.
     */
    private void computeScale() {
        int loop = 8;
        int i = 1;
        float ratio = sampleRatio;
        while (true) {
            if (loop <= 0) {
                break;
            }
            if (ratio == Math.floor(ratio)) {
                break;
            }
            loop--;
            i = i * 10;
            ratio *= 10;
        }

        scale = i;
        scaledRatio = (int) ratio;
    }
}
