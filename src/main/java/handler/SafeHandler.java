/*
 * A Handler on the common looper from ThreadPools that tags its log output with its name. It
 * catches and logs exceptions thrown while a message is dispatched, and it logs when a message is
 * sent after the looper's thread has died.
 */
package handler;

import android.os.Handler;
import android.os.Message;

import app.log.Logger;
import com.xiaomi.mipicks.platform.util.ThreadPools;

public class SafeHandler extends Handler {
    private String name;

    public SafeHandler(String name) {
        super(ThreadPools.getCommonLooper());
        this.name = name;
    }

    @Override
    public void dispatchMessage(Message message) {
        try {
            super.dispatchMessage(message);
        } catch (Exception ex) {
            Logger.errorFormatted("SafeHandler", message != null ? message.toString() : "", "SafeHandler send msg failed:" + this.name);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message message, long uptimeMillis) {
        // This check only logs; the message is still passed to super, which decides whether it is
        // queued.
        if (!getLooper().getThread().isAlive()) {
            Logger.errorFormatted("SafeHandler", message != null ? message.toString() : "", "SafeHandler send msg failed:" + this.name);
        }
        return super.sendMessageAtTime(message, uptimeMillis);
    }
}
