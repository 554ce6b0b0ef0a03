/*
 * Keeps a foreground service running while any caller-supplied key is held, and releases each key
 * automatically after its own timeout. A synchronized key set acts as the reference count: adding
 * the first key calls resolveComponent with the service intent, and removing the last key stops
 * the service. Timers run on one lazily created handler thread and use the key as the message
 * token, so acquiring the same key again replaces its timer.
 */
package com.xiaomi.market.data;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;

import app.AppGlobals;
import com.xiaomi.market.service.ForegroundService;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;

import java.util.Set;

public class KeepAliveService extends ForegroundService {
    private static final String TAG = "KeepAliveService";

    private static final Set<String> activeKeys = CollectionUtils.newHashSet();

    private static volatile Handler timingHandler;

    private static final Intent serviceIntent = new Intent(AppGlobals.getApplication(), KeepAliveService.class);

    public static void acquireKeepAlive(String key, long time) {
        LogUtils.i(TAG, "acquire keepAlive: %s for %d", key, time);
        synchronized (activeKeys) {
            if (activeKeys.isEmpty()) {
                AppGlobals.resolveComponent(serviceIntent);
            }
            activeKeys.add(key);
        }

        initTimingHandler();
        // Example: acquire("a", 30000) followed by acquire("a", 60000) leaves a single timer,
        // which fires 60 s of uptime after the second call.
        timingHandler.removeCallbacksAndMessages(key);
        timingHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                releaseKeepAlive(key);
            }
        }, key, SystemClock.uptimeMillis() + time);
    }

    private static void initTimingHandler() {
        // This is double-checked locking; the volatile field makes the fully built handler visible
        // to other threads.
        if (timingHandler == null) {
            synchronized (KeepAliveService.class) {
                if (timingHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("keepAliveTimingThread");
                    handlerThread.start();
                    timingHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void releaseKeepAlive(String key) {
        LogUtils.i(TAG, "release keepAlive: %s", key);
        synchronized (activeKeys) {
            activeKeys.remove(key);
            // A manual release does not cancel the key's timer. When that timer fires, the remove
            // does nothing, but if the set is empty stopService is called again.
            if (activeKeys.isEmpty()) {
                AppGlobals.getApplication().stopService(serviceIntent);
            }
        }
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        LogUtils.d(TAG, "dataSync foreground service timeout reached");
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
