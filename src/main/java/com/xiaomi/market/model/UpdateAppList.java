/*
 * Keeps one process-wide record of apps that have a pending update. It holds a map from package
 * name to PendingUpdateInfo, plus a list of the same packages in insertion order. The constructor
 * reloads saved rows and drops any whose recorded versions no longer match the installed app and
 * the server data. Each change made through updateAndSave, clearAndAdd or remove writes the
 * database first. It then calls notifyUpdateCountChanged, which filters the list down to visible
 * entries and broadcasts the count only when it differs from the last one sent. Writers lock on
 * the map, and a list fetched on a worker thread by addOtherAppsUpdatesCallBack can also join the
 * count.
 */
package com.xiaomi.market.model;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.ui.debug.UpdateDebugLog;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.market.util.ChannelUtils;
import com.xiaomi.market.util.GsonUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.AppFlags;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import app.AppGlobals;

import app.compat2.SystemSettingsCompat;

/**
 * 全站可用的更新列表集合
 */
public class UpdateAppList {
    private static final String TAG = "UpdateAppList";
    /**
     * Holds the comma-joined package list that was last broadcast; notifyUpdateCountChanged
     * compares against it to avoid sending the same notification twice.
     */
    private static final String KEY_LAST_NOTIFY_UPDATE_PKG_LIST = "last_notify_update_pkg_list";
    private static final String CHECK_METHOD = "checkOtherUpdate";
    private static final String OTHER_APPS_UPDATE = "otherAppsUpdate";

    // 缓存可更新结构
    private static final List<String> mUpdatePkgList = CollectionUtils.newCopyOnWriteArrayList();
    /**
     * Keyed by package name, while mUpdatePkgList holds the same keys in insertion order; both are
     * changed together under this map's lock so they stay in step.
     */
    private static final Map<String, PendingUpdateInfo> mUpdateApps = CollectionUtils.newConcurrentHashMap();


    public interface OtherAppsUpdateCallBack {
        void onLoadSuccess(List<String> result);
    }

    /**
     * Volatile so the unlocked check in getInstance never sees a partly built instance.
     */
    private static volatile UpdateAppList sInstance = null;

    // 通过UpdateAppList.getInstance()获取实例
    private UpdateAppList() {
        loadFromDB();
    }

