/*
 * Cloud config item that records when it was created and reports itself expired once more than the
 * given number of milliseconds have passed.
 */
package com.xiaomi.market.model.cloudconfig;

import com.xiaomi.market.model.CloudConfigItem;

public class CachableConfig<T> extends CloudConfigItem<T> {
    private long createTime = System.currentTimeMillis();
    private long expiredTime;

    public CachableConfig(long time) {
        this.expiredTime = time;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createTime > expiredTime;
    }
}
