/*
 * JobService base that, like the other foreground bases, enters the foreground on each
 * onStartCommand and leaves it on destroy through ServiceUtils, offering a NotificationHelper
 * notification under the "ForegroundService" id key.
 */
package com.xiaomi.mipicks.common.foregroundservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.job.JobService;
import android.content.Intent;

import com.xiaomi.mipicks.common.util.ServiceUtils;
import com.xiaomi.mipicks.common.util.ServiceUtils.ForegroundNotificationProvider;

import notification.NotificationHelper;

/**
 * JobService exists from API level 21, so this class targets that level.
 */
@TargetApi(21)
@SuppressLint("SpecifyJobSchedulerIdRange")
public abstract class ForegroundJobService extends JobService implements ForegroundNotificationProvider
{
    @Override
    public int getNotificationId()
    {
        return NotificationHelper.createNotificationId("ForegroundService");
    }

    @Override
    public Notification getNotification()
    {
        return NotificationHelper.createNotification();
    }

    @Override
    public void onDestroy()
    {
        // Foreground state is dropped before the superclass tears the service down.
        ServiceUtils.stopForegroundCompat(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        ServiceUtils.startForegroundCompat(this, intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
