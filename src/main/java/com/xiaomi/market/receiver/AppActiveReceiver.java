/*
 * Forwards an app activation broadcast to AppActiveStatWorker: the package and installer extras
 * are logged and queued, and a broadcast without a package name is ignored, though the installer
 * may be null.
 */
package com.xiaomi.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.AppActiveStatWorker;

public class AppActiveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("package");
        String installer = intent.getStringExtra("installer");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Log.d("AppActiveReceiver", "receive app active broadcast for: " + packageName + ", install from: " + installer);
        AppActiveStatWorker.enqueueActiveStat(packageName, installer);
    }
}
