/*
 * Runs a handler thread that reports stalls in its queue. After each dispatch the handler stores
 * in messageWhen the scheduled time of the message just run, or the idle marker when the queue is
 * empty. post compares that value with the time of the previous post, and past blockThreshold
 * milliseconds it reports the gap with the last callback class and calls release() before queuing
 * the new runnable.
 */
package com.xiaomi.market.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.xiaomi.market.track.TrackUtils;

public class BlockDetectThread extends HandlerLooper {

    /**
     * Long.MAX_VALUE means nothing is pending. A large value keeps the difference in post
     * negative.
     */
    private volatile long messageWhen = Long.MAX_VALUE;
    private long lastRunTime = 0;
    private volatile String lastCallbackClass;

    private long blockThreshold = 3000;

    public BlockDetectThread(String name) {
        super(name);
    }

    public BlockDetectThread(String name, long blockThreshold) {
        super(name);
        this.blockThreshold = blockThreshold;
    }

    @Override
    protected synchronized Handler createHandler() {
        return new Handler(getLooper()) {

            @Override
            public void dispatchMessage(Message msg) {
                // Exceptions from a callback are tracked instead of thrown, so the looper keeps
                // running.
                try {
                    if (msg.getCallback() != null) {
                        lastCallbackClass = msg.getCallback().getClass().getName();
                    }
                    super.dispatchMessage(msg);
                } catch (Exception e) {
                    TrackUtils.trackException(e, "BlockDetectHandler", null);
                }
                // Only the handler that getHandler() currently returns updates messageWhen, so a
                // handler that is no longer current leaves it alone.
                if (BlockDetectThread.this.getHandler() == this) {
                    long nextMessageTime;
                    if (getLooper().getQueue().isIdle()) {
                        nextMessageTime = Long.MAX_VALUE;
                    } else {
                        nextMessageTime = msg.getWhen();
                    }
                    messageWhen = nextMessageTime;
                }
            }
        };
    }

    @Override
    public void post(Runnable runnable) {
        long when = messageWhen;
        // With a threshold of 3000, messageWhen 10000 and a previous post at 14000, the gap of
        // 4000 is reported as "blockTime 4000ms".
        if (lastRunTime - when > blockThreshold) {
            TrackUtils.trackException(
                    new RuntimeException("blockTime " + (lastRunTime - when) + "ms"),
                    lastCallbackClass,
                    null
            );
            messageWhen = Long.MAX_VALUE;
            release();
        }
        super.post(runnable);
        lastRunTime = SystemClock.uptimeMillis();
    }
}
