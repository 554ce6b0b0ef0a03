/*
 * Keeps an in-memory map of installed packages, loaded from the system on first use, and uses it
 * to ask a server which apps have updates and how large their diff patches are. LocalAppStore
 * loads every installed package once under a double-checked lock, then fires the loaded,
 * update-checked and list-changed callbacks. Most store lookups trigger that load, but peekApp and
 * the non-blocking finds do not. checkAllUpdates runs the update query and then the diff-size
 * query, and two atomic flags skip each step once it has succeeded, until a first-update call
 * clears them. Package events change the map and UpdateAppList and notify weakly held listeners,
 * while a server-sent hash and exclusion list are kept in preferences for the next query.
 */
package com.xiaomi.market.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Trace;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.exception.NetworkException;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.IgnoreUpdateInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.PendingUpdateInfo;
import com.xiaomi.market.model.UpdateAppList;
import com.xiaomi.market.ui.debug.UpdateDebugLog;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.HandlerLooper;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.WeakReferenceUtils;

import app.AppGlobals;
import app.image.ImageRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible for loading apps from local system,
 * and syncing with update apps to client.
 */
public class LocalAppManager {
    private static final String TAG = "LocalAppManager";

    /**
     * Listeners are held through WeakReference, so registration does not keep them alive. Each
     * notify loop skips references whose referent has been collected. Copy-on-write sets let a
     * notify loop run while other threads add or remove listeners.
     */
    private CopyOnWriteArraySet<WeakReference<LocalAppListener>> localAppListeners = CollectionUtils.newCopyOnWriteArraySet();
    private CopyOnWriteArraySet<WeakReference<PackageChangeListener>> packageChangeListeners = CollectionUtils.newCopyOnWriteArraySet();
    private CopyOnWriteArraySet<WeakReference<UpdateCheckListener>> updateCheckListeners = CollectionUtils.newCopyOnWriteArraySet();
    private CopyOnWriteArraySet<WeakReference<IgnoreListener>> ignoreListeners = CollectionUtils.newCopyOnWriteArraySet();
    /**
     * Background thread used only by loadLocalAppsAsync, so the system package scan can run off
     * the caller's thread.
     */
    private HandlerLooper worker = new HandlerLooper("LocalAppManagerWorker");
    /**
     * Set to true only after a successful update query. It lets checkAllUpdates skip the query on
     * later calls, and resetFlags clears it again.
     */
    private AtomicBoolean updateQueried = new AtomicBoolean();
    /**
     * Set to true after checkDiffSizes returns without throwing, including its early returns when
     * there is nothing to ask. resetFlags clears it.
     */
    private AtomicBoolean diffChecked = new AtomicBoolean();
    private LocalAppStore localApps = new LocalAppStore();

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile LocalAppManager instance;

    private LocalAppManager() {

    }

    /**
     * Returns the server-supplied exclusion list only when both the list and its hash are stored;
     * if either is empty, both keys are removed and an empty list is returned. The stored form is
     * the list joined with ", ", so a stored value of "a, b" yields [a, b].
     */
    private List<String> loadInvalidSystemPackages() {
        // invalid system package list from server
        List<String> invalidSystemPackages = new ArrayList<String>();
        // update from server, hash and list may inconsistent,
        // add prevention for exception when invalid list not updated.
        String hash = PrefUtils.getString2("invalid_system_package_list_hash_for_update", "", PrefUtils.PrefFile.APP_UPDATE);
        String invalidSystemPackageStr = PrefUtils.getString2("invalid_system_package_list_for_update", "", PrefUtils.PrefFile.APP_UPDATE);
        if (TextUtils.isEmpty(invalidSystemPackageStr) || TextUtils.isEmpty(hash)) {
            PrefUtils.removeKey("invalid_system_package_list_for_update", PrefUtils.PrefFile.APP_UPDATE);
            PrefUtils.removeKey("invalid_system_package_list_hash_for_update", PrefUtils.PrefFile.APP_UPDATE);
            return invalidSystemPackages;
        }
        if (!TextUtils.isEmpty(invalidSystemPackageStr)) {
            // The ", " separator must match the join used when the list is saved at the end of
            // queryUpdatesFromServer.
            String[] packages = TextUtils.split(invalidSystemPackageStr, ", ");
            if (packages != null && packages.length > 0) {
                invalidSystemPackages.addAll(Arrays.asList(packages));
            }
        }
        return invalidSystemPackages;
    }

