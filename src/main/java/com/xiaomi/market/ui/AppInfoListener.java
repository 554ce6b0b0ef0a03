/*
 * Relays app-info change callbacks to one DownloadListItem by posting each one through
 * MarketApp.postTask. Content changes refresh the item's text and status changes refresh its
 * buttons, in both cases only while the item still shows that package.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.model.AppInfo;

class AppInfoListener implements AppInfo.AppInfoUpdateListener {
    final DownloadListItem outer;
    AppInfoListener(DownloadListItem item) {
        outer = item;
    }
    @Override
    public void onContentUpdate(AppInfo appInfo) {
        MarketApp.postTask(() -> {
            if (outer.isCurrentPackage(appInfo.packageName)) {
                outer.refreshText();
            }
        });
    }

    @Override
    public void onStatusUpdate(AppInfo appInfo) {
        MarketApp.postTask(() -> {
            if (outer.isCurrentPackage(appInfo.packageName)) {
                outer.refreshButtons();
            }
        });
    }
}
