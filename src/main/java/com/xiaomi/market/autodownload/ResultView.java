/*
 * View that hosts an activity, receives a load result and supplies the loader to use.
 */
package com.xiaomi.market.autodownload;

import com.xiaomi.market.ui.ActivityHost;

public interface ResultView extends ActivityHost {
    void setResult(LoadResult result);
    AppInfoLoader getLoader();
}
