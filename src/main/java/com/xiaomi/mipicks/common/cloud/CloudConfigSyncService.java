/*
 * Foreground intent service that pulls configuration from the server. Before syncing it checks, in
 * order, the privacy strategy, a debug silence switch, and then a one-day staleness check that a
 * forceCheck extra can skip. When the foreground-service timeout fires, it logs and stops itself.
 */
package com.xiaomi.mipicks.common.cloud;

import android.content.Intent;

import com.xiaomi.mipicks.common.foregroundservice.ForegroundIntentService;
import com.xiaomi.mipicks.common.privacy.PrivacyManager;
import com.xiaomi.mipicks.common.privacy.Scence;

import cloudconfig.ConfigSyncHelper;
import env.DebugConfig;
import logging.AppLogger;

public class CloudConfigSyncService extends ForegroundIntentService {
    public CloudConfigSyncService() {
        super(CloudConfigSyncService.class.getCanonicalName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no forceCheck flag, so nothing is done.
        if (intent == null) {
            return;
        }

        if (!PrivacyManager.getStrategy(Scence.CloudConfig).isAllowed()) {
            AppLogger.warn("CloudConfigSyncService", "CloudConfigSyncService sync is not allow due to CloudConfigStrategy");
            // The service stops itself when privacy blocks the sync.
            stopSelf();
            return;
        }

        // Unlike the privacy branch, this path returns without calling stopSelf.
        if (DebugConfig.getEnableSilenceScene()) {
            AppLogger.info("CloudConfigSyncService", "onHandleIntent DEBUG_SILENCE_SCENE_ENABLE:true");
            return;
        }

        // Sync when forced or when the last sync is older than one day
        if (intent.getBooleanExtra("forceCheck", false) || ConfigSyncHelper.shouldSync(86400000L)) {
            AppLogger.info("CloudConfigSyncService", "onHandleIntent syncConfigFromServer");
            ConfigSyncHelper.getInstance().syncConfigFromServer();
        }
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        // The base handling runs first, then the service stops itself.
        super.onTimeout(startId, fgsType);
        AppLogger.error("CloudConfigSyncService", "dataSync foreground service timeout reached");
        stopSelf();
    }
}
