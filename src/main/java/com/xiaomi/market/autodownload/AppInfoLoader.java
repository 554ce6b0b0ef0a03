package com.xiaomi.market.autodownload;

import java.util.Map;

/**
 * Loads app info asynchronously and reports the outcome through the callback.
 */
public interface AppInfoLoader {
    void load(Map params, LoadCallback callback);

    interface LoadCallback<T extends LoadResult> {
        void onLoaded(T result);

        void onError(Exception e);
    }
}
