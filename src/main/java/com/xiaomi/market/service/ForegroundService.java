/*
 * Base for started services that enter the foreground on creation and leave it on destruction,
 * both through ServiceUtils.
 */
package com.xiaomi.market.service;

import android.app.Service;

import com.xiaomi.market.util.ServiceUtils;

public abstract class ForegroundService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        ServiceUtils.startForegroundSafely(this);
    }

    @Override
    public void onDestroy() {
        ServiceUtils.stopForegroundService(this);
        super.onDestroy();
    }

}
