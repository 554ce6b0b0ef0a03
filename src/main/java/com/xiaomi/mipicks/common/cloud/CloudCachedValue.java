/*
 * Caches the result of the subclass's load method and reloads it on get once it is older than
 * maxAgeMillis, timed with SystemClock.elapsedRealtime. get is synchronized, so concurrent callers
 * trigger a single load.
 */
package com.xiaomi.mipicks.common.cloud;

import android.os.SystemClock;

public abstract class CloudCachedValue {
    private volatile long maxAgeMillis;
    private volatile long lastUpdateTime;
    private volatile Object cachedValue;

    public CloudCachedValue(long maxAgeMillis) {
        this(maxAgeMillis, false);
    }

    public CloudCachedValue(long maxAgeMillis, boolean loadNow) {
        this.maxAgeMillis = maxAgeMillis;
        if (loadNow) {
            get();
        }
    }

    public abstract Object load();

    public synchronized Object get() {
        // A null cached value always forces a reload, so a load that returns null runs on every
        // get. With maxAgeMillis at 3600000, a value loaded at 1000 ms is reloaded on the first
        // get after 3601000 ms.
        if (cachedValue == null || SystemClock.elapsedRealtime() - lastUpdateTime > maxAgeMillis) {
            cachedValue = load();
            lastUpdateTime = SystemClock.elapsedRealtime();
        }
        return cachedValue;
    }
}
