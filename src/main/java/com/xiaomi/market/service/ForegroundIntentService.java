/*
 * Base for IntentService subclasses that enter the foreground when created and leave it when
 * destroyed, both through ServiceUtils; the no-argument constructor names the worker thread
 * ForegroundIntentService.
 */
package com.xiaomi.market.service;

import android.app.IntentService;

import com.xiaomi.market.util.ServiceUtils;

public abstract class ForegroundIntentService extends IntentService {
    public ForegroundIntentService() {
        super("ForegroundIntentService");
    }

    public ForegroundIntentService(String name) {
        super(name);
    }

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
