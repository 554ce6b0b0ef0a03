/*
 * Resolves the device's Google advertising id by binding to the Google Play services identifier
 * service and calling its binder protocol through raw Parcel transactions. The result is cached in
 * a volatile static field and in preferences under "ad_id". getAdId may block on a live fetch when
 * nothing is stored, while getCachedAdId only reads storage; both return a stored value at once
 * and refresh it in the background. fetchAdInfo binds, reads the id and tracking flag in a posted
 * task, hands them back through a future with a one-second wait, and then unbinds. Both public
 * readers return "" while personalized ads are not allowed.
 */
package advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.AppGlobals;
import app.compat2.FutureTaskCompat;

import com.xiaomi.market.util.AppExecutor;
import com.xiaomi.market.util.PersonalizedAdUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.LogUtils;

import java.util.List;

/**
 * 谷歌广告id
 */
public class AdvertisingIdProxy implements IInterface {
    /**
     * Binder of the connected identifier service; each instance is built inside onServiceConnected
     * and used for the two transactions.
     */
    private IBinder binder;

    /**
     * Shared by getAdId, getCachedAdId and the background refresh; an empty value counts as not
     * loaded, so the next call loads it again.
     */
    private static volatile String cachedAdId;

    /**
     * Result of one fetch; limitAdTracking holds the value from isLimitAdTrackingEnabled, where 1
     * means the service reported tracking as not limited, and only then is adId used.
     */
    public static class AdInfo {
        private final int limitAdTracking;
        private final String adId;

        AdInfo(int limitAdTracking, String adId) {
            this.limitAdTracking = limitAdTracking;
            this.adId = adId;
        }
    }

    public AdvertisingIdProxy(IBinder binder) {
        this.binder = binder;
    }

    public static String getAdId() {
        if (!PersonalizedAdUtils.isPersonalizedAdAllowed()) {
            return "";
        }
        // Fast path without the lock; the volatile read sees an id published by any thread.
        if (!TextUtils.isEmpty(cachedAdId)) {
            return cachedAdId;
        }
        synchronized (AdvertisingIdProxy.class) {
            // Checked again under the lock so that two racing callers do not both fetch.
            if (TextUtils.isEmpty(cachedAdId)) {
                String adId = PrefUtils.getString2("ad_id", "");//先从持久化存储读取
                if (!TextUtils.isEmpty(adId)) {
                    // A stored id is returned at once and checked against the service in the
                    // background, which may clear it if tracking is now limited.
                    refreshAdIdAsync();
                } else {
                    //fetch
                    AdInfo adInfo = fetchAdInfo();  //fetchAdInfo() 远程获得谷歌AdId
                    if (adInfo != null) {
                        adId = (adInfo.limitAdTracking == 1) ? adInfo.adId : "";  //三目  如果不限制广告，则adId = adInfo.adId
                    }
                    if (!TextUtils.isEmpty(adId)) {
                        PrefUtils.putString("ad_id", adId);   //存入持久化内存
                    }
                }
                // If the fetch fails or yields "", cachedAdId becomes "" and the next call repeats
                // the blocking fetch; for example, a timeout returns null, adId stays "" and
                // nothing is stored.
                cachedAdId = adId;
            }
        }

        return cachedAdId;
    }

