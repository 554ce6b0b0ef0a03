/*
 * Resolves host names to IP strings on a two-thread executor and delivers the result through a
 * Callback that fires once, racing the lookup against a timeout posted on the main handler.
 * Whichever of the lookup or the timeout reaches invokeOnce first wins, and the timeout delivers
 * null.
 */
package stats;

import app.AppGlobals;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ThreadPools;
import com.xiaomi.market.util.UriUtils;

import java.net.InetAddress;
import java.util.concurrent.Executor;

public abstract class DnsChecker {
    private static Executor executor = ThreadPools.createDefaultPriorityExecutor(2, 2, "DnsStatsExecutor");

    public static abstract class Callback {

        protected volatile boolean called = false;

        /**
         * Check and set happen under the lock so only the first caller proceeds; onResult runs
         * outside it, so a later caller returns false without waiting on a slow onResult.
         */
        public boolean invokeOnce(Object result) {
            synchronized (this) {
                if (called) {
                    return false;
                }
                called = true;
            }
            onResult(result);
            return true;
        }

        public abstract void onResult(Object result);
    }

    private static String TAG = "DnsChecker";

    public static void resolveAsync(final String host, final Callback callback, long timeout) {
        // A negative timeout becomes 10000 ms, while zero posts no timeout, so only the lookup
        // reports.
        if (timeout < 0) {
            timeout = 10000;
        }
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // called from MainHandler thread
                callback.invokeOnce(null);
            }
        };
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // executed in executor's thread
                String ip = resolveHost(host);
                callback.invokeOnce(ip);
                // Removal comes after delivery; if the timeout already ran, invokeOnce above
                // returned false instead.
                AppGlobals.getMainHandler().removeCallbacks(timeoutRunnable);
            }
        };
        executor.execute(r);
        if (timeout > 0) {
            AppGlobals.getMainHandler().postDelayed(timeoutRunnable, timeout);
        }
    }

    public static String resolveHost(String host) {
        // Empty hosts and literal IP addresses return null rather than the address itself.
        if (StringUtils.isEmpty(host) || UriUtils.isIpAddress(host)) {
            return null;
        }
        InetAddress target = null;
        try {
            target = InetAddress.getByName(host);
            return target.getHostAddress();
        } catch (Exception e) {
            LogUtils.warningWithThrowable(TAG, "can not get ip: " + host, e);
            // A failed lookup reports null, the same value a timeout delivers.
            return null;
        }
    }
}
