/*
 * Reacts only to the boot-completed broadcast. It schedules the boot job, fetches the server time,
 * and sweeps the image cache on a background thread. The sweep removes entries whose names start
 * with "thirdparty_" at most once per interval, and only when this app's own package is not busy
 * according to ActiveAppManager. The sweep time is saved in preferences only after a sweep of a
 * cache directory that exists.
 */
package com.xiaomi.market.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.AppGlobals;
import app.image.ImageFetcher;
import com.xiaomi.market.service.AutoUpdateScheduler;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.ServerTimeUtils;
import com.xiaomi.market.util.ThreadUtils2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Objects;

/**
 * Handles the boot completed broadcast.
 */
public class StartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Objects.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            LogUtils.Debug.log("StartupReceiver", "boot up complete ==========================================");
            AutoUpdateScheduler.scheduleBootJob();
            // onReceive runs on the main thread, so the file deletion is moved to a background
            // thread.
            ThreadUtils2.runInBackground(new Runnable() {
                @Override
                public void run() {
                    clearImageCache();
                }
            });

            ServerTimeUtils.fetchServerTime();
        }
    }

    private void clearImageCache() {
        long now = System.currentTimeMillis();
        // With no stored time the default is 0, so the first sweep is not held back.
        long lastDeleteTime = PrefUtils.getLongWithDefault("last_delete_cache_image_time", 0L);
        // At most once a week, and only while the market itself is not busy
        if (((now - lastDeleteTime) > 604800000L)
                && !ActiveAppManager.isAppBusy(AppGlobals.getApplication().getPackageName())) {
            File cacheDir = ImageFetcher.getInstance().getCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                String[] names = cacheDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.startsWith("thirdparty_");
                    }
                });
                if (names != null && names.length > 0) {
                    for (String name : names) {
                        FileUtils.deleteFileOrDir(cacheDir.getAbsolutePath() + "/" + name);
                    }
                }
                // Saved even when no file matched, so an empty sweep still starts a new week. When
                // the directory is missing nothing is saved, so the sweep is tried again on the
                // next boot.
                PrefUtils.putLong("last_delete_cache_image_time", now);
            }
        }
    }
}
