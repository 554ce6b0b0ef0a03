/*
 * Builds and posts status-bar notifications through the fluent NotificationBuilder, and offers
 * static helpers to cancel or look up active notifications by tag and id. Setters that receive an
 * empty title, text or tag, a null content intent or a zero icon mark the builder invalid. An
 * invalid builder makes build return null, so show posts nothing. On API 26 and later build also
 * needs a channel, created on first use and cached in channelCache. PendingIntent request codes
 * given as -1 come from a shared counter, so each call gets a fresh one.
 */
package com.xiaomi.market.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.widget.RemoteViews;

import app.AppGlobals;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.ui.UpdateAppsActivityInner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class NotificationUtils {
    /**
     * Derived from the package name, e.g. package p gives p_hide; UNIQUE_HIDE_TAG gives
     * p_hide_unique and serves as the group of the foreground-service notification.
     */
    public static final String HIDE_TAG = AppGlobals.getPackageName() + "_hide";

    public static final String UNIQUE_HIDE_TAG = AppGlobals.getPackageName() + "_hide_unique";

    private static final String PACKAGE_NAME = AppGlobals.getPackageName();
    /**
     * Channel used by createForegroundServiceNotification, created with minimum importance on
     * first build.
     */
    private static final String LOW_PRIORITY_CHANNEL_ID = PACKAGE_NAME + "_lowPriority";

    /**
     * Seeded with the low 32 bits of the wall-clock time; getAndIncrement hands out request codes
     * and wraps around on overflow. Distinct codes keep FLAG_UPDATE_CURRENT PendingIntents from
     * replacing one another.
     */
    private static AtomicInteger notificationIdCounter = new AtomicInteger((int) System.currentTimeMillis());

    // Cache of created notification channels by channel ID.
    private static ConcurrentHashMap<String, NotificationChannel> channelCache = new ConcurrentHashMap<>();

    public static void cancelNotification(String tag) {
        // Uses id 0, the id every NotificationBuilder posts with, since no setter changes the
        // builder's notificationId.
        cancelNotificationById(tag, 0);
    }

    public static void cancelNotificationById(String tag, int id) {
        // Failures are reported through ExceptionReporter, not thrown.
        try {
            NotificationManager manager = (NotificationManager)
                    MarketUtils.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(tag, id);
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
        }
    }

    private static boolean ensureNotificationChannel(String id, String name, int importance) {
        // Below API 26 there are no channels and false is returned; build only calls this on 26
        // and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        NotificationChannel channel = channelCache.get(id);
        // A cached channel returns true without a system query.
        if (channel != null) {
            return true;
        }
        try {
            NotificationManager manager = (NotificationManager)
                    AppGlobals.getSystemService(Context.NOTIFICATION_SERVICE);
            channel = manager.getNotificationChannel(id);
            // An existing system channel is reused as is, so name and importance only apply when
            // the channel is first created.
            if (channel == null) {
                channel = new NotificationChannel(id, name, importance);
                manager.createNotificationChannel(channel);
            }
            // putIfAbsent keeps whichever channel was stored first if two threads race.
            channelCache.putIfAbsent(id, channel);
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
            // Returning false makes build return null, so nothing is posted.
            return false;
        }
        return true;
    }

    public static List getActiveNotifications() {
        List result = new ArrayList<>();
        try {
            NotificationManager manager = (NotificationManager)
                    MarketUtils.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.getActiveNotifications();
            // A failed query leaves the list empty, which isNotificationActiveWithId reads as not
            // active.
            for (StatusBarNotification n : manager.getActiveNotifications()) {
                result.add(n);
            }
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
        }
        return result;
    }

    public static Notification createForegroundServiceNotification() {
        // Minimum priority and importance, no sound and the low-priority channel; build can still
        // return null if the channel cannot be ensured.
        NotificationUtils.NotificationBuilder notificationBuilder = newBuilder()
                .setTitleRes(R.string.notification_title_foreground_service_default)
                .setDefaultSound(false)
                .setPriority(Notification.PRIORITY_MIN)
                .setChannelId(LOW_PRIORITY_CHANNEL_ID)
                .setChannelName(AppGlobals.getContext().getString(R.string.notification_channel_name_others))
                .setImportance(NotificationManager.IMPORTANCE_MIN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Groups it under UNIQUE_HIDE_TAG on API 26 and later.
            notificationBuilder.setGroup(NotificationUtils.UNIQUE_HIDE_TAG);
        }
        return notificationBuilder.build();
    }

    public static int identityHash(Object o) {
        int h = System.identityHashCode(o);
        // Never returns 0: an identity hash of 0 becomes -1, and any other value such as 42 is
        // returned unchanged.
        return h == 0 ? -1 : h;
    }

    public static boolean isNotificationActive(String tag) {
        return isNotificationActiveWithId(tag, 0);
    }

    public static boolean isNotificationActiveWithId(String tag, int id) {
        for (StatusBarNotification n : (List<StatusBarNotification>) getActiveNotifications()) {
            // Both tag and id must match; a lookup with id 0 finds notifications posted by show.
            if (FormatUtils.isEqual(tag, n.getTag()) && id == n.getId()) {
                return true;
            }
        }

        return false;
    }

    public static NotificationBuilder newBuilder() {
        return new NotificationBuilder();
    }

    public static class NotificationBuilder {
        private Notification.Builder builder;
        private boolean headsUp = false;
        private boolean lowPriority = false;
        private String tag = null;
        private int notificationId = 0;
        /**
         * Starts at 0 when update notifications are enabled and the desktopUpdateCount config is
         * set, else 1; since applyMessageCount skips 1, the default 1 leaves the message count
         * untouched.
         */
        private int displayCount = SettingsUtils.isUpdateNotificationEnabled()
                && ClientConfig.get().desktopUpdateCount ? 0 : 1;
        /**
         * Once set by markInvalid this stays true for the builder's lifetime; no setter clears it.
         */
        private boolean invalid = false;
        private String channelId;
        private String channelName;
        private int importance;
        private int priority;

        public NotificationBuilder() {
            channelId = PACKAGE_NAME;
            channelName = AppGlobals.getContext().getString(R.string.notification_channel_name_default);
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            priority = Notification.PRIORITY_DEFAULT;
            // Defaults: the default channel and priority, alert once, show the time, the launcher
            // icon, and a content intent opening UpdateAppsActivityInner, which consumes one
            // counter value.
            builder = new Notification.Builder(AppGlobals.getApplication());
            builder.setOnlyAlertOnce(true);
            setActivityIntent(new Intent(AppGlobals.getApplication(), UpdateAppsActivityInner.class));
            setWhen(System.currentTimeMillis());
            builder.setShowWhen(true);
            setSmallIcon(R.drawable.ic_launcher);
        }

        private CharSequence parseHtml(String text) {
            CharSequence result;
            try {
                //noinspection deprecation
                result = Html.fromHtml(text);
            } catch (Exception e) {
                LogUtils.errorMessage("NotificationUtils", "failed to parse html: " + text);
                result = text;
            }
            return result;
        }

        private void markInvalid(String message) {
            ExceptionReporter.report(message);
            invalid = true;
        }

        private void applyMessageCount(Object notification, int count) {
            // Only counts of 0 and above other than 1 are written, e.g. 0 and 3 are set while 1
            // and -2 are skipped.
            if (count >= 0 && count != 1) {
                ReflectUtils.invokeMethod(notification.getClass(), notification,
                        "setMessageCount", ReflectUtils.getSignature(void.class, int.class),
                        count);
            }
        }

        private void applyEnableFloat(Object notification, boolean enableFloat) {
            ReflectUtils.invokeMethod(notification.getClass(), notification, "setEnableFloat",
                    ReflectUtils.getSignature(notification.getClass(), boolean.class),
                    enableFloat);
        }

        private void applyEnableKeyguard(Object notification, boolean enableKeyguard) {
            ReflectUtils.invokeMethod(notification.getClass(), notification, "setEnableKeyguard",
                    ReflectUtils.getSignature(notification.getClass(), boolean.class),
                    enableKeyguard);
        }

        public NotificationBuilder setTitle(String title) {
            if (FormatUtils.isEmpty(title)) {
                markInvalid("empty title for notification");
            } else {
                builder.setContentTitle(parseHtml(title));
            }

            return this;
        }

        public NotificationBuilder setTitleRes(int id) {
            return setTitle(AppGlobals.getApplication().getString(id));
        }

        public NotificationBuilder setDefaultSound(boolean playSound) {
            if (playSound) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            } else {
                // Passing 0 clears every default, not just sound.
                builder.setDefaults(0);
            }
            return this;
        }

        public NotificationBuilder setWhen(long timeStamp) {
            builder.setWhen(timeStamp);

            return this;
        }

        public void show() {
            NotificationManager notificationManager = (NotificationManager) MarketUtils
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Notification n = build();
            if (n != null) {
                // Posts under the builder's tag and id 0; a null build result posts nothing.
                notificationManager.notify(tag, notificationId, n);
            }
        }

        public NotificationBuilder addAction(Notification.Action action) {
            try {
                // addAction is invoked reflectively, and any failure is reported while the builder
                // stays valid.
                ReflectUtils.invokeMethod(Notification.Builder.class, builder, "addAction",
                        ReflectUtils.getSignature(Notification.Builder.class, Notification.Action.class),
                        action);
            } catch (Exception e) {
                ExceptionReporter.reportThrowable(e);
            }
            return this;
        }

        /**
         * Exceptions while adding the button are logged, not thrown.
         */
        public NotificationBuilder addButton(String title, Intent intent, int requestCode) {
            if (FormatUtils.isEmpty(title) || intent == null) {
                markInvalid("invalid title or intent for notification button");
                return this;
            }

            // -1 means draw the next counter value as the request code.
            if (requestCode == -1) {
                requestCode = notificationIdCounter.getAndIncrement();
            }
            try {
                PendingIntent pendingIntent = PendingIntent
                        .getActivity(AppGlobals.getApplication(), requestCode, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                //noinspection deprecation
                Notification.Action action = new Notification.Action(0, Html.fromHtml(title), pendingIntent);
                addAction(action);
                // The extras step runs after addAction, so if it fails the button remains; it
                // stores true under the key read from the EXTRA_SHOW_ACTION field of a class
                // looked up by name.
                Bundle bundle = new Bundle();
                Class notificationClass = ReflectUtils.getClassByName("android.app.MiuiNotification");
                String extra = (String) ReflectUtils.getFieldValue(notificationClass, null, "EXTRA_SHOW_ACTION");
                bundle.putBoolean(extra, true);
                builder.setExtras(bundle);
            } catch (Exception e) {
                // Errors are logged with the throwable, and the builder stays valid.
                LogUtils.errorWithThrowable("NotificationUtils", e.getMessage(), e);
            }

            return this;
        }

        public Notification build() {
            Notification result = null;

            if (!invalid) {
                // Heads-up and low-priority both raise priority to at least PRIORITY_HIGH. For
                // example, PRIORITY_MIN (-2) becomes PRIORITY_HIGH (1), while PRIORITY_MAX (2)
                // stays. The raised value is kept in the field, so later builds start from it.
                if (headsUp || lowPriority) {
                    priority = Math.max(priority, Notification.PRIORITY_HIGH);
                }
                builder.setPriority(priority);
                if (headsUp) {
                    // Heads-up notifications always get the default sound, overriding
                    // setDefaultSound(false).
                    setDefaultSound(true);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && !ensureNotificationChannel(channelId, channelName, importance)) {
                    return null;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(channelId);
                }
                result = builder.build();

                // Auto-cancel is forced on after building, whatever setAutoCancel chose.
                result.flags |= Notification.FLAG_AUTO_CANCEL;

                // The extraNotification field is read reflectively; when present it receives the
                // float flag from headsUp, the keyguard flag from lowPriority, and the display
                // count.
                Object extraNotification = ReflectUtils.getFieldValue(Notification.class, result, "extraNotification");
                if (extraNotification != null) {
                    applyEnableFloat(extraNotification, headsUp);
                    applyEnableKeyguard(extraNotification, lowPriority);
                    applyMessageCount(extraNotification, displayCount);
                }
            }

            return result;
        }

        public NotificationBuilder setText(String body) {
            if (FormatUtils.isEmpty(body)) {
                markInvalid("empty body for notification");
            } else {
                builder.setContentText(parseHtml(body));
            }

            return this;
        }

        public NotificationBuilder setBroadcastIntent(Intent broadcast, int requestCode) {
            if (requestCode == -1) {
                // -1 draws a fresh request code from the shared counter, as in
                // setActivityIntentWithId and addButton.
                requestCode = notificationIdCounter.getAndIncrement();
            }
            PendingIntent pi = PendingIntent.getBroadcast(AppGlobals.getApplication(), requestCode, broadcast,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            setContentIntent(pi);
            return this;
        }

        public NotificationBuilder setChannelId(String channelId) {
            // Channel id, name and importance take effect only in build, and name and importance
            // only if the channel does not exist yet.
            this.channelId = channelId;
            return this;
        }

        public NotificationBuilder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public NotificationBuilder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        /**
         * Sets a customized content view; ignored on API 26 and 27.
         */
        public NotificationBuilder setCustomContent(RemoteViews bigContentView) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
                builder.setCustomContentView(bigContentView);
            }
            return this;
        }

        public NotificationBuilder setDisplayCount(int displayCount) {
            // See applyMessageCount: values below 0 and exactly 1 write nothing.
            this.displayCount = displayCount;
            return this;
        }

        public NotificationBuilder setHeadsUp(boolean headsUp) {
            this.headsUp = headsUp;
            return this;
        }

        public void setGroup(String group) {
            // Returns nothing, so it cannot be chained; it writes straight to the platform
            // builder.
            builder.setGroup(group);
        }

        public NotificationBuilder setActivityIntent(Intent intent) {
            // Each call consumes a counter value.
            return setActivityIntentWithId(intent, -1);
        }

        public NotificationBuilder setActivityIntentWithId(Intent activity, int requestCode) {
            if (requestCode == -1) {
                requestCode = notificationIdCounter.getAndIncrement();
            }
            PendingIntent pi = PendingIntent
                    .getActivity(AppGlobals.getApplication(), requestCode, activity,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            setContentIntent(pi);
            return this;
        }

        public NotificationBuilder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public NotificationBuilder setTag(String tag) {
            // An empty tag marks the builder invalid rather than keeping the null default that
            // show would otherwise post with.
            if (FormatUtils.isEmpty(tag)) {
                markInvalid("empty tag for notification");
            } else {
                this.tag = tag;
            }

            return this;
        }

        public NotificationBuilder setLowPriority(boolean lowPriority) {
            this.lowPriority = lowPriority;
            return this;
        }

        public NotificationBuilder setContentIntent(PendingIntent intent) {
            if (intent == null) {
                // A null PendingIntent invalidates the whole builder.
                markInvalid("null pendingIntent for notification");
            } else {
                builder.setContentIntent(intent);
            }

            return this;
        }

        public NotificationBuilder setPriority(int priority) {
            // build may raise this to PRIORITY_HIGH for heads-up or low-priority notifications.
            this.priority = priority;
            return this;
        }

        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            // build adds FLAG_AUTO_CANCEL regardless, so false here has no lasting effect.
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public NotificationBuilder setSmallIcon(int drawable) {
            // Resource id 0 is not a valid drawable and invalidates the builder.
            if (drawable == 0) {
                markInvalid("invalid drawable for notification");
            } else {
                builder.setSmallIcon(drawable);
            }

            return this;
        }
    }
}