    /**
     * One call fans out to every live listener; the removed flag chooses onPackageRemoved or
     * onPackageAdded. Updates also arrive here as added.
     */
    private void notifyPackageChanged(String pkgName, boolean removed) {
        for (WeakReference<PackageChangeListener> ref : packageChangeListeners) {
            PackageChangeListener listener = ref.get();
            if (listener != null) {
                if (removed) {
                    listener.onPackageRemoved(pkgName);
                } else {
                    listener.onPackageAdded(pkgName);
                }
            }
        }
    }

    private void notifyListChanged() {
        if (AppFlags.DEBUG) {
            LogUtils.v(TAG, "local apps list has changed, notify listeners");
        }

        for (WeakReference<LocalAppListener> ref : localAppListeners) {
            LocalAppListener listener = ref.get();
            if (listener != null) {
                listener.onListChanged();
            }
        }
    }

    private void notifyAppListChanged(LocalAppInfo info) {
        if (AppFlags.DEBUG) {
            LogUtils.v(TAG, "local app " + info.packageName + " list has changed, notify listeners");
        }

        for (WeakReference<LocalAppListener> ref : localAppListeners) {
            LocalAppListener listener = ref.get();
            if (listener != null) {
                listener.onListChanged(info);
            }
        }
    }

    /**
     * Despite the listener name, this fires when the local app store first finishes loading, not
     * when a server update check ends.
     */
    private void notifyAppsLoaded() {
        for (WeakReference<UpdateCheckListener> ref : updateCheckListeners) {
            UpdateCheckListener listener = ref.get();
            if (listener != null) {
                listener.onUpdateChecked();
            }
        }
    }

    private void notifyLocalInstalledLoaded() {
        LogUtils.d(TAG, "local installed is loaded, notify listeners");
        for (WeakReference<LocalAppListener> ref : localAppListeners) {
            LocalAppListener listener = ref.get();
            if (listener != null) {
                listener.onLocalInstalledLoaded();
            }
        }
    }

