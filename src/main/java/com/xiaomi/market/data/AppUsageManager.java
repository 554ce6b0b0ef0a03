/*
 * Keeps three in-memory maps of per-package usage stats, each built from the one before: raw stats
 * merged from the system usage-stats query and the database, that map extended with every
 * installed app, and an adjusted copy with launcher flags and cleaned-up times. Rebuilds run on
 * one background HandlerThread that is started lazily, where message codes 1, 2 and 3 run the raw,
 * all and adjusted reloads. The all and adjusted reloads first rebuild the previous stage inline
 * when its loaded flag is false. resetFlags runs when the installed-app list changes; it clears
 * every flag and bumps a generation counter, so a reload that began before the reset does not mark
 * its result as loaded. Readers of the adjusted map may block up to two seconds until the worker
 * fills it.
 */
package com.xiaomi.market.data;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.xiaomi.market.db.Db;
import com.xiaomi.market.model.AppUsageStat;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.UsageStatsUtils;

import app.AppGlobals;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AppUsageManager {
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    /**
     * Reloads build their result in a local map and only then assign it here; volatile publishes
     * the new reference to other threads.
     */
    private static volatile Map rawUsages = CollectionUtils.newHashMap();
    private static volatile Map allUsages = CollectionUtils.newHashMap();
    private static volatile Map adjustedUsages = CollectionUtils.newHashMap();
    private static volatile boolean workerStarted = false;
    /**
     * Each loaded flag is set by its own reload only if resetCount is unchanged since that reload
     * began, and resetFlags clears all of them.
     */
    private static volatile boolean rawLoaded = false;
    private static volatile boolean allLoaded = false;
    private static volatile boolean adjustedLoaded = false;
    /**
     * Generation counter bumped by resetFlags. Example: a raw reload reads gen 4, an app is
     * installed mid-reload so resetCount becomes 5, and the reload ends with rawLoaded false, so
     * the next request reloads again.
     */
    private static volatile int resetCount = 0;

    /**
     * Start of the previous raw reload, read from preferences at class load and advanced in memory
     * by reloadRawUsages; 0 makes that reload use its default look-back window.
     */
    private static long lastCheckTime;
    /**
     * Monitors that the reloads notifyAll after setting their flag; within this class only
     * adjustLock has a waiter, in getAdjustedUsages.
     */
    private static final Object rawLock;
    private static final Object allLock;

    private static final Object adjustLock;

    private static CopyOnWriteArraySet listeners;

    /**
     * Orders stats by ascending install time, with equal times comparing as 0; the adjusted reload
     * sorts with it to find the earliest-installed system app.
     */
    private static Comparator installTimeComparator;

    static {
        lastCheckTime = PrefUtils.getLong2("app_usages_last_check");
        rawLock = new Object();
        allLock = new Object();
        adjustLock = new Object();
        listeners = new CopyOnWriteArraySet();
        installTimeComparator = new Comparator() {
            public int compareInstallTime(AppUsageStat first, AppUsageStat second) {
                int result = 1;
                long firstTime = first.getInstallTime();
                long secondTime = second.getInstallTime();
                // Example: 100 vs 200 gives -1, 200 vs 200 gives 0, 300 vs 200 keeps 1.
                if (firstTime <= secondTime) {
                    result = firstTime >= secondTime ? 0 : -1;
                }
                return result;
            }

            public int compare(Object first, Object second) {
                return compareInstallTime((AppUsageStat) first, (AppUsageStat) second);
            }

        };
    }

    /**
     * Entry points for worker messages 1 and 2, so they run on the worker thread.
     */
    static void handleReloadRaw() {
        reloadRawUsages();
    }

    static void handleReloadAll() {
        reloadAllAppUsages();
    }

    /**
     * Double-checked start: the volatile read skips the lock once started, and the second check
     * under the class lock keeps two callers from creating two threads. initWorker runs before the
     * flag is set, so workerHandler is assigned before any caller sees workerStarted as true.
     */
    private static void ensureWorkerStarted() {
        if (!workerStarted) {
            synchronized (AppUsageManager.class) {
                if (!workerStarted) {
                    initWorker();
                    workerStarted = true;
                }
            }
        }
    }

    /**
     * Returns the current map without triggering a load, so before reloadAllAppUsages has run it
     * is still the initial map.
     */
    public static Map getAllUsages() {
        return allUsages;
    }

    /**
     * Returns the adjusted map at once when loaded; otherwise it queues a reload and waits on
     * adjustLock up to 2000 ms for the worker's notifyAll. On timeout or interrupt it returns
     * whatever map is current, possibly the initial or an older one, so callers must cope with
     * packages being absent.
     */
    public static Map getAdjustedUsages() {
        if (adjustedLoaded) {
            return adjustedUsages;
        }
        synchronized (adjustLock) {
            // Checked again under the lock, because the reload sets the flag inside the same lock
            // before notifying, so a finish that came just before this point is not waited for.
            if (!adjustedLoaded) {
                try {
                    requestAdjustedUsages();
                    adjustLock.wait(2000L);
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
        return adjustedUsages;
    }

    public static Map getRawUsages() {
        return rawUsages;
    }

    /**
     * Reads the adjusted map directly without loading or waiting, so it returns null until an
     * adjusted reload has stored the package.
     */
    public static AppUsageStat getUsage(String packageName) {
        return (AppUsageStat) adjustedUsages.get(packageName);
    }

    /**
     * Creates the worker thread and its handler, then registers a local-app listener whose two
     * list-change callbacks call resetFlags; content changes and the installed-loaded callback do
     * nothing.
     */
    private static void initWorker() {
        workerThread = new HandlerThread("AppUsageManager_worker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 1:
                        handleReloadRaw();
                        break;
                    case 2:
                        handleReloadAll();
                        break;
                    case 3:
                        reloadAllAppUsagesWithAdjust();
                        break;
                }
            }
        };
        LocalAppManager.getInstance().addLocalAppListener(new LocalAppManager.LocalAppListener() {
            public void onContentChanged() {
            }

            public void onListChanged() {
                resetFlags();
            }

            public void onContentChanged(LocalAppInfo localAppInfo) {
            }

            public void onListChanged(LocalAppInfo localAppInfo) {
                resetFlags();
            }

            public void onLocalInstalledLoaded() {
            }

        });
    }

    private static void notifyListeners() {
        for (final Object listener : listeners) {
            // No listener type is declared and nothing adds to the set, so this reads nothing.
            ((WeakReference) listener).get();
        }
    }

    /**
     * Runs on the worker. Copies the raw map and adds a stat with last-used time 0 for each
     * installed package missing from it, so the result covers all installed apps plus any raw
     * entries for packages that are no longer installed.
     */
    private static void reloadAllAppUsages() {
        // Captured before any work so a reset during this reload leaves allLoaded false.
        final int gen = resetCount;
        if (!rawLoaded) {
            // Called inline rather than queued, so the raw map is rebuilt before it is copied
            // below.
            reloadRawUsages();
        }
        final long startTime = System.currentTimeMillis();
        final Map usageMap = CollectionUtils.copyToHashMap(getRawUsages());
        for (final LocalAppInfo app : LocalAppManager.getInstance().getInstalledApps()) {
            final String packageName = app.packageName;
            if (!usageMap.containsKey(packageName)) {
                usageMap.put(
                        packageName,
                        new AppUsageStat(packageName, 0L));
            }
        }
        allUsages = usageMap;
        // Drops any queued message 2, since the map just built already answers it.
        workerHandler.removeMessages(2);
        synchronized (allLock) {
            // The flag is compared and stored under the class lock, the same one resetFlags takes,
            // so a reset cannot land between comparing gen with resetCount and storing the result.
            synchronized (AppUsageManager.class) {
                allLoaded = gen == resetCount;
            }
            allLock.notifyAll();
        }
        notifyListeners();
        LogUtils.debugf("AppUsageManager", "reloadAllAppUsages finish: %sms", Long.valueOf(System.currentTimeMillis() - startTime));
    }

    /**
     * Builds the adjusted map from all usages. It sorts by install time, takes the first-install
     * time of the earliest-installed system app as a baseline, marks packages that have a launcher
     * activity, and edits clones of the stats before storing them.
     */
    private static void reloadAllAppUsagesWithAdjust() {
        final int gen = resetCount;
        if (!allLoaded)
            reloadAllAppUsages();
        long startTime = System.currentTimeMillis();
        List list = new LinkedList(getAllUsages().values());
        Collections.sort(list, installTimeComparator);
        long installTime = 0L;
        // The list is ascending by install time, so the first system app found is the
        // earliest-installed one; if none is found the baseline stays 0.
        for (final Object stat : list) {
            final LocalAppInfo appInfo = LocalAppManager.getInstance().getLocalApp(((AppUsageStat) stat).getPackageName());
            if (appInfo != null && appInfo.isSystem) {
                installTime = appInfo.firstInstallTime;
                break;
            }
        }
        List launchers;
        try {
            // Packages with a MAIN/LAUNCHER activity get hasLauncherIcon set; if the query throws,
            // an empty list is used and no package is flagged.
            launchers = AppGlobals.getApplication().getPackageManager().queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER"), 0);
        } catch (Exception exception) {
            launchers = CollectionUtils.newArrayListOf(new ResolveInfo[0]);
        }
        Set set = new HashSet();
        for (Iterator launcherIterator = launchers.iterator(); launcherIterator.hasNext(); ) {
            ResolveInfo resolveInfo = (ResolveInfo) launcherIterator.next();
            set.add(resolveInfo.activityInfo.packageName);
        }
        Map map = CollectionUtils.newHashMap();
        long deviceInstallTime = DeviceInfo.getInstallTime();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            AppUsageStat adjustedStat = ((AppUsageStat) iterator.next()).clone();
            adjustedStat.setHasLauncherIcon(set.contains(adjustedStat.getPackageName()));
            // times before 2000-01-01 (UTC+8) are treated as unknown
            if (adjustedStat.getInstallTime() == installTime || adjustedStat.getInstallTime() < 946656000000L) {
                // Install times equal to the system-app baseline are cleared as well as early
                // ones. Example: with baseline 1500, a stat installed at 1500 gets 0, the same as
                // a stat with a time before the cutoff.
                adjustedStat.setInstallTime(0L);
            }
            // Runs after the install-time step, so a zeroed install time passes the second test
            // whenever deviceInstallTime is positive; the last-used time is cleared only when it
            // is also before the cutoff.
            if (adjustedStat.getLastUsedTime() < 946656000000L && adjustedStat.getInstallTime() < deviceInstallTime) {
                adjustedStat.setLastUsedTime(0L);
            }
            map.put(adjustedStat.getPackageName(), adjustedStat);
        }
        adjustedUsages = map;
        adjustedLoaded = gen == resetCount;
        workerHandler.removeMessages(3);
        synchronized (adjustLock) {
            synchronized (AppUsageManager.class) {
                adjustedLoaded = gen == resetCount;
            }
            // Wakes callers blocked in getAdjustedUsages; adjustedUsages is already assigned when
            // they read it.
            adjustLock.notifyAll();
        }
        notifyListeners();
        LogUtils.debugf("AppUsageManager", "reloadAllAppUsagesWithAdjust finish: %sms", Long.valueOf(System.currentTimeMillis() - startTime));
    }

    /**
     * Merges sources into a copy of the current raw map: system usage stats since the last check
     * replace entries by package, then each database row is added when its package is missing or
     * raises the existing last-used time when it is newer. Stats with a nonzero last-used time are
     * saved back to the database, and the merged map then replaces rawUsages.
     */
    private static void reloadRawUsages() {
        final int gen = resetCount;
        long startTime = System.currentTimeMillis();
        long since = lastCheckTime;
        if (since == 0L) {
            // first check looks back one year
            since = startTime - 31536000000L;
        }
        // Updated before the query runs, so the next reload's window starts at roughly the start
        // of this one.
        lastCheckTime = System.currentTimeMillis();
        Map map = CollectionUtils.copyToHashMap(rawUsages);
        map.putAll(UsageStatsUtils.loadUsageStats(since));
        List usageStatsFromDb = Db.MAIN.queryAll(AppUsageStat.class);
        long now = System.currentTimeMillis();
        for (Iterator iterator = usageStatsFromDb.iterator(); iterator.hasNext(); ) {
            AppUsageStat dbStat = (AppUsageStat) iterator.next();
            dbStat.init();
            // Last-used times later than now are zeroed so they cannot win the comparison below.
            if (dbStat.getLastUsedTime() > now) {
                dbStat.setLastUsedTime(0L);
            }
            AppUsageStat stat = (AppUsageStat) map.get(dbStat.getPackageName());
            if (stat == null) {
                map.put(dbStat.getPackageName(), dbStat);
            } else if (dbStat.getLastUsedTime() > stat.getLastUsedTime()) {
                stat.setLastUsedTime(dbStat.getLastUsedTime());
            }
        }
        List savedList = CollectionUtils.newArrayListOf(new AppUsageStat[0]);
        for (Iterator iterator = map.values().iterator(); iterator.hasNext(); ) {
            AppUsageStat stat = (AppUsageStat) iterator.next();
            // Stats whose last-used time is 0, including the zeroed future times, are not written
            // back.
            if (stat.getLastUsedTime() != 0) {
                savedList.add(stat);
            }
        }
        Db.MAIN.saveAll(savedList);
        rawUsages = map;
        rawLoaded = gen == resetCount;
        workerHandler.removeMessages(1);
        synchronized (rawLock) {
            synchronized (AppUsageManager.class) {
                rawLoaded = gen == resetCount;
            }
            rawLock.notifyAll();
        }
        notifyListeners();
        LogUtils.debugf("AppUsageManager", "reloadRawUsages finish: %sms", Long.valueOf(System.currentTimeMillis() - startTime));
    }

    /**
     * When the adjusted map is loaded this only notifies listeners; otherwise it starts the worker
     * if needed and queues message 3 without waiting. Repeated calls can queue several such
     * messages; a finished reload removes the ones still pending.
     */
    public static void requestAdjustedUsages() {
        if (adjustedLoaded) {
            notifyListeners();
        } else {
            ensureWorkerStarted();
            workerHandler.sendEmptyMessage(3);
            return;
        }
    }


    /**
     * The counter and all three flags change together under the class lock, the same lock the
     * reloads hold when they compare their gen with resetCount.
     */
    public static void resetFlags() {
        synchronized (AppUsageManager.class) {
            resetCount++;
            rawLoaded = false;
            allLoaded = false;
            adjustedLoaded = false;
        }
    }
}
