/*
 * Declares the desktop progress operations and holds one process-wide provider, created eagerly as
 * a DefaultDesktopProgressProvider when the class loads. TaskManager reaches it through
 * getInstance to post status changes.
 */
package com.xiaomi.market.downloadinstall;

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.DesktopProgressAppInfo;

public abstract class DesktopProgressProvider {
    /**
     * Nothing in this class reassigns the field, so getInstance returns the same default object on
     * every call.
     */
    private static DesktopProgressProvider instance = new DefaultDesktopProgressProvider();
    public static DesktopProgressProvider getInstance() {
        return instance;
    }
    public abstract DesktopProgressAppInfo getDesktopProgressInfo(String appId);
    public abstract void saveDesktopProgressInfo(DesktopProgressAppInfo info);
    public abstract void removeDesktopProgressInfo(String appId);
    public abstract void clearDesktopProgress(String appId);
    public abstract void updateDesktopProgress(DownloadInstallInfo info);
}
