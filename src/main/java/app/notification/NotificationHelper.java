/*
 * Creates the permission notifications by type string and cancels posted ones by id. Building
 * either notification object also posts it under id 17, so createNotification shows it as well as
 * returning it.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;

import app.AppGlobals;

public abstract class NotificationHelper {
    public static void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) AppGlobals.getSystemService("notification");
        manager.cancel(id);
    }

    public static Notification createNotification(String type) {
        if ("permission_notice".equals(type)) {
            return new PermissionNoticeNotification().getNotification();
        } else if ("permission_request".equals(type)) {
            return new PermissionRequestNotification().getNotification();
        }
        // Unknown or null types return null.
        return null;
    }
}
