/*
 * Lazily builds a value via the subclass's newObject and rebuilds it when it is null or older than
 * keepAliveTime ms of elapsed realtime; get is synchronized, so concurrent callers share one
 * build.
 */
package com.xiaomi.market.util;

import android.os.SystemClock;

public abstract class ExpiringCache<T> {
    private volatile T obj;
    private volatile long keepAliveTime;
    private volatile long createTime;

    public ExpiringCache(long keepAliveTime) {
        this(keepAliveTime, false);
    }

    public ExpiringCache(long keepAliveTime, boolean prefetch) {
        this.keepAliveTime = keepAliveTime;
        if (prefetch) {
            get();
        }
    }

    public abstract T newObject();

    public synchronized T get() {
        if (obj == null || SystemClock.elapsedRealtime() - createTime > keepAliveTime) {
            obj = newObject();
            createTime = SystemClock.elapsedRealtime();
        }
        return obj;
    }

    public void invalidate() {
        // Marks the value stale; the next get rebuilds once uptime exceeds keepAliveTime.
        createTime = 0;
    }
}
