/*
 * Exposes billing to bound clients by returning a BillingServiceImpl built around this service,
 * and logs each lifecycle step. When the service is destroyed, it also unregisters the account
 * receiver held in a static field of AccountManager2.
 */
package com.xiaomi.global.payment.service;

import app.billing.callbacks.BillingServiceImpl;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.billingclient.StringBuilderUtil;

import account.AccountManager2;

import app.util.LogUtils;

public class MiGlobalPayService extends Service {
    public final String tag = "MiGlobalPayService";

    public MiGlobalPayService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        LogUtils.logLong(tag, "service onBind");
        // A new binder wrapping this service is built on every onBind call.
        return new BillingServiceImpl(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        LogUtils.logLong(tag, "service onCreate");
    }

    @Override
    public final void onDestroy() {
        LogUtils.logLong(tag, "service onDestroy");
        // The static field is cleared only after a successful unregister, so a later destroy skips
        // it. If unregistering throws, the field stays set and the error is only logged.
        if (AccountManager2.accountReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(AccountManager2.accountReceiver);
                AccountManager2.accountReceiver = null;
            } catch (Exception e) {
                LogUtils.logLong("b", StringBuilderUtil.startBuilder("unregisterAccountReceiver err = ").append(e.getMessage()).toString());
            }
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logLong(tag, "service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void unbindService(ServiceConnection serviceConnection) {
        super.unbindService(serviceConnection);
        LogUtils.logLong(tag, "service unbindService");
    }
}
