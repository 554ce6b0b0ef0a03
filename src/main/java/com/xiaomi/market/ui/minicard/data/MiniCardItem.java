/*
 * Wraps one parsed recommendation so adapters can bind it; getAppInfo asks the wrapped record for
 * its app info on every call.
 */
package com.xiaomi.market.ui.minicard.data;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RecommendAppInfo;

public class MiniCardItem {
    private final RecommendAppInfo recommendInfo;

    public MiniCardItem(RecommendAppInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public AppInfo getAppInfo() {
        return recommendInfo.getAppInfo();
    }

    public RecommendAppInfo getRecommendInfo() {
        return recommendInfo;
    }
}
