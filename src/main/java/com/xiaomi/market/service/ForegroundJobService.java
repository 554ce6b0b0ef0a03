/*
 * Base for JobService subclasses that enter the foreground when created and leave it before
 * destruction, both through ServiceUtils; the JobScheduler API targeted here requires Lollipop.
 */
package com.xiaomi.market.service;

import android.annotation.TargetApi;
import android.app.job.JobService;
import android.os.Build;

import com.xiaomi.market.util.ServiceUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class ForegroundJobService extends JobService {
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
