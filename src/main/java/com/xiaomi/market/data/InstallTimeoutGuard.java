package com.xiaomi.market.data;

import android.os.Handler;
import android.os.Looper;

import app.download.DownloadLog;
import com.xiaomi.market.track.TrackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches a step of the download/install flow: start(key, timeout) arms a timer, stop(key) or
 * cancelTimeout(key) disarms it. A step still running when its timer fires is logged and tracked.
 */
public class InstallTimeoutGuard {
    private static final String TAG = "InstallTimeoutGuard";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pending = new HashMap<>();

    public static synchronized void start(final String key, final long timeoutMs) {
        stop(key);
        Runnable onTimeout = new Runnable() {
            @Override
            public void run() {
                synchronized (InstallTimeoutGuard.class) {
                    if (pending.get(key) != this) {
                        return;
                    }
                    pending.remove(key);
                }
                DownloadLog.logWarn(TAG, key + " not finished in " + timeoutMs + "ms");
                TrackUtils.trackException(new RuntimeException("timeout " + timeoutMs + "ms: " + key), TAG, null);
            }
        };
        pending.put(key, onTimeout);
        handler.postDelayed(onTimeout, timeoutMs);
    }

    public static synchronized void stop(String key) {
        Runnable onTimeout = pending.remove(key);
        if (onTimeout != null) {
            handler.removeCallbacks(onTimeout);
        }
    }

    public static void cancelTimeout(String key) {
        stop(key);
    }
}