    /**
     * Builds a copy of each cached AppInfo named by id in "apkDiffInfoList", sets its diffSize (-1
     * when "diffFileSize" is absent), and stores the copy back through cacheOrUpdate. Ids with no
     * cached AppInfo are skipped. getJSONArray throws when the key is missing, so that case and
     * any other exception are logged and return whatever was parsed before the failure.
     */
    private List<AppInfo> parseDiffSizes(JSONObject jsonObject) {
        List<AppInfo> appInfos = CollectionUtils.newArrayListOf();
        try {
            JSONArray array = jsonObject.getJSONArray("apkDiffInfoList");
            if (array == null || array.length() == 0) {
                return appInfos;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject diffInfo = array.getJSONObject(i);
                String id = diffInfo.getString("id");
                int diffSize = diffInfo.optInt("diffFileSize", -1);
                AppInfo localApp = AppInfo.get(id);
                if (localApp != null) {
                    AppInfo app = localApp.clone();
                    app.diffSize = diffSize;
                    appInfos.add(AppInfo.cacheOrUpdate(app));
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return appInfos;
    }

    /**
     * Asks the server for patch sizes of pending updates. It includes only packages that are
     * installed, whose cached AppInfo has appType 0, and whose local source MD5 is known. The
     * three lists are parallel, so index i in each describes the same package: for a at version 10
     * and b at version 20 the request carries packageName "a,b" and versionCode "10,20". A non-OK
     * response throws NetworkException; a non-empty result replaces those entries in UpdateAppList
     * and fires a content change.
     */
    private void queryDiffSizes() throws NetworkException {
        if (UpdateAppList.getInstance().isEmpty()) {
            return;
        }
        ArrayList<String> versionCodes = CollectionUtils.newArrayListOf();
        ArrayList<String> pkgNames = CollectionUtils.newArrayListOf();
        ArrayList<String> oldHashes = CollectionUtils.newArrayListOf();
        for (String pkgName : UpdateAppList.getInstance().getUpdatePkgList()) {
            LocalAppInfo localApp = localApps.getApp(pkgName);
            if (localApp == null) {
                continue;
            }
            AppInfo app = AppInfo.getByPackageName(pkgName);
            if (app != null && app.appType == 0
                    && !TextUtils.isEmpty(localApp.getSourceMD5())) {
                versionCodes.add(String.valueOf(localApp.versionCode));
                pkgNames.add(localApp.packageName);
                oldHashes.add(localApp.getSourceMD5());
            }
        }
        // Returns without a request when no pending update qualifies, for example when the update
        // list holds only non-zero appType apps.
        if (versionCodes.isEmpty()) {
            return;
        }

        Connection connection = ConnectionBuilder
                .createConnection(Constants.diffSizeUrl)
                .setValidateCert(true)
                .build();
        RequestParams params = connection.getParams();
        params.putParam("packageName", TextUtils.join(",", pkgNames));
        params.putParam("versionCode", TextUtils.join(",", versionCodes));
        params.putParam("oldApkHash", TextUtils.join(",", oldHashes));

        Connection.NetworkError error = connection.requestJson();
        if (error != Connection.NetworkError.OK) {
            throw new NetworkException("Network Exception when query diff size from server", toErrorCode(error));
        }
        List<AppInfo> appInfoList = parseDiffSizes(connection.getJson());
        if (appInfoList.isEmpty()) {
            return;
        }

        UpdateAppList.getInstance().updateAll(appInfoList);
        notifyContentChanged();
    }

    /**
     * Lazy singleton using double-checked locking on the class object, together with the volatile
     * instance field.
     */
    public static LocalAppManager getInstance() {
        if (instance == null) {
            synchronized (LocalAppManager.class) {
                if (instance == null) {
                    instance = new LocalAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing for a package the store does not hold. Otherwise it drops the package from the
     * update list and then notifies package and list listeners with the removed entry. removeApp
     * first forces the initial load.
     */
    private void removeLocalApp(String pkgName) {
        LocalAppInfo removed = localApps.removeApp(pkgName);
        if (removed == null) {
            return;
        }
        UpdateAppList.getInstance().remove(pkgName);
        notifyPackageChanged(pkgName, true);
        notifyAppListChanged(removed);
    }

    private void resetFlags() {
        updateQueried.set(false);
        diffChecked.set(false);
    }

    /**
     * Sends every enabled installed app (plus the store's special-case package) to the server,
     * records the check time, and replaces the whole update list. updateQueried is set only at the
     * end, so a NetworkException thrown by queryUpdates leaves it false and the next
     * checkAllUpdates call retries.
     */
    private void queryUpdateFromServer(boolean firstUpdate) throws NetworkException {
        LogUtils.i(TAG, "query update apps from server : begin");
        List<AppInfo> updateApps = queryUpdates(localApps.getUpdatableApps(), firstUpdate);
        LogUtils.i(TAG, "query update apps from server : finish, "
                + updateApps.size()
                + " / "
                + localApps.getAppCount()
                + " to update");

        AutoUpdateStatus.getInstance().setLastCheckTime(System.currentTimeMillis());
        UpdateAppList.getInstance().clearAndAdd(updateApps);
        updateQueried.set(true);
    }

    /**
     * Maps NETWORK_ERROR to -1 and any other non-OK error to -2 for the NetworkException code.
     */
    private int toErrorCode(Connection.NetworkError error) {
        if (error == Connection.NetworkError.NETWORK_ERROR) {
            return -1;
        }
        return -2;
    }

    /**
     * Reads the package with metadata and signatures. It returns null when no PackageInfo comes
     * back, and callers treat that as a package that is not installed.
     */
    private LocalAppInfo loadLocalApp(String pkgName) {
        PackageInfo info = PkgUtils.getPackageInfoSafe(pkgName,
                PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
        return info != null ? LocalAppInfo.get(info) : null;
    }

    /**
     * Thread-safe map from package name to LocalAppInfo. The first call to any method that needs
     * the data loads the full installed-package list from the system.
     */
    private class LocalAppStore {
        ConcurrentHashMap<String, LocalAppInfo> apps;
        /**
         * Volatile because isLocalAppsLoaded and the listener-registration methods read it without
         * taking the store's lock.
         */
        private volatile boolean loaded;

        LocalAppStore() {
            this.apps = CollectionUtils.newConcurrentHashMap();
        }

        /**
         * Double-checked load: the unsynchronized read keeps later calls cheap, and the lock
         * ensures only one thread scans the system. loaded is set before the notifications, so a
         * listener that calls back into the store on this thread (the lock is reentrant) returns
         * at once instead of loading again. loadFromSystem catches its own exceptions, so loaded
         * becomes true even if the scan failed, and later calls do not retry. The callbacks run on
         * the loading thread while it holds the store's lock.
         */
        void ensureLoaded() {
            if (loaded) {
                return;
            }
            synchronized (this) {
                // DCL
                if (!loaded) {
                    loadFromSystem();
                    loaded = true;
                    notifyLocalInstalledLoaded();
                    notifyAppsLoaded();
                    notifyListChanged();
                }
            }
        }

        LocalAppInfo getApp(String pkg) {
            ensureLoaded();
            return apps.get(pkg);
        }

        /**
         * Non-blocking lookup: returns null for any package while the initial load has not
         * finished.
         */
        LocalAppInfo peekApp(String pkg) {
            return apps.get(pkg);
        }

        /**
         * Collects into a separate HashMap and merges it only at the end. An exception in the loop
         * therefore adds nothing to apps rather than a partial list. Packages without
         * applicationInfo are skipped. The trace section is closed after the catch, so it is ended
         * on both paths.
         */
        void loadFromSystem() {
            Trace.beginSection("loadLocalInstalledApps");
            try {
                LogUtils.i(TAG, "load local apps from system : begin");
                List<PackageInfo> pkgInfos =  PkgUtils.getInstalledPackages();

                Map<String, LocalAppInfo> newApps = new HashMap<>();
                for (PackageInfo pkgInfo : pkgInfos) {
                    if (pkgInfo.applicationInfo == null) {
                        continue;
                    }
                    LocalAppInfo appInfo = LocalAppInfo.get(pkgInfo);
                    newApps.put(appInfo.packageName, appInfo);
                }

                // putAll merges rather than replaces, so entries already added through putApp stay
                // in the map.
                apps.putAll(newApps);
                LogUtils.i(TAG, "load local apps from system : finish");
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
            Trace.endSection();
        }

        Collection<LocalAppInfo> getAllApps() {
            ensureLoaded();
            return apps.values();
        }

        LocalAppInfo removeApp(String pkgName) {
            ensureLoaded();
            return apps.remove(pkgName);
        }

        void putApp(LocalAppInfo localAppInfo) {
            ensureLoaded();
            this.apps.put(localAppInfo.packageName, localAppInfo);
        }

        int getAppCount() {
            ensureLoaded();
            return apps.size();
        }

        /**
         * Returns enabled packages, plus the one named package even when it is disabled. The
         * values come from a fresh map, so later store changes do not alter the returned
         * collection.
         */
        Collection<LocalAppInfo> getUpdatableApps() {
            ensureLoaded();
            ConcurrentHashMap<String, LocalAppInfo> newApps = new ConcurrentHashMap<>();
            for (LocalAppInfo info : apps.values()) {
                if (PkgUtils.isAppEnabled(info.packageName)) {
                    newApps.put(info.packageName, info);
                } else if ("com.xiaomi.mipicks".equals(info.packageName)) {
                    newApps.put(info.packageName, info);
                    LogUtils.d(TAG, "add mipicks into installed apps. ");
                }
            }
            return newApps.values();
        }
    }

    public interface LocalAppListener {
        void onListChanged();

        void onListChanged(LocalAppInfo app);

        void onContentChanged();

        void onContentChanged(LocalAppInfo app);

        /**
         * Called when local installed apps are loaded.
         */
        void onLocalInstalledLoaded();
    }

    public interface PackageChangeListener {
        void onPackageAdded(String pkgName);

        void onPackageRemoved(String pkgName);
    }

    public interface UpdateCheckListener {
        void onUpdateChecked();
    }

    public interface IgnoreListener {
        void onIgnoreChanged(String pkgName);
    }

    /**
     * Queues the one-time load on the worker thread and returns at once; listeners hear about
     * completion through the load callbacks.
     */
    public void loadLocalAppsAsync() {
        this.worker.post(new Runnable() {
            @Override
            public void run() {
                ensureLoaded();
            }
        });
    }

    /**
     * Non-blocking: it returns false for an empty name, and also for an installed package while
     * the initial load has not finished.
     */
    public boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return hasLocalApp(packageName, false);
    }

    /**
     * isBlock true waits for the initial load; false only peeks at what is already loaded.
     */
    public boolean hasLocalApp(String packageName, boolean isBlock) {
        return findLocalApp(packageName, isBlock) != null;
    }

    public boolean isLocalAppsLoaded() {
        return localApps.loaded;
    }

    /**
     * Waits for the initial load, and returns false for packages the store does not hold.
     */
    public boolean isSystemApp(String packageName) {
        LocalAppInfo local = findLocalApp(packageName, true);
        return local != null ? local.isSystem : false;
    }

    public boolean isUpdateQueried() {
        return updateQueried.get();
    }

    /**
     * Uses the non-blocking lookup, so an unknown or not-yet-loaded package gives false. A local
     * versionCode of 5 against 7 gives true, and 7 against 7 gives false.
     */
    public boolean isOlderThan(String packageName, int versionCode) {
        LocalAppInfo info = getLocalApp(packageName);
        return info != null && info.versionCode < versionCode;
    }

    public void ensureLoaded() {
        localApps.ensureLoaded();
    }

    public void notifyIgnoreChanged(final String packageName) {
        for (WeakReference<IgnoreListener> ref : ignoreListeners) {
            IgnoreListener listener = ref.get();
            if (listener != null) {
                listener.onIgnoreChanged(packageName);
            }
        }
    }

    /**
     * When no visible updates remain, the pending-update notification is cleared before listeners
     * run.
     */
    public void notifyContentChanged() {
        if (AppFlags.DEBUG) {
            LogUtils.v(TAG, "local apps content has changed, notify listeners");
        }

        if (UpdateAppList.getInstance().getVisiblePkgList().isEmpty()) {
            PendingUpdateNotifier.clearPendingUpdate();
        }

        for (WeakReference<LocalAppListener> ref : localAppListeners) {
            LocalAppListener listener = ref.get();
            if (listener != null) {
                listener.onContentChanged();
            }
        }
    }

    public void onPackageAdded(String pkgName) {
        addOrUpdateLocalApp(pkgName);
    }

    public void onPackageRemoved(String pkgName) {
        removeLocalApp(pkgName);
    }

    public void onPackageUpdated(String pkgName) {
        addOrUpdateLocalApp(pkgName);
    }

    public void removePackageChangeListener(PackageChangeListener listener) {
        WeakReferenceUtils.removeWeakReference(this.packageChangeListeners, listener);
    }

    public void removeIgnoreListener(IgnoreListener listener) {
        WeakReferenceUtils.removeWeakReference(this.ignoreListeners, listener);
    }

    public void removeUpdateCheckListener(UpdateCheckListener listener) {
        WeakReferenceUtils.removeWeakReference(this.updateCheckListeners, listener);
    }

    public void loadLocalAppsSync() {
        localApps.ensureLoaded();
    }

    /**
     * Records the ignored version and then drops the package from the update list.
     */
    public void ignoreUpdate(String packageName, int versionCode) {
        IgnoreUpdateInfo.addIgnore(packageName, versionCode);
        UpdateAppList.getInstance().remove(packageName);
    }

    public void addPackageChangeListener(PackageChangeListener listener) {
        WeakReferenceUtils.addWeakReference(this.packageChangeListeners, listener);
    }

    public void addIgnoreListener(IgnoreListener listener) {
        WeakReferenceUtils.addWeakReference(this.ignoreListeners, listener);
    }

    /**
     * If the store has already loaded, the load-time callback has already fired, so the new
     * listener is called at once to catch up.
     */
    public void addUpdateCheckListener(UpdateCheckListener listener) {
        WeakReferenceUtils.addWeakReference(this.updateCheckListeners, listener);
        if (localApps.loaded) {
            listener.onUpdateChecked();
        }
    }

    /**
     * Returns silently when no package info can be read. Otherwise it stores the fresh entry, lets
     * UpdateAppList react to the new version, and notifies as an added package plus a whole-list
     * change.
     */
    public void addOrUpdateLocalApp(String pkgName) {
        LocalAppInfo app = loadLocalApp(pkgName);
        if (app == null) {
            return;
        }
        localApps.putApp(app);
        UpdateAppList.getInstance().handlePackageUpdate(pkgName);
        notifyPackageChanged(pkgName, false);
        notifyListChanged();
    }

    /**
     * Replays past events for late listeners: onListChanged if the store is loaded, and also
     * onContentChanged once an update query has succeeded.
     */
    public void addLocalAppListener(LocalAppListener listener) {
        WeakReferenceUtils.addWeakReference(this.localAppListeners, listener);
        if (localApps.loaded) {
            // auto notify
            listener.onListChanged();
            if (isUpdateQueried()) {
                listener.onContentChanged();
            }
        }
    }

    /**
     * diffChecked is set only when queryDiffSizes returns normally; a thrown NetworkException
     * leaves it false.
     */
    public void checkDiffSizes() throws NetworkException {
        queryDiffSizes();
        diffChecked.set(true);
    }

    /**
     * Refreshes one entry without any listener or update-list side effects. It removes the entry
     * when package info cannot be read and returns whether the package is present.
     */
    public boolean updateLocalApp(String pkgName) {
        LocalAppInfo info = loadLocalApp(pkgName);
        if (info == null) {
            localApps.removeApp(pkgName);
            return false;
        }
        localApps.putApp(info);
        return true;
    }

    /**
     * Handle check all update action.
     * @param firstUpdate whether is first query for update
     */
    public void checkAllUpdates(final boolean firstUpdate) {
        // A first update clears both flags, so both the update query and the diff query run again.
        if (firstUpdate) {
            resetFlags();
        }
        if (!updateQueried.get()) {
            try {
                queryUpdateFromServer(firstUpdate);
            } catch (NetworkException e) {
                LogUtils.e(TAG, "network exception when check all updates");
                // Returns before the diff check, because that check reads the update list this
                // query would have filled.
                return;
            }
        }
        // A diff failure is only logged; diffChecked stays false, so the next call retries the
        // diff query without repeating the update query.
        if (!diffChecked.get()) {
            try {
                checkDiffSizes();
            } catch (NetworkException e) {
                LogUtils.e(TAG, "network exception when check diff size");
            }
        }
    }

    /**
     * Always queries, whatever updateQueried holds, and replaces the update list; diffChecked is
     * left unchanged.
     */
    public void refreshUpdates() throws NetworkException {
        queryUpdateFromServer(false);
    }

    /**
     * Query update from server using local apps.
     *
     * @param allowSilent allow silent obtain update info of market
     */
    public List<AppInfo> queryUpdates(Collection<LocalAppInfo> localApps, boolean allowSilent) throws NetworkException {
        return queryUpdatesFromServer(localApps, allowSilent, false);
    }

    /**
     * Query update from server using local apps, no more modification to result.
     *
     * @param allowSilent allow silent obtain update info of market
     * @param ignoreError whether to ignore error from response
     */
    public List<AppInfo> queryUpdatesFromServer(Collection<LocalAppInfo> localApps,
            boolean allowSilent, boolean ignoreError) throws NetworkException {
        // Drops packages on the stored exclusion list, then sends names and versions as parallel
        // comma-joined lists. An empty set returns an empty list without a request. A non-OK
        // response throws NetworkException. The result lists the debug test package first, then
        // regular apps, then system apps. A response carrying a non-empty hash replaces the stored
        // exclusion list.
        List<AppInfo> result;

        List<String> versionCodes = CollectionUtils.newArrayListOf();
        List<String> pkgNames = CollectionUtils.newArrayListOf();

        List<String> versionCodesToReport = CollectionUtils.newArrayListOf();
        List<String> packagesForReport = CollectionUtils.newArrayListOf();

        List<String> invalidSystemPackages = loadInvalidSystemPackages();

        for (LocalAppInfo localApp : localApps) {
            if (invalidSystemPackages.contains(localApp.packageName)) {
                if (AppFlags.DEBUG) {
                    UpdateDebugLog.logCode(1, "不支持更新系统应用 " + localApp.packageName);
                }
            } else {
                pkgNames.add(localApp.packageName);
                versionCodes.add(String.valueOf(localApp.versionCode));
            }
        }

        // request for update
        packagesForReport.addAll(pkgNames);
        versionCodesToReport.addAll(versionCodes);

        // No request is made when every package was excluded or the input was empty.
        if (packagesForReport.isEmpty()) {
            return CollectionUtils.newArrayListOf();
        }

        Connection connection = ConnectionBuilder
                .createConnection(Constants.updateInfoV2Url)
                .setIgnoreErrors(ignoreError)
                .setUseProxy(allowSilent)
                .setValidateCert(true)
                .build();
        RequestParams params = connection.getParams();
        // With ignoreError set, fixed channel, region and version parameters are sent.
        if (ignoreError) {
            params.putParam("baseChannel", "defaults");
            params.putParam("channel_key", "defaults");
            params.putInt("international", 2);
            params.putInt("marketVersion", 4003504);
        }

        params.putParam("packageName", TextUtils.join(",", packagesForReport));
        params.putParam("versionCode", TextUtils.join(",", versionCodesToReport));
        // Sends the stored exclusion-list hash, or the literal "null" when none is stored.
        params.putParam("invalidSystemPackageHash", PrefUtils.getString2("invalid_system_package_list_hash_for_update",
                "null", PrefUtils.PrefFile.APP_UPDATE));

        // filterGA is true when that package is enabled on the device.
        params.putParam("filterGA", PkgUtils.isAppEnabled("com.xiaomi.mipicks"));

        // Asks for updateInfoLevel 1 only when proxy or silent use is requested but silent install
        // is not allowed.
        if (allowSilent && !AppFlags.isSilentInstallAllowed()) {
            params.putInt("updateInfoLevel", 1);
        }

        Connection.NetworkError error = connection.requestJson();
        // The result list is created before the error check, but a non-OK response throws and the
        // list is never returned.
        result = CollectionUtils.newArrayListOf();

        if (error != Connection.NetworkError.OK) {
            throw new NetworkException("NetworkException for check update", toErrorCode(error));
        }

        JSONObject json = connection.getJson();

        ArrayList<AppInfo> apps = DataParser.parseAppList(json);
        ArrayList<AppInfo> systemApps = DataParser.parseMiuiAppList(json);

        // Called only for its side effects; its return value is not used here.
        DataParser.parseOtherApps(json);

        // for test
        if (AppFlags.DEBUG && AppFlags.enableBindCheckUpdateService) {
            ArrayList<AppInfo> appInfos = DataParser.parseAppListByKey(json, "otherApp", null);
            if (!CollectionUtils.isCollectionEmpty(appInfos)) {
                for (AppInfo info : appInfos) {
                    if ("com.market.sdk.test".equals(info.packageName)) {
                        result.add(info);
                    }
                }
            }
        }

        // A non-empty thumbnail value from the response becomes the image host for later image
        // requests.
        String thumbnail = DataParser.parseThumbnail(json);
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageRequest.setImageHost(thumbnail);
        }
        if (apps != null) {
            result.addAll(apps);
        }

        if (systemApps != null) {
            result.addAll(systemApps);
        }

        List<String> invalidPackages = DataParser.parseInvalidPackageList(json, "invalidSystemPackageList");
        // The exclusion list and hash are saved only when the response carries a non-empty hash;
        // otherwise the previously stored pair stays. The list is joined with ", " to match the
        // split in loadInvalidSystemPackages.
        String errorHash = json.optString("invalidSystemPackageHash");
        if (!TextUtils.isEmpty(errorHash)) {
            PrefUtils.putString("invalid_system_package_list_hash_for_update", errorHash, PrefUtils.PrefFile.APP_UPDATE);
            PrefUtils.putString("invalid_system_package_list_for_update", TextUtils.join(", ", invalidPackages), PrefUtils.PrefFile.APP_UPDATE);
        }

        return result;
    }

    /**
     * Prefers the AppInfo referenced by a pending update entry and falls back to the cached
     * AppInfo for the package name. Either lookup may return null.
     */
    public AppInfo getUpdateAppInfo(String pkgName) {
        PendingUpdateInfo pendingInfo = UpdateAppList.getInstance().getPendingUpdateInfo(pkgName);
        if (pendingInfo != null) {
            return AppInfo.get(pendingInfo.getAppId());
        } else {
            return AppInfo.getByPackageName(pkgName);
        }
    }

    /**
     * Waits for the initial load and returns a copy, so callers may change the list freely.
     */
    public List<LocalAppInfo> getInstalledApps() {
        return new ArrayList<>(localApps.getAllApps());
    }

    /**
     * Returns the package's launcher intent, adding a sender extra for one specific package. With
     * no launcher intent, it falls back to the settings activity of a matching input method, but
     * drops it when the first resolved activity is not exported. The loop does not stop at the
     * first match, so the last matching input method decides. Exceptions are logged and the
     * current value of launchIntent is returned.
     */
    public Intent getLaunchIntent(String packageName) {
        Intent launchIntent = null;
        if (TextUtils.isEmpty(packageName)) {
            return launchIntent;
        }
        try {
            launchIntent = AppGlobals.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null && TextUtils.equals(packageName, "com.miui.player")) {
                launchIntent.putExtra("intent_sender", "miui_market");
            }
            if (launchIntent == null) {
                InputMethodManager imeManager = (InputMethodManager) AppGlobals.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                List<InputMethodInfo> list = imeManager.getInputMethodList();
                if (!CollectionUtils.isCollectionEmpty(list)) {
                    Iterator<InputMethodInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        InputMethodInfo info = iterator.next();
                        if (info != null && !TextUtils.isEmpty(info.getSettingsActivity()) && TextUtils.equals(packageName, info.getPackageName())) {
                            launchIntent = new Intent(Intent.ACTION_MAIN);
                            launchIntent.setClassName(info.getPackageName(), info.getSettingsActivity());
                            List<ResolveInfo> resolves = AppGlobals.getApplication().getPackageManager().queryIntentActivities(launchIntent, 0);
                            if (!resolves.isEmpty() && !resolves.get(0).activityInfo.exported) {
                                //判单是否exported
                                launchIntent = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return launchIntent;
    }

    /**
     * Non-blocking lookup, so it may return null before the initial load finishes.
     */
    public LocalAppInfo getLocalApp(String packageName) {
        return findLocalApp(packageName, false);
    }

    /**
     * sync true forces the initial load before reading; false returns only what is already in the
     * map.
     */
    public LocalAppInfo findLocalApp(String packageName, boolean sync) {
        LocalAppInfo info = null;
        if (sync) {
            info = localApps.getApp(packageName);
        } else {
            info = localApps.peekApp(packageName);
        }
        return info;
    }

    public List<LocalAppInfo> getVisibleLocalApps() {
        return collectVisibleLocalApps(true);
    }

    /**
     * Walks the visible update list in order and waits for the initial load. It skips packages
     * that are not installed or have no cached AppInfo. When includesSignInconsistent is false, it
     * also drops apps whose new version's signature differs from the installed one.
     * getVisibleLocalApps passes true, so nothing is dropped for signatures there.
     */
    public List<LocalAppInfo> collectVisibleLocalApps(boolean includesSignInconsistent) {
        ArrayList<LocalAppInfo> visibleApps = new ArrayList<>();
        for (String pkgName : UpdateAppList.getInstance().getVisiblePkgList()) {
            LocalAppInfo localApp = localApps.getApp(pkgName);
            AppInfo appinfo = AppInfo.getByPackageName(pkgName);

            if (localApp == null || appinfo == null) {
                if (AppFlags.DEBUG) {
                    if (localApp == null) {
                        UpdateDebugLog.logCode(2, "本地未安装 " + pkgName);
                    }
                    if (appinfo == null) {
                        UpdateDebugLog.logCode(16, "数据库中不存在 " + pkgName);
                    }
                }
                continue;
            }
            if (!includesSignInconsistent && appinfo.isSignatureInconsistent()) {
                if (AppFlags.DEBUG) {
                    UpdateDebugLog.logCode(4, appinfo.packageName + " 本地版本和检测到的新版本签名不一致");
                }
                continue;
            }

            visibleApps.add(localApp);
        }
        return visibleApps;
    }
}
