package com.xiaomi.market.data;

import com.xiaomi.market.model.cloudconfig.CloudConfig;

/**
 * Fetches the server's configs again once WebResourceService has saved a new client config.
 * Written from that caller.
 */
public class DataUpdateManager {
    private static final DataUpdateManager sInstance = new DataUpdateManager();

    public static DataUpdateManager getInstance() {
        return sInstance;
    }

    /**
     * Syncs the cloud config on the calling thread: when forced, else at most once a day, as
     * CloudConfigSyncService does.
     */
    public void update(boolean force) {
        if (force || CloudConfig.shouldSyncConfigByTime(86400000L)) {
            CloudConfig.get().syncConfigFromServer();
        }
    }
}
