/*
 * Base IntentService that enters the foreground on every start command and leaves it when
 * destroyed, in both cases through ServiceUtils with itself passed as the
 * ForegroundNotificationProvider; the notification and its id come from NotificationHelper under
 * the same "ForegroundService" key the other foreground bases use.
 */
package com.xiaomi.mipicks.common.foregroundservice;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;

import com.xiaomi.mipicks.common.util.ServiceUtils;
import com.xiaomi.mipicks.common.util.ServiceUtils.ForegroundNotificationProvider;

import notification.NotificationHelper;

public abstract class ForegroundIntentService extends IntentService implements ForegroundNotificationProvider
{

    public ForegroundIntentService()
    {
        // IntentService uses this name for its worker thread.
        super("ForegroundIntentService");
    }

    public ForegroundIntentService(String name)
    {
        super(name);
    }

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
        // Runs before super, so the service is already in the foreground when the intent is queued
        // for onHandleIntent.
        ServiceUtils.startForegroundCompat(this, intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
