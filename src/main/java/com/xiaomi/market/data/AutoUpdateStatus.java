/*
 * Keeps the process-wide auto-update state: when updates were last checked and a level derived
 * from client config. The lazily created singleton reads the saved check time from the update
 * preferences once, when it is built, and setLastCheckTime writes each new value back. The check
 * interval depends on whether AutoUpdateManager has a forced update pending. dump prints both
 * values for diagnostics.
 */
package com.xiaomi.market.data;

import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.StringUtils;

import java.io.PrintWriter;
import java.util.Iterator;

public class AutoUpdateStatus {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile AutoUpdateStatus instance;
    private int currentLevel = 0;
    private long lastCheckTime;

    public static class AutoUpdateLevel {
        public int level = -1;
        public int minInterval = 0;
        public int maxInterval = 0;
        public int maxLevel = -1;
    }

    public static void dump(PrintWriter printWriter) {
        printWriter.println();
        printWriter.println("Update Status");
        printWriter.println("LastCheckTime: " + StringUtils.formatDefaultDateTime(getInstance().lastCheckTime));
        printWriter.println("CurrentLevel: " + getInstance().currentLevel);
    }

    public static AutoUpdateStatus getInstance() {
        if (instance == null) {
            synchronized (AutoUpdateStatus.class) {
                if (instance == null) {
                    instance = new AutoUpdateStatus();
                }
            }
        }
        return instance;
    }

    public long getLastCheckTime() {
        return this.lastCheckTime;
    }

    public long getCheckIntervalMillis() {
        // Config values are in hours. For example, an interval of 24 gives 24 * 3600000 =
        // 86,400,000 ms.
        return (AutoUpdateManager.getInstance().hasPendingForcedUpdate() ? ClientConfig.get().autoUpdateInstallInterval : ClientConfig.get().autoUpdateCheckInterval) * 3600000L;
    }

    private AutoUpdateStatus() {
        long currentTimeMillis = System.currentTimeMillis();
        this.lastCheckTime = PrefUtils.getLongWithDefault("update_check_time", 0, PrefUtils.PrefFile.APP_UPDATE);
        // A saved time later than now is treated as never checked (0), so a check is not pushed
        // into the future.
        if (this.lastCheckTime > currentTimeMillis) {
            this.lastCheckTime = 0;
        }
        computeCurrentLevel();
    }

    /**
     * Only ever raises currentLevel to the highest level in the configured list, because it starts
     * from the current value. An empty list leaves the level unchanged, which is 0 when it runs
     * from the constructor.
     */
    public void computeCurrentLevel() {
        Iterator<AutoUpdateLevel> it = ClientConfig.get().autoUpdateLevelList.iterator();
        while (it.hasNext()) {
            this.currentLevel = Math.max(this.currentLevel, it.next().level);
        }
    }

    public void setLastCheckTime(long time) {
        this.lastCheckTime = time;
        PrefUtils.putLong("update_check_time", time, PrefUtils.PrefFile.APP_UPDATE);
    }
}
