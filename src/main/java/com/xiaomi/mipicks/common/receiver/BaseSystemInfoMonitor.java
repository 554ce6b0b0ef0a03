/*
 * Broadcast receiver that passes MIUI region-change broadcasts on to registered RegionListener
 * callbacks. onReceive matches the action and hands the intent's "region" extra to
 * notifyRegionChanged, which calls each listener in one static set shared by every receiver
 * instance. Listeners can be added but this class offers no way to remove one.
 */
package com.xiaomi.mipicks.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.miapm.block.core.LifeCycleRecorder;
import com.miui.miapm.record.EventRecorder;
import com.xiaomi.mipicks.platform.util.StringUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BaseSystemInfoMonitor extends BroadcastReceiver {

    public interface RegionListener {

        void onRegionChanged(String region);

    }

    /**
     * Copy-on-write set: notification iterates a snapshot, so adding a listener during a callback
     * does not disturb the loop, and adding the same listener twice keeps one entry.
     */
    private static Set listeners = new CopyOnWriteArraySet();

    public static void addListener(RegionListener listener) {
        // A null listener is silently ignored.
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    protected void notifyRegionChanged(String region) {
        // region is null if the broadcast carries no "region" extra, and it is passed to every
        // listener unchanged.
        for (RegionListener listener : (Set<RegionListener>) listeners) {
            listener.onRegionChanged(region);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventRecorder.recordComponentEvent(4, "com/xiaomi/mipicks/common/receiver/BaseSystemInfoMonitor", "onReceive");
        LifeCycleRecorder.onTraceBegin(4, "com/xiaomi/mipicks/common/receiver/BaseSystemInfoMonitor", "onReceive");
        // Any other action only records the trace begin and end events.
        if (StringUtils.textEquals(intent.getAction(), "miui.intent.action.MIUI_REGION_CHANGED")) {
            notifyRegionChanged(intent.getStringExtra("region"));
        }
        LifeCycleRecorder.onTraceEnd(4, "com/xiaomi/mipicks/common/receiver/BaseSystemInfoMonitor", "onReceive");
    }
}
