/*
 * Builds and immediately posts an ongoing, high-priority, silent notification with id 17. Tapping
 * it opens UserAgreementActivityInner with action "permissionNotice". The constructor creates the
 * channel, configures the builder and posts; getNotification then builds the same content for
 * callers that need the object.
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


public class PermissionNoticeNotification {
    private final NotificationCompat.Builder builder;

    public PermissionNoticeNotification() {
        NotificationManager manager = (NotificationManager) AppGlobals.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0, and there the channel's settings, not the builder's,
        // decide sound and vibration. So both are turned off on the channel, and again on the
        // builder for older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("permission_notice", "permission_notice", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppGlobals.getApplication(), "permission_notice");
        this.builder = builder;
        builder.setContentTitle(AppGlobals.getApplication().getString(R.string.app_name));
        builder.setContentText(AppGlobals.getApplication().getString(R.string.notification_title_foreground_service_default));
        builder.setContentIntent(createContentIntent());
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_HIGH);
        // Ongoing and not auto-cancelled, so it stays until it is cancelled by id 17.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.icon_settings_normal);
        builder.setSound(null);
        builder.setVibrate(new long[0]);
        // Posting with the same id 17 replaces any earlier permission notification.
        manager.notify(17, this.builder.getNotification());
    }

    public Notification getNotification() {
        return builder.getNotification();
    }

    public PendingIntent createContentIntent() {
        Intent intent = new Intent(AppGlobals.getApplication(), UserAgreementActivityInner.class);
        intent.putExtra("action", "permissionNotice");
        // PendingIntent matching ignores extras. This intent and PermissionRequestNotification's
        // share a component and request code 1001, so they are one entry, and FLAG_UPDATE_CURRENT
        // makes the action of the latest one created win.
        return PendingIntent.getActivity(AppGlobals.getApplication(), 1001, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