    private static AdInfo fetchAdInfo() {
        FutureTaskCompat futureTaskCompat = new FutureTaskCompat();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // An empty result means no matching service is installed, so null is returned without
        // binding.
        List<ResolveInfo> resolveInfoList = AppGlobals.getApplication().getPackageManager().queryIntentServices(intent, 0);
        if (resolveInfoList != null && !resolveInfoList.isEmpty()) {    //判断谷歌广告id服务是否存在
            try {
                ServiceConnection serviceConnection = new ServiceConnection() { //服务连接对象
                    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
                        // The binder calls are posted through ThreadUtils2 rather than made in the
                        // callback; the future is always set, with null when a call throws
                        // RemoteException.
                        ThreadUtils2.post(new Runnable() {
                            @Override
                            public void run() {
                                AdvertisingIdProxy localProxy = new AdvertisingIdProxy(iBinder);
                                AdInfo adInfo = null;
                                try {
                                    String adId = localProxy.getAdIdFromService();  //获得AdId
                                    int limitAdTrackingEnabled = localProxy.isLimitAdTrackingEnabled(true);
                                    LogUtils.debug("AdvertisingProxy", "AdInfo ServiceConnected adId: " + adId + " ,limitAdTrackingEnabled :" + limitAdTrackingEnabled);
                                    adInfo = new AdInfo(limitAdTrackingEnabled, adId);
                                } catch (RemoteException e) {
                                    LogUtils.errorWithThrowable("AdvertisingProxy", e.getMessage(), e);
                                }
                                futureTaskCompat.set(adInfo);
                            }
                        });
                    }

                    public void onServiceDisconnected(ComponentName componentName) {

                    }
                };

                AppGlobals.getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);     //绑定服务 让其运行起来
                try {
                    return (AdInfo) futureTaskCompat.getWithTimeout(1000L, null);   //一秒钟 ，取不到 返回null
                } finally {
                    // Unbound once the result is in or the wait timed out, so no fetch keeps the
                    // remote service bound.
                    AppGlobals.getApplication().unbindService(serviceConnection);
                }

            } catch (Exception e) {
                LogUtils.errorWithThrowable("AdvertisingProxy", e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    public static String getCachedAdId() {
        if (!PersonalizedAdUtils.isPersonalizedAdAllowed()) {
            return "";
        }
        if (!TextUtils.isEmpty(cachedAdId)) {
            return cachedAdId;
        }
        synchronized (AdvertisingIdProxy.class) {
            if (TextUtils.isEmpty(cachedAdId)) {
                // Never fetches synchronously: the stored value, possibly "", is published, and
                // while it stays empty each call schedules another background refresh.
                cachedAdId = PrefUtils.getString2("ad_id", "");
                refreshAdIdAsync();
            }
        }
        return cachedAdId;
    }

    private String getAdIdFromService() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The service checks this token before handling transaction 1, whose reply carries an
            // exception header followed by the id string.
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            try {
                binder.transact(1, data, reply, 0);
            } catch (RemoteException e) {
                LogUtils.errorWithThrowable("AdvertisingProxy", e.getMessage(), e);
            }
            // Rethrows any exception the service wrote into the reply before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private int isLimitAdTrackingEnabled(boolean defaultValue) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean limited = true;
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // Transaction 2 sends the caller's default as an int; the reply is an exception header
            // followed by an int flag.
            data.writeInt(defaultValue ? 1 : 0);
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            // A reply of 0 means not limited, giving limited=false and a return of 1; any other
            // int gives 0.
            if (reply.readInt() == 0) {
                limited = false;
            }
        } catch (Throwable e) {
            reply.recycle();
            data.recycle();
            throw e;
        }
        reply.recycle();
        data.recycle();
        Log.d("AdvertisingProxy", "limit ad tracking enabled is " + limited);
        return !limited ? 1 : 0;
    }

    public IBinder asBinder() {
        return this.binder;
    }

    /**
     * Runs without the class lock. A null fetch leaves cachedAdId unchanged, and only a non-empty
     * id is stored; a fetch that finds tracking limited also removes the stored id.
     */
    private static void refreshAdIdAsync() {
        AppExecutor.getInstance().execute(new Runnable() {
            public void run() {
                AdInfo adInfo = fetchAdInfo();      //fetchAdInfo() 远程获得谷歌AdId
                if (adInfo != null) {
                    cachedAdId = (adInfo.limitAdTracking == 1) ? adInfo.adId : "";
                    if (adInfo.limitAdTracking != 1) {
                        PrefUtils.removeKey("ad_id");
                    }
                }
                // When the fetch returns null, an id already in cachedAdId is written to storage
                // again.
                if (!TextUtils.isEmpty(cachedAdId)) {
                    PrefUtils.putString("ad_id", cachedAdId);
                }
            }
        });
    }
}
