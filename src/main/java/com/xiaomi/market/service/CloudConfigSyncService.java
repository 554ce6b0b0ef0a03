/*
 * Starts an intent service that pulls cloud configuration from the server, either when forced or
 * when the last sync is older than one day. requestSync may be called from any thread: off the
 * main thread it posts the start to the main thread, and either way the service is started in the
 * background.
 */
package com.xiaomi.market.service;

import android.content.Intent;
import android.os.Looper;

import app.AppGlobals;

import com.xiaomi.market.model.cloudconfig.CloudConfig;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ServiceUtils;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.mipicks.platform.BaseApp;

public class CloudConfigSyncService extends ForegroundIntentService {

    public CloudConfigSyncService() {
        super(CloudConfigSyncService.class.getCanonicalName());
    }


    /**
     * Package-private entry point; it also serves as the main-thread step that requestSync posts.
     */
    static void startSync() {
        startSyncIntent();
    }

    private static void startSyncIntent() {
        final Intent intent = new Intent(AppGlobals.getApplication(), CloudConfigSyncService.class);
        intent.setPackage(BaseApp.getAppPackageName());
        ServiceUtils.startServiceInBackground(intent);
    }

    public static void requestSync() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startSync();
                }
            });
        } else {
            startSyncIntent();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean forceUpdate = intent.getBooleanExtra("forceCheck", false);
        // 86400000 ms is 24 hours. Intents built by startSyncIntent carry no forceCheck extra, so
        // for them only the one-day rule applies.
        if (forceUpdate || CloudConfig.shouldSyncConfigByTime(86400000L)) {
            CloudConfig.get().syncConfigFromServer();
        }
    }


    /**
     * When the foreground service time limit is reached, the service stops itself after the base
     * handling.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        LogUtils.d("CloudConfigSyncService", "dataSync foreground service timeout reached");
        stopSelf();
    }
}
