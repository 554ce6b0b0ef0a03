/*
 * Plain Service base that enters the foreground through ServiceUtils on every onStartCommand and
 * leaves it in onDestroy, acting as its own ForegroundNotificationProvider with a
 * NotificationHelper notification and id.
 */
package com.xiaomi.mipicks.common.foregroundservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.xiaomi.mipicks.common.util.ServiceUtils;
import com.xiaomi.mipicks.common.util.ServiceUtils.ForegroundNotificationProvider;

import notification.NotificationHelper;

public abstract class ForegroundService extends Service implements ForegroundNotificationProvider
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
        ServiceUtils.stopForegroundCompat(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Promotion comes first; the start mode returned is whatever Service.onStartCommand gives.
        ServiceUtils.startForegroundCompat(this, intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
