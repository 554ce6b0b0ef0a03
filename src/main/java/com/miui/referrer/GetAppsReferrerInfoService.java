/*
 * Bound service that answers install-referrer queries for a package from stored referrer records.
 * Each bind returns a fresh binder. Its getReferrerBundle looks up the record for the requested
 * package name and copies the referrer string, the timestamps and the install version into a
 * bundle. When no record exists, only a fixed referrer string is returned.
 */
package com.miui.referrer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.xiaomi.market.db.room.ReferInfo;
import com.xiaomi.market.util.SystemUpdateLog;

public class GetAppsReferrerInfoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new ReferrerBinder();
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        // Stopping here ends the service once its foreground time limit is reached.
        super.onTimeout(startId, fgsType);
        SystemUpdateLog.debug("GetAppsReferrerInfoService", "dataSync foreground service timeout reached");

        stopSelf();
    }

    private class ReferrerBinder extends IGetAppsReferrerService.Stub {
        @Override
        public Bundle getReferrerBundle(Bundle input) {
            String packageName = input.getString("package_name");

            ReferInfo referInfo = ReferInfo.Companion.findByPackageName(packageName);

            Bundle output = new Bundle();
            if (referInfo != null) {
                output.putString("install_referrer", referInfo.getInstallReferrer());
                output.putLong("referrer_click_timestamp_seconds", referInfo.getReferrerClickTimestampSeconds());
                output.putLong("install_begin_timestamp_seconds", referInfo.getInstallBeginTimestampSeconds());
                output.putLong("referrer_click_timestamp_server_seconds", referInfo.getReferrerClickTimestampServerSeconds());
                output.putLong("install_begin_timestamp_server_seconds", referInfo.getInstallBeginTimestampServerSeconds());
                output.putString("install_version", referInfo.getInstallVersion());
            } else {
                // Without a stored record the caller still gets an install_referrer value, but
                // none of the timestamp or version keys.
                output.putString("install_referrer", "utm_source=xiaomi-getapps&utm_medium=null");
            }

            return output;
        }
    }
}
