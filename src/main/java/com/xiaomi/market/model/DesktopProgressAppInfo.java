/*
 * Tracks one app's progress and status, and saves itself through DesktopProgressProvider each time
 * either value changes.
 */
package com.xiaomi.market.model;

import android.net.Uri;

import com.xiaomi.market.downloadinstall.DesktopProgressProvider;
import com.xiaomi.market.util.ErrorCodeMapper;

public class DesktopProgressAppInfo {
    private static final String TAG = "DesktopProgressAppInfo";

    public String mAppId;
    public String mPackageName;
    public Uri mIconUri;

    public int mProgress = -1;
    public int mStatus = 0;

    private boolean mIsIconLoading;

    /**
     * When AppInfo.get returns null, mAppId and mPackageName stay null.
     */
    public DesktopProgressAppInfo(String appId) {
        AppInfo appInfo = AppInfo.get(appId);
        if (appInfo == null) {
            return;
        }
        mAppId = appId;
        mPackageName = appInfo.packageName;
    }

    /**
     * Status is mapped by ErrorCodeMapper before the comparison, so stored values are always
     * mapped codes. A call that changes nothing saves nothing.
     */
    public void update(int progress, int status) {
        status = ErrorCodeMapper.toInstallErrorCode(status);
        if (mProgress != progress || mStatus != status) {
            mProgress = progress;
            mStatus = status;
            DesktopProgressProvider.getInstance().saveDesktopProgressInfo(this);
        }
    }

    /**
     * Keeps the last progress, which is -1 until update has run.
     */
    public void updateStatus(int status) {
        update(mProgress, status);
    }

}
