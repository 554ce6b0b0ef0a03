/*
 * Result of an app info load: the app, its grant code and the server's authorization result, as
 * read by the presenter and AutoInstaller.
 */
package com.xiaomi.market.autodownload;

import com.xiaomi.market.data.DownloadAuthManager;
import com.xiaomi.market.model.AppInfo;

public interface LoadResult {
    AppInfo getAppInfo();

    int getGrantCode();

    DownloadAuthManager.AuthResult getAuthResult();
}