    /**
     * The first call runs loadFromDB on the calling thread, so that call does database work.
     */
    public static UpdateAppList getInstance() {
        if (sInstance == null) {
            synchronized (UpdateAppList.class) {
                if (sInstance == null) {
                    sInstance = new UpdateAppList();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaced by the worker task in addOtherAppsUpdatesCallBack and empty until that task
     * finishes; while it is empty, getUpdateAppsPkgList returns only the filtered pending list.
     */
    private List<String> mOtherAppsFromMiPicks = new Vector<>();

    /**
     * Uses a provider call rather than a query and returns the keys of the nested bundle; a
     * missing bundle or any exception gives an empty list instead of an error.
     */
    private static List<String> getOtherAppsUpdateFromContentProvider() {
        List<String> result = new Vector<>();
        try {
            Bundle extra = new Bundle();
            extra.putBoolean("isSupportIndus", true);
            Bundle bundle = AppGlobals.getContentResolver()
                    .call(Uri.parse("content://com.xiaomi.mipicks.dbcache"), CHECK_METHOD, null, extra);
            if (bundle != null) {
                Bundle updateAppsBundle = bundle.getBundle(OTHER_APPS_UPDATE);
                if (updateAppsBundle != null) {
                    Set<String> resultSet = updateAppsBundle.keySet();
                    LogUtils.d(TAG, "other apps from MiPicks =" + Arrays.toString(resultSet.toArray()));
                    result.addAll(resultSet);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "ContentProvider.query failed - " + e.toString());
        }
        return result;
    }

    /**
     * Starts from the visible pending packages that are system apps or not installed. It then
     * appends, once each, packages from mOtherAppsFromMiPicks that are installed, not system and
     * known to AppInfo, but only while AppInfo's package map is non-empty. Example: pending
     * visible [a] and other list [a, b, c], where b is an installed user app with AppInfo and c is
     * a system app, gives [a, b].
     */
    private ArrayList<String> getUpdateAppsPkgList() {
        ArrayList<String> pkgList = new ArrayList<>(getVisiblePkgList(false));
        if (!mOtherAppsFromMiPicks.isEmpty() && AppInfo.getInstance() != null &&
                AppInfo.getInstance().getPackageToAppInfoMapSize() > 0) {
            for (String appPkg : mOtherAppsFromMiPicks) {
                PackageInfo pkgInfo = PkgUtils.getPackageInfoSafe(appPkg, 0);
                LocalAppInfo localAppInfo = pkgInfo != null ? LocalAppInfo.get(pkgInfo) : null;
                if (localAppInfo != null && !localAppInfo.isSystem && !pkgList.contains(appPkg)
                        && AppInfo.getInstance().getByPackageName(appPkg, true) != null) {
                    pkgList.add(appPkg);
                }
            }
        }
        return pkgList;
    }

    // 保存应用信息并合并到可更新列表
    public void updateAndSave(Collection<AppInfo> apps) {
        synchronized (mUpdateApps) {
            // Copies the current order first, so existing packages keep their positions and new
            // ones go to the end; for example, list [a, b] with apps {b, c} gives [a, b, c], and
            // b's info is replaced.
            List<String> lastPkgList = new ArrayList<>(mUpdatePkgList);
            List<AppInfo> appList = new ArrayList<>(apps);
            // Rows are saved before the in-memory state changes.
            Db.MAIN.saveAll(appList);

            for (AppInfo app : appList) {
                PendingUpdateInfo pendingUpdateInfo = PendingUpdateInfo.createFromAppInfo(app);
                if (!mUpdateApps.containsKey(app.packageName)) {
                    lastPkgList.add(app.packageName);
                }
                mUpdateApps.put(app.packageName, pendingUpdateInfo);
            }

            // Refills the same list object, so callers holding the reference from getUpdatePkgList
            // see the new order.
            mUpdatePkgList.clear();
            mUpdatePkgList.addAll(lastPkgList);

            LogUtils.i(TAG, "update apps changed: (" + mUpdatePkgList.size() + ") " + mUpdatePkgList);
            notifyUpdateCountChanged();
            notifyUpdateListContentChanged();
        }
    }

    // only update already existing PendingUpdateInfo
    public void updateAll(Collection<AppInfo> apps) {
        synchronized (mUpdateApps) {
            for (AppInfo app : apps) {
                // Packages that are not already pending, or are no longer installed, are skipped,
                // so the list never grows here and no count notification is needed.
                if (mUpdateApps.containsKey(app.packageName)
                        && LocalAppManager.getInstance().getLocalApp(app.packageName) != null) {
                    PendingUpdateInfo pendingUpdateInfo = PendingUpdateInfo.createFromAppInfo(app);
                    mUpdateApps.put(app.packageName, pendingUpdateInfo);
                }
            }
        }
        notifyUpdateListContentChanged();
    }

    public void clearAndAdd(Collection<AppInfo> apps) {
        synchronized (mUpdateApps) {
            mUpdateApps.clear();
            mUpdatePkgList.clear();

            // Runs inside the same lock, which updateAndSave takes again because Java monitors are
            // reentrant; no other writer can see the emptied state in between.
            Db.MAIN.clearTable(PendingUpdateInfo.class);
            updateAndSave(apps);
        }
    }

    public void remove(String packageName) {
        synchronized (mUpdateApps) {
            // An unknown package does nothing, not even a notification.
            if (mUpdateApps.containsKey(packageName)) {
                mUpdateApps.remove(packageName);
                mUpdatePkgList.remove(packageName);
                Db.MAIN.deleteByKey(PendingUpdateInfo.class, packageName);

                notifyUpdateCountChanged();
                notifyUpdateListContentChanged();
            }
        }
    }

    // 从数据库中恢复数据
    private void loadFromDB() {
        // Called only from the constructor, before the instance is published, which is why it
        // fills the collections without taking the lock.
        List<PendingUpdateInfo> pushedUpdateInfoList = Db.MAIN.queryAll(PendingUpdateInfo.class);
        for (PendingUpdateInfo pendingUpdateInfo : pushedUpdateInfoList) {
            if (!isValid(pendingUpdateInfo)) {
                LogUtils.w(TAG, "package changed, saved pendingUpdateInfo is invalid: %s",
                        pendingUpdateInfo.getPackageName());
                continue;
            }
            mUpdateApps.put(pendingUpdateInfo.getPackageName(), pendingUpdateInfo);
            mUpdatePkgList.add(pendingUpdateInfo.getPackageName());
        }
    }

    /**
     * A saved row stays valid only when the app is still installed, known to AppInfo and not
     * ignored, and all four recorded values equal the current ones. These are the installed update
     * time and version code and the server update time and version code, so any upgrade or new
     * server release invalidates the row.
     */
    private boolean isValid(PendingUpdateInfo pendingUpdateInfo) {
        LocalAppInfo localApp = LocalAppManager.getInstance().findLocalApp(
                pendingUpdateInfo.getPackageName(), true);
        AppInfo app = AppInfo.get(pendingUpdateInfo.getAppId());
        return localApp != null && app != null && !IgnoreUpdateInfo.isIgnore(app)
                && pendingUpdateInfo.getLocalUpdateTime() == localApp.lastUpdateTime
                && pendingUpdateInfo.getLocalVersion() == localApp.versionCode
                && pendingUpdateInfo.getServerUpdateTime() == app.updateTime
                && pendingUpdateInfo.getServerVersion() == app.versionCode;
    }

    private void notifyUpdateCountChanged() {
        String lastVisibleUpdatePkg = PrefUtils.getString(KEY_LAST_NOTIFY_UPDATE_PKG_LIST, null, PrefUtils.PrefFile.APP_UPDATE);
        boolean isSupportedIndus = ChannelUtils.isIndusStoreAvailable()
                && ChannelUtils.isSupported(AppGlobals.getApplication());
        boolean isMiPicksInstalled = AppFlags.isMiPicksInstalled();
        // When the supported channel is unavailable but the other store is installed, the merged
        // list from getUpdateAppsPkgList is used; otherwise every visible pending package, user
        // apps included, is counted.
        ArrayList<String> updateAppsPkgList = !isSupportedIndus && isMiPicksInstalled ? getUpdateAppsPkgList() : getVisiblePkgList();
        String currVisibleUpdatePkg = TextUtils.join(",", updateAppsPkgList);

        // Reads -1 when the setting was never written, which forces a broadcast on the first run.
        int oldGlobalSettingUpdateCount = SystemSettingsCompat.getSystemInt("updatable_system_app_count", -1);
        // Both the joined string and the stored count must match to skip; for example, saved "a,b"
        // with setting 2 and current [a, b] sends nothing, while current [b, a] sends again
        // because order is part of the string.
        if (TextUtils.equals(currVisibleUpdatePkg, lastVisibleUpdatePkg) &&
                oldGlobalSettingUpdateCount == updateAppsPkgList.size()) {
            LogUtils.i(TAG, "visible update app list do not change, don't notify: ("
                    + updateAppsPkgList.size() + ") " + currVisibleUpdatePkg
                    + ", global setting updates: " + oldGlobalSettingUpdateCount);
        } else {
            LogUtils.i(TAG, "notify visible update changed: pkg ("
                    + updateAppsPkgList.size() + ") = " + currVisibleUpdatePkg
                    + ", global setting updates: " + oldGlobalSettingUpdateCount);
            // Without privacy consent the broadcast and the setting carry an empty list and a
            // count of 0, yet the preference still stores the real joined list computed above.
            if (!PrivacyUtils.isAgreed()) {
                updateAppsPkgList.clear();
            }
            Intent intent = new Intent("com.xiaomi.market.action.APP_UPDATE_CHECKED");
            intent.putExtra("extra_need_update_app_count", updateAppsPkgList.size());
            intent.putStringArrayListExtra("android.intent.extra.PACKAGES", updateAppsPkgList);
            // The broadcast is sticky, so receivers that register later still get the last count.
            AppGlobals.getApplication().sendStickyBroadcast(intent);
            SystemSettingsCompat.putSystemInt("updatable_system_app_count", updateAppsPkgList.size());
            PrefUtils.putString(KEY_LAST_NOTIFY_UPDATE_PKG_LIST, currVisibleUpdatePkg, PrefUtils.PrefFile.APP_UPDATE);
        }
    }

    /**
     * Does nothing unless the other store is installed. The callback runs on the worker thread
     * before the field is replaced and the count is recomputed, and it gets an empty list if the
     * provider call fails.
     */
    public void addOtherAppsUpdatesCallBack(final OtherAppsUpdateCallBack callBack) {
        if (AppFlags.isMiPicksInstalled()) {
            ThreadUtils2.execute(new Runnable() {
                @Override
                public void run() {
                    List<String> otherApps = getOtherAppsUpdateFromContentProvider();
                    if (AppFlags.isStaging) {
                        LogUtils.d(TAG, "otherApp from MiPicks = " + GsonUtils.toJsonObject(otherApps));
                    }
                    callBack.onLoadSuccess(otherApps);
                    mOtherAppsFromMiPicks = otherApps;
                    notifyUpdateCountChanged();
                }
            });
        }
    }

    public PendingUpdateInfo getPendingUpdateInfo(String packageName) {
        return mUpdateApps.get(packageName);
    }

    /**
     * Any package change for a pending app drops its entry, whatever version is now installed.
     */
    public void handlePackageUpdate(String packageName) {
        if (mUpdateApps.get(packageName) != null) {
            remove(packageName);
        }
    }

    public boolean isEmpty() {
        return mUpdateApps.isEmpty();
    }

    public boolean contains(String packageName) {
        return mUpdateApps.containsKey(packageName);
    }

    /**
     * Returns the live shared list, not a copy, so a caller that changes it alters this class's
     * state outside the lock.
     */
    @NonNull
    public List<String> getUpdatePkgList() {
        return mUpdatePkgList;
    }

    public ArrayList<String> getVisiblePkgList() {
        return getVisiblePkgList(true);
    }

    // 过滤出可见的需要更新的应用
    private ArrayList<String> getVisiblePkgList(boolean includeUserApps) {
        ArrayList<String> list = new ArrayList<>();
        synchronized (mUpdateApps) {
            for (String packageName : mUpdatePkgList) {
                PendingUpdateInfo localInfo = mUpdateApps.get(packageName);
                AppInfo appInfo = AppInfo.get(localInfo.getAppId());
                if (appInfo != null && (!appInfo.shouldHideAutoUpdate() || AppFlags.showForceAndUpdate)
                        && !IgnoreUpdateInfo.isIgnore(appInfo)) {
                    LocalAppInfo localApp = LocalAppManager.getInstance().findLocalApp(appInfo.packageName, true);
                    if (includeUserApps || localApp == null || localApp.isSystem) {
                        list.add(packageName);
                    }
                } else if (AppFlags.isStaging) {
                    if (appInfo == null) {
                        UpdateDebugLog.logCode(16, "数据库中不存在 " + packageName);
                    } else if (appInfo.shouldHideAutoUpdate()) {
                        UpdateDebugLog.logCode(32, packageName + " 配置了强制升级或隐藏升级");
                    } else if (IgnoreUpdateInfo.isIgnore(appInfo)) {
                        UpdateDebugLog.logCode(64, appInfo.packageName + " | " + appInfo.versionCode + " "
                                + "| " + appInfo.versionName + " 被用户忽略");
                    }
                }
            }
        }
        return list;
    }

    /**
     * Prints entries in list order while holding the lock, so a concurrent writer cannot change
     * the list mid-dump.
     */
    public void dump(PrintWriter writer) {
        writer.println();
        writer.println("PendingUpdateInfo: ");
        synchronized (mUpdateApps) {
            for (String packageName : mUpdatePkgList) {
                PendingUpdateInfo pendingUpdateInfo = mUpdateApps.get(packageName);
                pendingUpdateInfo.dump(writer);
            }
        }
    }

    public void notifyUpdateListContentChanged() {
        LocalAppManager.getInstance().notifyContentChanged();
    }
}
