/*
 * Sends broadcasts to other apps, each limited to the receiver package via setPackage. One is sent
 * when a CTA is called; for mini cards, others are sent when an app was opened or a card closed.
 * The CTA and card-closed sends skip an empty receiver or this app's own package. The card-closed
 * send looks up app info and download state, then broadcasts on the async task executor.
 */
package com.xiaomi.market.model;

import android.content.Intent;

import com.xiaomi.market.ui.InstallChecker;
import com.xiaomi.market.util.ThreadPools;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.StringUtils;

import app.AppGlobals;

public class BroadcastSender {
    public static final String ACTION_CLOSE_CARD = "com.xiaomi.market.CLOSE_CARD";
    public static final String ACTION_OPEN_APP = "com.xiaomi.market.OPEN_APP";
    public static final String ACTION_CTA_CALLED = "com.xiaomi.market.CTA_CALLED";

    /**
     * Static senders only; no instances.
     */
    private BroadcastSender() {
    }

    public static void sendWhenCTACalled(final String receiver) {
        if (StringUtils.isEmpty(receiver) || StringUtils.isEqual(receiver, AppGlobals.getPackageName())) {
            return;
        }
        Intent intent = new Intent(ACTION_CTA_CALLED);
        intent.setPackage(receiver);
        AppGlobals.getApplication().sendBroadcast(intent);
    }

    public static class MiniCard {
        /**
         * Sends at once on the calling thread with no receiver check, and always puts all four
         * extras.
         */
        public static void sendWhenAppOpened(boolean result, String appId, String packageName, String receiver, String level) {
            Intent intent = new Intent(ACTION_OPEN_APP);
            intent.setPackage(receiver);
            intent.putExtra("appId", appId);
            intent.putExtra("packageName", packageName);
            intent.putExtra("minicardType", level);
            intent.putExtra("openAppResult", result);
            AppGlobals.getApplication().sendBroadcast(intent);
        }

        public static void sendWhenCardClosed(final String packageName, final String appId, final String receiver, final String level) {
            if (StringUtils.isEmpty(receiver) || StringUtils.isEqual(receiver, AppGlobals.getPackageName())) {
                return;
            }
            // The app lookup and download check run on the async executor rather than the caller's
            // thread.
            ThreadUtils2.runInExecutor(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ACTION_CLOSE_CARD);
                    intent.setPackage(receiver);
                    if (!StringUtils.isEmpty(packageName)) {
                        intent.putExtra("packageName", packageName);
                    }
                    if (!StringUtils.isEmpty(appId)) {
                        intent.putExtra("appId", appId);
                    }
                    intent.putExtra("minicardType", level);

                    // appId takes precedence; the package name is used only when appId is empty.
                    AppInfo appInfo = StringUtils.isEmpty(appId) ? AppInfo.getByPackageName(packageName) : AppInfo.get(appId);
                    if (appInfo != null) {
                        // When no app info is found this extra is left out, so it is absent rather
                        // than false.
                        intent.putExtra("isDownloadingOrInstalling", InstallChecker.isAppDownloadInProgress(appInfo));
                    }

                    AppGlobals.getApplication().sendBroadcast(intent);
                }
            }, ThreadPools.asyncTaskExecutor);
        }
    }
}
