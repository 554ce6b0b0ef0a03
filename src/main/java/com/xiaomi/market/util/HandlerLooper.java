/*
 * Lazily starts a named HandlerThread and a Handler bound to its looper on first use, and routes
 * post, remove and send calls to that handler. getHandler uses double-checked locking on the
 * volatile field and locks the instance, the same monitor the synchronized methods hold. release
 * quits the looper and clears both fields, so any later call through getHandler starts a new
 * thread.
 */
package com.xiaomi.market.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerLooper {
    private volatile Handler handler;
    private volatile Looper looper;
    private String threadName;

    public HandlerLooper(String name) {
        threadName = name;
    }

    public Handler getHandler() {
        Handler h = handler;
        if (h == null) {
            synchronized (this) {
                h = handler;
                if (h == null) {
                    h = createHandler();
                    handler = h;
                }
            }
        }
        return h;
    }

    public final synchronized Looper getLooper() {
        if (looper == null) {
            // HandlerThread.getLooper blocks until the started thread has prepared its looper.
            HandlerThread thread = new HandlerThread(threadName);
            thread.start();
            looper = thread.getLooper();
        }
        return looper;
    }

    /**
     * Subclasses can override this to supply their own Handler; it runs while getHandler holds the
     * instance lock.
     */
    protected synchronized Handler createHandler() {
        return new Handler(getLooper());
    }

    public void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMills) {
        getHandler().postDelayed(runnable, delayMills);
    }

    public synchronized void release() {
        if (looper != null) {
            LogUtils.debug("Timeline", "release Looper");
            looper.quitSafely();
            looper = null;
            handler = null;
        }
    }

    public void removeCallbacks(Runnable r) {
        getHandler().removeCallbacks(r);
    }

    public void removeMessages(int what) {
        getHandler().removeMessages(what);
    }

    public void sendEmptyMessage(int what) {
        getHandler().sendEmptyMessage(what);
    }
}
