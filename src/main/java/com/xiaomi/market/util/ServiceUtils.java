/*
 * Wrappers for starting and stopping services. They choose between startService and
 * startForegroundService by API level and turn launch exceptions into false or null results. A
 * service started with startForegroundService must then call startForeground, which
 * startForegroundSafely does with a notification from NotificationUtils. stopForegroundService
 * undoes that on the same API levels. startServiceCompat also reports failed foreground starts to
 * tracking.
 */
package com.xiaomi.market.util;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import app.AppGlobals;
import app.track.TrackParams;
import com.xiaomi.market.track.TrackUtils;

public abstract class ServiceUtils {
    public static boolean startServiceSafely(Intent service) {
        try {
            // On Android O and later the service is always started as a foreground service, so it
            // must call startForeground. False means only that the launch threw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppGlobals.getApplication().startForegroundService(service);
            } else {
                AppGlobals.getApplication().startService(service);
            }
            return true;
        } catch (Exception e) {
            LogUtils.errorMessage("ServiceUtils", e.toString());
            return false;
        }
    }

    public static void startForegroundSafely(Service service) {
        // Does nothing below O. The notification id comes from the service's identity hash, so the
        // same instance always reuses the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtils.info(service.getClass().getSimpleName(), "start forground service");
            startForegroundWithNotification(service, 
            		NotificationUtils.identityHash(service), 
            		NotificationUtils.createForegroundServiceNotification());
        }
    }

    public static boolean startForegroundWithNotification(Service service, int id, Notification notification) {
        try {
            // A failure is logged under the service's own toString as the tag.
            service.startForeground(id, notification);
            return true;
        } catch (Exception e) {
            LogUtils.errorMessage(service.toString(), e.toString());
            return false;
        }
    }

    /**
     * Runs AppGlobals.resolveComponent on the AsyncTask executor, off the calling thread; its
     * result is discarded.
     */
    public static void startServiceInBackground(final Intent intent) {
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                AppGlobals.resolveComponent(intent);
                return null;
            }
        }.execute(new Void[0]);
    }

    /**
     * Uses plain startService even on O and later, where background start limits can throw. That
     * exception is logged and reported as false.
     */
    public static boolean startServiceNoFallback(Intent service) {
        try {
            AppGlobals.getApplication().startService(service);
            return true;
        } catch (Exception e) {
            LogUtils.errorMessage("ServiceUtils", e.toString());
        }
        return false;
    }

    public static void stopForegroundService(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtils.info(service.getClass().getSimpleName(), "stop forground service");
            // true removes the foreground notification along with the foreground state.
            service.stopForeground(true);
        }
    }

    public static ComponentName startServiceCompat(Intent service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Intents marked with the bootComplete extra use plain startService on O and later.
            // All others go through startForegroundService, and a failure there is tracked with
            // the component's short class name when one is set. Every failure path returns null.
            boolean isFromBoot = service.getBooleanExtra("bootComplete", false);
            if (isFromBoot) {
                try {
                    return AppGlobals.getApplication().startService(service);
                } catch (RuntimeException e) {
                    return null;
                }
            } else {
                try {
                    return AppGlobals.getApplication().startForegroundService(service);
                } catch (Exception e) {
                    TrackParams params = TrackParams.newInstance();
                    final ComponentName component = service.getComponent();
                    if (component != null) {
                        params.put("cur_page_type", component.getShortClassName());
                    }
                    TrackUtils.trackDev("dev_fore_service_no_exist", params);
                    return null;
                }
            }
        } else {
            try {
                return AppGlobals.getApplication().startService(service);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
