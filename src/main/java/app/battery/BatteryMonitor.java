/*
 * Caches battery level, charging state and temperature in static volatile fields fed by
 * ACTION_BATTERY_CHANGED broadcasts. The getters register the receiver lazily, and the
 * synchronized register() with the initialized flag makes registration happen once. The sticky
 * intent returned at registration seeds the values before any broadcast arrives. Each update also
 * releases the open update listener manager while charging.
 */
package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import app.AppGlobals;

import com.xiaomi.market.util.BroadcastUtils;
import com.xiaomi.mipicks.openstore.platform.update.OpenUpdateAppListenerManager;

public abstract class BatteryMonitor {
    /**
     * Set only after the receiver is registered and the first update applied.
     */
    private static volatile boolean initialized;

    private static volatile int level;
    private static volatile boolean charging;

    private static volatile int temperature;

    public static synchronized void register() {
        if (!initialized) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // The sticky battery intent is returned on registration and applied right away
            Intent stickyIntent = BroadcastUtils.registerReceiverForResult(AppGlobals.getApplication(), new BatteryReceiver(), intentFilter);
            update(stickyIntent);
            initialized = true;
        }
    }

    public static int getLevel() {
        register();
        return level;
    }

    public static boolean isCharging() {
        register();
        return charging;
    }

    public static void update(Intent intent) {
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
                // Any status other than BATTERY_STATUS_CHARGING, including the -1 used when the
                // extra is missing, counts as not charging.
                charging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
                // Stored as the raw EXTRA_LEVEL value, not scaled by EXTRA_SCALE; a missing extra
                // gives 0.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            }
            // Tests the cached flag, so a non-null intent with another action still triggers
            // release if the last battery intent reported charging.
            if (charging) {
                OpenUpdateAppListenerManager.INSTANCE.release();
            }
        }
    }

    private static class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    }

}
