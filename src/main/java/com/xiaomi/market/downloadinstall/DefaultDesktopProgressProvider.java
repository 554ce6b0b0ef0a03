/*
 * Supplies the default desktop progress behaviour: one DesktopProgressAppInfo is created lazily
 * and handed back for every request, while save, remove, clear and update do nothing.
 */
package com.xiaomi.market.downloadinstall;

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.DesktopProgressAppInfo;

/**
 * Default implementation: hands out one shared progress info and ignores all other calls.
 */
public class DefaultDesktopProgressProvider extends DesktopProgressProvider {
    /**
     * Created on the first call with that call's appId and then returned for every later appId, so
     * its id is whichever appId was asked for first.
     */
    private DesktopProgressAppInfo desktopInfo;
    @Override
    public DesktopProgressAppInfo getDesktopProgressInfo(String appId) {
        if(desktopInfo == null){
            desktopInfo = new DesktopProgressAppInfo(appId);
        }
        return desktopInfo;
    }

    @Override
    public void saveDesktopProgressInfo(DesktopProgressAppInfo info) {

    }

    @Override
    public void removeDesktopProgressInfo(String appId) {

    }

    @Override
    public void clearDesktopProgress(String appId) {

    }

    @Override
    public void updateDesktopProgress(DownloadInstallInfo info) {

    }
}
