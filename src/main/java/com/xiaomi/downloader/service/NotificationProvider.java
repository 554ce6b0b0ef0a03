package com.xiaomi.downloader.service;

import android.app.Notification;

import com.xiaomi.downloader.database.SuperTask;

public interface NotificationProvider {
    Notification getDownloadingNotification(SuperTask task, int max, int progress);

    abstract class DefaultImpls {
        /**
         * Default-argument bridge. Mask bit 2 means max was omitted and becomes 100, and bit 4
         * means progress comes from the task. For example, mask 6 gives (100, task.getProgressPercent()).
         * A non-null handler marks an unsupported super call.
         */
        public static Notification getDownloadingNotification$default(NotificationProvider provider, SuperTask task,
                int max, int progress, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDownloadingNotification");
            }
            return provider.getDownloadingNotification(task, (mask & 2) != 0 ? 100 : max,
                    (mask & 4) != 0 ? task.getProgressPercent() : progress);
        }
    }
}
