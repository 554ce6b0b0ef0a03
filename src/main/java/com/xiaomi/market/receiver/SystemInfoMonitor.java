/*
 * Base for region receivers. A subclass's queryRegion passes a value to updateRegion, which falls
 * back to DeviceInfo's reloaded region when the value is empty. The result is stored in DeviceInfo
 * and then sent to every listener in the shared static set.
 */
package com.xiaomi.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.StringUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class SystemInfoMonitor extends BroadcastReceiver {
    /**
     * Always "region", set by the only constructor.
     */
    protected final String infoKey;
    private static Set<OnSystemInfoChangedListener> listeners = new CopyOnWriteArraySet<>();

    public SystemInfoMonitor() {
        this.infoKey = "region";
    }

    public static interface OnSystemInfoChangedListener {
        void onChanged(String region);
    }

    public static void triggerRegionCheck() {
        new RegionChangedReceiver().queryRegion();
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static void addListener(OnSystemInfoChangedListener onSystemInfoChangedListener) {
        if (onSystemInfoChangedListener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(onSystemInfoChangedListener);
        }
    }

    protected abstract void queryRegion();

    protected void updateRegion(String region) {
        if (StringUtils.isEmpty(region)) {
            DeviceInfo.loadRegion();
            region = DeviceInfo.getAppRegion();
        }
        DeviceInfo.updateRegion(region);
        // Iterates a snapshot, so a listener added during notification doesn't break the loop, and
        // all listeners receive the resolved region.
        for (OnSystemInfoChangedListener onSystemInfoChangedListener : listeners) {
            onSystemInfoChangedListener.onChanged(region);
        }
    }
}
