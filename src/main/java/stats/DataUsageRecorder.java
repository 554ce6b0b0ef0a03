/*
 * Tracks whether the app is in the foreground in a static volatile flag, switching to background
 * only after a delay posted on the app handler. A foreground call cancels any pending switch, so
 * background periods shorter than the delay never clear the flag.
 */
package stats;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;

import java.util.List;

public class DataUsageRecorder {

    private static DataUsageRecorder INSTANCE = new DataUsageRecorder();
    private static volatile boolean inForeground = false;

    private final List records = CollectionUtils.newArrayListOf(new StatParams[0]);

    private static Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppFlags.isStaging) {
                LogUtils.Debug.log("DataUsageRecorder", "background start");
            }
            inForeground = false;
        }
    };

    private DataUsageRecorder() {
    }

    public static void setForeground(boolean foreground) {
        // A repeated foreground call still cancels a pending stop; a background call while already
        // in background does nothing.
        if (foreground == inForeground) {
            if (foreground) {
                MarketApp.getHandler().removeCallbacks(stopRunnable);
            }
            return;
        }
        if (foreground) {
            if (AppFlags.isStaging) {
                LogUtils.Debug.log("DataUsageRecorder", "foreground start");
            }
            inForeground = true;
            MarketApp.getHandler().removeCallbacks(stopRunnable);
        } else {
            // The flag stays true until stopRunnable runs 300000 ms, that is five minutes, later
            // on the handler's thread.
            MarketApp.getHandler().postDelayed(stopRunnable, 300000);
        }
    }


}
