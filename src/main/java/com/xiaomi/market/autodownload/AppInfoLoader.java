/*
 * Contract for loading app info from a parameter map and reporting either a LoadResult or an
 * exception through LoadCallback.
 */
package com.xiaomi.market.autodownload;

import java.util.Map;

public interface AppInfoLoader {
    void load(Map<String, Object> params, LoadCallback callback);

    interface LoadCallback {
        void onLoaded(LoadResult result);

        void onError(Exception e);
    }
}
