/*
 * Turns a download record or an install record into a NotifyDisplayBean, and show builds the
 * notification from it through NotificationUtils: the title, a broadcast intent for
 * PendingNotificationReceiver carrying package name, app id and page tag, and a tag derived from
 * the package name. That tag is all that pairs showing with cancelling, so cancellation needs only
 * the package name. Outside the bean, only showInstallNotification is an instance method, reached
 * through INSTANCE.
 */
package com.xiaomi.market.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.discover.R;
import com.xiaomi.market.downloadinstall.data.BaseDownloadInstallInfo;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.receiver.PendingNotificationReceiver;

import app.AppGlobals;

/**
 * The "installed, tap to open" notification of an app the market installed, one per package
 * (tagged with the package name). A tap goes to PendingNotificationReceiver, which opens the app;
 * the notification is cancelled once the app is opened or removed.
 */
public final class NotificationDisplayer {
    /**
     * Only showInstallNotification needs this instance; the other outer members are static.
     */
    public static final NotificationDisplayer INSTANCE = new NotificationDisplayer();

    private static final String TAG_PREFIX = "installed_";

    private NotificationDisplayer() {
    }

    /** What the notification (or the float mini card standing in for it) shows. */
    public static class NotifyDisplayBean implements Parcelable {
        private final String packageName;
        private final String appId;
        private final String displayName;
        private final String pageTag;

        public NotifyDisplayBean(String packageName, String appId, String displayName, String pageTag) {
            this.packageName = packageName;
            this.appId = appId;
            this.displayName = displayName;
            this.pageTag = pageTag;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppId() {
            return appId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getPageTag() {
            return pageTag;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(packageName);
            dest.writeString(appId);
            dest.writeString(displayName);
            dest.writeString(pageTag);
        }

        public static final Creator<NotifyDisplayBean> CREATOR = new Creator<NotifyDisplayBean>() {
            @Override
            public NotifyDisplayBean createFromParcel(Parcel in) {
                // Reads the four strings in the order writeToParcel writes them; changing either
                // order alone silently swaps fields. Parcel strings may be null, so null fields
                // survive the round trip.
                return new NotifyDisplayBean(in.readString(), in.readString(), in.readString(), in.readString());
            }

            @Override
            public NotifyDisplayBean[] newArray(int size) {
                return new NotifyDisplayBean[size];
            }
        };
    }

    private static String pageTagOf(RefInfo refInfo) {
        // A null RefInfo gives a null page tag, which the bean keeps.
        return refInfo == null ? null : refInfo.getExtraParam("pageRef");
    }

    public static NotifyDisplayBean createBean(BaseDownloadInstallInfo info) {
        // info itself must not be null: its fields are read directly.
        return new NotifyDisplayBean(info.packageName, info.appId, info.displayName, pageTagOf(info.refInfo));
    }

    public static NotifyDisplayBean createRecordBean(InstallRecord record) {
        return new NotifyDisplayBean(record.getPackageName(), record.getAppId(),
                record.getDisplayName(), pageTagOf(record.getRefInfo()));
    }

    static String tagOf(String packageName) {
        // Plain concatenation, so com.example.app gives installed_com.example.app and a null
        // package gives installed_null.
        return TAG_PREFIX + packageName;
    }

    public static void show(NotifyDisplayBean bean) {
        // When FormatUtils.isEmpty reports the display name empty, the package name is the title.
        String name = FormatUtils.isEmpty(bean.getDisplayName()) ? bean.getPackageName() : bean.getDisplayName();
        NotificationUtils.newBuilder()
                .setTitle(name)
                .setText(AppGlobals.getString(R.string.notif_installed_tap_to_open))
                .setBroadcastIntent(PendingNotificationReceiver.Companion.createIntent(
                        bean.getPackageName(), bean.getAppId(), bean.getPageTag()), -1)
                .setTag(tagOf(bean.getPackageName()))
                .show();
    }

    public static void notifyInstall(BaseDownloadInstallInfo info) {
        show(createBean(info));
    }

    public void showInstallNotification(BaseDownloadInstallInfo info) {
        // Instance form of notifyInstall, for callers holding INSTANCE.
        notifyInstall(info);
    }

    public static void cancelNotification(String packageName) {
        NotificationUtils.cancelNotification(tagOf(packageName));
    }

    public static final class Companion {
        public static void cancelNotification(String packageName) {
            NotificationDisplayer.cancelNotification(packageName);
        }

        public static void cancelForPackage(String packageName) {
            NotificationDisplayer.cancelNotification(packageName);
        }

        /**
         * The only null-tolerant cancel; the other forms pass the package name on, where null
         * becomes the tag installed_null.
         */
        public static void cancel(NotifyDisplayBean bean) {
            if (bean != null) {
                NotificationDisplayer.cancelNotification(bean.getPackageName());
            }
        }
    }
}
