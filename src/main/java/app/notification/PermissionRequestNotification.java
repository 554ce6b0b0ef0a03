/*
 * Builds and immediately posts the same silent, ongoing, high-priority notification as
 * PermissionNoticeNotification, on the same channel and under id 17. Tapping this one opens
 * UserAgreementActivityInner with action "request_permission". Creating one replaces whichever of
 * the two was shown before.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.AppGlobals;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.UserAgreementActivityInner;


public class PermissionRequestNotification {
    private final NotificationCompat.Builder builder;
    public PermissionRequestNotification() {
        NotificationManager manager = (NotificationManager) AppGlobals.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        // createNotificationChannel with an existing id keeps that channel's sound and vibration
        // settings, so these values apply only when the channel is first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("permission_notice", "permission_notice", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(AppGlobals.getApplication(), "permission_notice");
        builder.setContentTitle(AppGlobals.getApplication().getString(R.string.app_name));
        builder.setContentText(AppGlobals.getApplication().getString(R.string.notification_title_foreground_service_default));
        builder.setContentIntent(createContentIntent());
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_HIGH);
        // Not auto-cancelled and ongoing, so it stays until
        // NotificationHelper.cancelNotification(17) removes it.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.icon_settings_normal);
        builder.setSound(null);
        builder.setVibrate(new long[0]);

        this.builder = builder;
        manager.notify(17, this.builder.getNotification());
    }

    public Notification getNotification() {
        // Builds a new Notification from the builder on every call; getNotification is the older
        // name of build.
        return builder.getNotification();
    }

    public PendingIntent createContentIntent() {
        Intent intent = new Intent(AppGlobals.getApplication(), UserAgreementActivityInner.class);
        intent.putExtra("action", "request_permission");
        // The component and request code 1001 match the notice intent, and extras do not count in
        // PendingIntent matching, so FLAG_UPDATE_CURRENT makes this action replace the other's.
        return PendingIntent.getActivity(AppGlobals.getApplication(), 1001, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
