/*
 * Runs a bound service through which other apps start, pause, resume and cancel silent app
 * downloads and receive callbacks about them. startTask ties the calling uid to a caller package
 * and builds or reuses a RefInfo for it. handleSilentIntent then checks the request and marks the
 * target package pending. startDownload runs on a shared bounded executor, asks
 * DownloadAuthManager for authorization and retries some failures. Status and progress from
 * ProgressManager, and package-added events from LocalAppManager, become events in a bounded queue
 * that one worker at a time delivers to the callbacks whose cookie matches the task owner. The
 * owner, pending, RefInfo and response-id maps are shared by binder threads, executor threads and
 * listeners.
 */
package com.xiaomi.market.data;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;

import app.AppGlobals;
import app.IDownloadCallback;
import app.IMarketDownloadService;
import app.compat2.ConnectivityCompat;
import app.track.TrackParams;
import com.xiaomi.discover.R;
import com.xiaomi.market.autodownload.AutoInstaller;
import com.xiaomi.market.downloadinstall.DesktopProgressProvider;
import com.xiaomi.market.downloadinstall.DownloadInstallUtils;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.downloadinstall.MarketPackageManager;
import com.xiaomi.market.downloadinstall.ProgressManager;
import com.xiaomi.market.downloadinstall.data.BaseDownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.InstallChecker;
import com.xiaomi.market.util.ActivityTracker;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.IntentExtras;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PermissionHelper;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.RequestIdCodec;
import com.xiaomi.market.util.ServerTimeUtils;
import com.xiaomi.market.util.ThreadPools;
import com.xiaomi.mipicks.platform.BaseApp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MarketDownloadService extends Service {
    private static final String TAG = "MarkDownloadService";
    /**
     * Static, so it is created by the first instance's constructor and shared by every later
     * instance. It runs both the startDownload jobs and the broadcast workers.
     */
    private static ThreadPoolExecutor executor;
    /**
     * True from the moment publishEvent schedules a worker until that worker ends. It is set while
     * holding the lock on this and cleared by the worker itself.
     */
    private volatile boolean broadcasting = false;
    /**
     * Cache of the owning caller package, keyed by target package. "NO_OWNER" marks a task that
     * was looked up and found without an owner. The whole map is cleared on low memory, and one
     * entry is removed when its package is installed.
     */
    private final Map<String, String> ownerByPackage = new ConcurrentHashMap<>();
    /**
     * SparseArray is not thread-safe, so every read and write goes through a synchronized block on
     * this object. A value can be the uid itself as a string, put there by registerCallback until
     * startTask learns the real package.
     */
    private final SparseArray<String> callerPackageByUid = new SparseArray<>(); //<uid, pkg name>
    /**
     * Holds the RefInfo last built by startTask for each caller package. validateTask rejects any
     * caller without an entry here.
     */
    private final Map<String, RefInfo> refInfoByPackage = new ConcurrentHashMap<>();// <caller packagename, refInfo>
    /**
     * Holds target packages from handleSilentIntent until startDownload hands them to
     * InstallChecker or a failure event removes them. startDownload checks this set after
     * authorization, so removing a package makes that request stop.
     */
    private final Set<String> pendingPackages = Collections.synchronizedSet(new HashSet<>());// record start cmd arrive before auth finish
    /**
     * Records the caller that started each pending request, so validateTask can let that caller
     * cancel before any download record exists.
     */
    private final Map<String, String> pendingOwnerByPackage = new ConcurrentHashMap<>();// <packagename, caller packagename>
    /**
     * Holds decoded request ids by target package. getResponseId uses it when the record's RefInfo
     * carries no id, or when the record belongs to another owner.
     */
    private final Map<String, String> responseIdByPackage = new ConcurrentHashMap<>();
    /**
     * The cookie of each callback is a caller package name, or the uid as a string. The broadcast
     * worker delivers an event only to callbacks whose cookie matches the event's owner.
     */
    private RemoteCallbackList<IDownloadCallback> callbackList = new RemoteCallbackList<>();
    /**
     * Capacity is 10. publishEvent drops the oldest event to make room, so a burst keeps only the
     * newest ten.
     */
    private BlockingQueue<BroadcastEvent> eventQueue = new ArrayBlockingQueue<>(10);

    /**
     * The two listeners are registered per instance, and they feed queueStateEvent and
     * publishEvent.
     */
    public MarketDownloadService() {
        if (executor == null) {
            executor = ThreadPools.createBoundedExecutor(4, 50, 1, "MarketDownloadService");
        }
        ProgressManager.addGlobalListener(stateListener);
        LocalAppManager.getInstance().addPackageChangeListener(downloadListener);
    }

    /**
     * Handles a start request for a package that already has a task. If the caller owns the task,
     * it resumes a paused task, or reports the current status of a running one, and returns true.
     * If another caller owns it, it sends 1005 and returns false. It reads info.owner directly, so
     * it expects a record to exist for packageName.
     */
    private boolean arrangeExistingTask(String packageName, String callerPkgName, RefInfo refInfo, int grantCode) {
        DownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
        if (TextUtils.equals(info.owner, callerPkgName)) {
            // the caller already owns the task: resume it if paused
            if (info.isPaused()) {
                DownloadInstallManager.getInstance().resumeTask(packageName);
            } else {
                // The mapped status passes through queueStateEvent, so a failure status is sent as
                // a fail event and any other as a state event.
                queueStateEvent(callerPkgName, packageName, DownloadInstallUtils.DownloadStatusMapper.resolveStatus(info),
                        "app arrange failed : task exists and not paused");
            }
            // The tracking result comes from the record's pause state and state, and the error
            // code is 0.
            reportAutoDownload(AutoInstaller.resolveResultCode(info.pauseState, info.state), packageName, refInfo, 0);
            return true;
        } else {  // the task belongs to another caller. Do not allow to tamper others' task.
            // The other owner's task is left untouched. Tracking and the event both carry 1005.
            reportAutoDownload(8, packageName, refInfo, 1005);
            queueStateEvent(callerPkgName, packageName, 1005,
                    "app arrange failed : task already exists without permission"
            );
            return false;
        }
    }

    /**
     * Turns a status into an event. Status 8, or any value above 9, becomes a fail event, and the
     * record's error message is appended to the given text. For example, 1005 gives a fail event
     * whose message ends with that error text. Any other status, such as 9, becomes a state event
     * whose message is replaced by the status name, so the text passed in is dropped.
     */
    private void queueStateEvent(String owner, String packageName, int status, String message) {
        StateEvent event;
        // getOwner without fetching returns the cached owner or "NO_OWNER". The broadcast worker
        // resolves "NO_OWNER" against the record's owner when it delivers.
        if (TextUtils.isEmpty(owner)) {
            // no owner given: use the cached one
            owner = getOwner(packageName, false);
        }
        if (status == 8 || status > 9) {
            event = new StateEvent(owner, packageName, status, message);
            event.type = BroadcastEvent.TYPE_FAIL;
            BaseDownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
            // Taking the package out of the pending set makes a startDownload that is still
            // waiting for authorization stop at its pending check.
            pendingPackages.remove(packageName);
            if (info != null) {
                event.message = message + " " + DownloadInstallUtils.getErrorMessage(info.errorCode);
            }
        } else {
            event = new StateEvent(owner, packageName, status, message);
            // The message passed in is dropped here, so the status name is all the callback gets.
            event.message = DownloadInstallUtils.DownloadStatusMapper.getStatusName(status);
        }
        publishEvent(event);
    }

    /**
     * Empty values are skipped. A requestId that is missing or fails to decode therefore leaves
     * any earlier id for the package in place.
     */
    private void putResponseId(String packageName, String responseId) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(responseId)) {
            LogUtils.info(TAG, "packageName or responseId is null");
            return;
        }
        responseIdByPackage.put(packageName, responseId);
    }

    /**
     * Sends a tracking report with the caller, the package and every extra param of the RefInfo.
     * Both result and errorCode are passed straight to AutoInstaller.
     */
    private void reportAutoDownload(int result, String packageName, RefInfo refInfo, int errorCode) {
        TrackParams params = TrackParams.newInstance()
                .putApmExtra("minicardType", "silent")
                .putApmExtra("callerPackage", refInfo.getCallingPackage())
                .putApmExtra("packageName", packageName)
                .putAll(refInfo.getExtraParams());
        new AutoInstaller(refInfo, params).setErrorCode(errorCode).reportError(result);
    }

    private void recordSilentRequest(RefInfo refInfo, String type, int downloaderType, String packageName) {
        // no-op
    }

    /**
     * Only refs that begin with "selfupdatesdk_" are checked. They must carry an
     * ext_targetVersionCode extra other than -1. Every other ref passes.
     */
    private boolean isSelfUpdateVersionValid(Intent intent, String ref) {
        if (!ref.startsWith("selfupdatesdk_")) {
            return true;
        }
        return (IntentExtras.getIntExtra(intent, "ext_targetVersionCode", -1) != -1);
    }

    /**
     * Returns null for an empty id or when decoding throws, so callers treat a bad id like a
     * missing one.
     */
    private String decodeRequestId(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        try {
            return RequestIdCodec.decode(requestId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getCallerPackage(int uid) {
        synchronized (callerPackageByUid) {
            return callerPackageByUid.get(uid);
        }
    }

    /**
     * Resolves the owner of a task. A cache hit is returned as is. On a miss with needFetch false,
     * it returns "NO_OWNER" without caching. With needFetch true it reads the record. An empty
     * owner caches "NO_OWNER" and returns that empty owner. A non-empty owner is cached, but this
     * call still returns null. Callers read the cache again with needFetch false. For example, a
     * record owned by com.a gives null the first time and "com.a" from the next getOwner(pkg,
     * false).
     */
    private String getOwner(String packageName, boolean needFetch) {
        String owner = ownerByPackage.get(packageName);
        if (null == owner) {
            if (needFetch) {
                BaseDownloadInstallInfo downloadInstallInfo = DownloadInstallInfo.getInfo(packageName);
                if (downloadInstallInfo != null) {
                    if (TextUtils.isEmpty(downloadInstallInfo.owner)) {
                        // owner is empty. update memory cache with dummy flag
                        ownerByPackage.put(packageName, "NO_OWNER");
                        owner = downloadInstallInfo.owner;
                    } else {
                        // cache the recorded owner
                        ownerByPackage.put(packageName, downloadInstallInfo.owner);
                    }
                }
            } else {
                return "NO_OWNER";
            }
        }
        return owner;
    }

    /**
     * Prefers the id stored in the record's RefInfo when the record belongs to the given owner.
     * Otherwise it falls back to the map. With owner "NO_OWNER" the record never matches, so the
     * map is used.
     */
    private String getResponseId(String packageName, String owner) {
        String responseId = "";
        BaseDownloadInstallInfo downloadInstallInfo = DownloadInstallInfo.getInfo(packageName);
        if (downloadInstallInfo != null && TextUtils.equals(owner, downloadInstallInfo.owner)) {
            responseId = downloadInstallInfo.refInfo.getExtraParam("installapi_response_id");
        }
        if (!TextUtils.isEmpty(responseId)) {
            return responseId;
        }
        return responseIdByPackage.get(packageName);
    }

    /**
     * Allows at most two retries, and only within 10 s of creation. Attempts go 0 then 1, both
     * retryable, then 2, which is not, so a request makes at most three fetches.
     */
    private static class RetryState {
        int attempts = 0;
        final long startTime = System.currentTimeMillis();

        public boolean canRetry() {
            return attempts < 2 && (System.currentTimeMillis() - startTime < 10 * 1000);
        }

        public RetryState nextAttempt() {
            attempts++;
            return this;
        }
    }

    private class DownloadServiceBinder extends IMarketDownloadService.IMarketDownloadServiceStub {
        @Override
        public boolean unregisterCallback(IDownloadCallback callback) {
            // Unregistering does not check the uid, so any holder of the callback binder can
            // remove it.
            int uid = Binder.getCallingUid();
            LogUtils.debug("MarkDownloadService", " unRegisterDownloadCallBack callingUid : " + uid);
            if (null == callback) {
                return false;
            }
            return callbackList.unregister(callback);
        }

        @Override
        public boolean registerCallback(IDownloadCallback callback) {
            int uid = Binder.getCallingUid();
            if (callback == null) {
                return false;
            }

            // Chooses the cookie for the callback. It is the package startTask mapped for this
            // uid, or else the uid's only package, or else the uid as a string. For example, uid
            // 10123 shared by two packages gets cookie "10123", which is stored so that startTask
            // later sees a different package and registers the callback again.
            String callerPackage = getCallerPackage(uid);
            if (TextUtils.isEmpty(callerPackage)) {
                // use the only package of the calling uid if there is exactly one
                PackageManager packageManager = AppGlobals.getApplication().getPackageManager();
                String[] packages = packageManager.getPackagesForUid(Binder.getCallingUid());
                if (packages != null && packages.length == 1) {
                    callerPackage = packages[0];
                } else {
                    // fall back to the uid; startTask replaces it with the caller package later
                    callerPackage = String.valueOf(uid);
                    synchronized (callerPackageByUid) {
                        callerPackageByUid.put(uid, callerPackage);
                    }
                }
                LogUtils.debug("MarkDownloadService", "registerDownloadCallBack:" + callerPackage);
            }


            // RemoteCallbackList replaces an existing entry for the same binder, so registering
            // again only changes the cookie.
            return callbackList.register(callback, callerPackage);
        }

        @Override
        public int getStatus() {
            return 2;
        }

        /**
         * A task is valid only if all of these hold: the calling uid maps to a package that has a
         * stored RefInfo, the package name is not empty, and the record's owner is that package. A
         * task with no record yet that is still pending lets only "cancel" from the caller that
         * started it through, and sends no event. Every other failure sends 2001 to the caller.
         */
        private boolean validateTask(String operation, String packageName, int uid) {
            // check addressed owner
            boolean isValid = false;
            String pkg = getCallerPackage(uid);
            RefInfo refInfo = pkg == null ? null : refInfoByPackage.get(pkg);
            String message = operation + " failed!";
            if (refInfo == null) {
                message += "Permission denied, please check params and rebind again!";
            } else if (TextUtils.isEmpty(packageName)) {
                message += " package name can't be null ";
            } else {
                BaseDownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
                if (info == null) {
                    // no record yet: the task may still be waiting for authorization
                    if (pendingPackages.contains(packageName)) {
                        // pkg is not null here because refInfo was found for it. Only the caller
                        // recorded as the pending owner may cancel, and a rejection here sends no
                        // event.
                        return "cancel".equals(operation) && pkg.equals(pendingOwnerByPackage.get(packageName));
                    } else {
                        message += "record not found!";
                    }
                } else if (!pkg.equals(info.owner)) {
                    LogUtils.errorMessage(TAG, "Only the caller launched download can do this operation!");
                    message += "Only the caller launched download can do this operation!";
                } else {
                    isValid = true;
                }
            }
            if (!isValid) {
                // When the uid has no mapped package the owner is null, so queueStateEvent falls
                // back to the cached owner of packageName.
                queueStateEvent(getCallerPackage(uid), packageName, 2001, message);
            }
            return isValid;
        }

        /**
         * Builds the RefInfo for a caller that starts a task through this binder.
         *
         * @param launchIntent  intent carrying the extras of the start request
         * @param sourcePackage caller package name
         * @param responseId    decoded request id of the caller
         * @return created <code>refInfo</code>, or null if the caller package is not installed
         */
        private RefInfo createRefInfo(final Intent launchIntent, String sourcePackage, String responseId) {
            LocalAppInfo callerInfo = LocalAppManager.getInstance().findLocalApp(sourcePackage, true);
            if (callerInfo == null) {
                String packageName = IntentExtras.getPackageNameExtra(launchIntent);
                // The caller package is not installed, so tracking uses a plain RefInfo built from
                // the intent, with error 1001.
                reportAutoDownload(2, packageName, RefInfo.createFromIntent(launchIntent, sourcePackage), 1001);
                return null;
            }
            int versionCode = callerInfo.versionCode;
            String signatures = PkgUtils.getSignatures(sourcePackage);
            RefInfo refInfo = RefInfo.createFromIntent(launchIntent, sourcePackage);
            // When the request has no "ref" extra, the ref defaults to
            // AppFlags.getCallingPackageName().
            String currentRef = IntentExtras.getStringExtra(launchIntent, "ref", AppFlags.getCallingPackageName());
            boolean launchWhenInstalled = IntentExtras.getBooleanExtra(launchIntent, "launchWhenInstalled", false);
            refInfo.addExtraParam("sourcePackage", sourcePackage)
                    .addExtraParam("installapi_response_id", responseId)
                    .addExtraParam("pageRef", currentRef)
                    .addExtraParam("callerSignature", signatures)
                    .addExtraParam("callerVersionCode", versionCode)
                    .addExtraParam("launchWhenInstalled", launchWhenInstalled)
                    .addExtraParam("floatCardStateType", "silent");

            // The track params repeat part of the extras, so download tracking carries the
            // launching caller and the response id.
            refInfo.addTrackParam("launcher_version", versionCode);
            refInfo.addTrackParam("launch_pkg", sourcePackage);
            refInfo.addTrackParam("installapi_response_id", responseId);
            refInfo.addTrackParam("launch_ref", currentRef);
            refInfo.addTrackParam("first_page_type", "service_dis");
            refInfo.addTrackParam("entrance", "marketDownloadService");
            return refInfo;
        }

        @Override
        public boolean startTask(Bundle bundle) {
            int uid = Binder.getCallingUid();
            LogUtils.debug(TAG, " download getCallingUid  " + Binder.getCallingUid());
            if (bundle == null) {
                return false;
            }
            String invokePkgName = getCallerPackage(uid);
            String ref = bundle.getString("ref");
            String encodedResponseId = bundle.getString("requestId");
            String packageName = bundle.getString("packageName");
            // An empty or undecodable requestId leaves any id stored earlier for this package in
            // place.
            putResponseId(packageName, decodeRequestId(encodedResponseId));
            // The caller package comes from the bundle when the uid is unmapped or a ref is given.
            // Each such call builds a new RefInfo that replaces the stored one. Without a ref, a copy
            // of the RefInfo stored by the last start of this uid is used.
            if (TextUtils.isEmpty(invokePkgName) || !TextUtils.isEmpty(ref)) {
                invokePkgName = bundle.getString("callerPackage");
                if (TextUtils.isEmpty(invokePkgName)) {
                    return false;
                }
                // This ties the claimed caller package to the calling uid, so one app cannot start
                // tasks in another package's name.
                if (!isPackageOfUid(invokePkgName, uid)) {
                    LogUtils.errorMessage(TAG, "caller package " + invokePkgName + " does not belong to uid " + uid);
                    return false;
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                RefInfo newRefInfo = createRefInfo(intent, invokePkgName, decodeRequestId(encodedResponseId));
                if (newRefInfo == null) {
                    return false;
                }

                // This is checked after the RefInfo is built, so a caller that createRefInfo
                // accepts can still be turned away here before anything is stored.
                if (!DownloadInstallInfo.isCallerPackage(invokePkgName)) {
                    return false;
                }
                // The app launch is tracked only when no activity is visible.
                if (ActivityTracker.getVisibleActivity() == null) {
                    TrackUtils.trackAppLaunch(intent, newRefInfo, "service_dis");
                }
                refInfoByPackage.put(invokePkgName, newRefInfo);
            }
            // Runs when the mapping changes, for example from a uid-string placeholder to the real
            // package. The new package is stored, and callbacks keyed by the uid are registered
            // again under it.
            if (!invokePkgName.equals(getCallerPackage(uid))) {
                synchronized (callerPackageByUid) {
                    callerPackageByUid.put(uid, invokePkgName);
                }
                // getRegisteredCallbackCount, getRegisteredCallbackItem and
                // getRegisteredCallbackCookie exist only from API 26, so older devices keep the
                // uid cookie.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // callbacks registered with the uid as cookie are registered again with the caller package
                        int endCursor = callbackList.getRegisteredCallbackCount();
                        String expectedId = String.valueOf(uid);
                        for (int cursor = 0; cursor < endCursor; cursor++) {
                            IDownloadCallback item = callbackList.getRegisteredCallbackItem(cursor);
                            String fetched = (String) callbackList.getRegisteredCallbackCookie(cursor);
                            if (fetched.equals(expectedId)) {
                                // Registering the same binder again swaps its cookie from the uid
                                // string to the caller package, so events owned by that package
                                // reach it.
                                callbackList.register(item, invokePkgName);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.warningWithThrowable("MarkDownloadService", "set callback cookie failed!", e);
                    }
                } else {
                    LogUtils.errorMessage(TAG, "can't set correct caller packageNme, please set it by setCallerPkgName first!");
                }
            }

            // Each request gets its own copy of the stored RefInfo, so a later start does not
            // change the package, nonce or keys of a download that is still running.
            RefInfo refInfo = refInfoByPackage.get(invokePkgName);
            try {
                refInfo = refInfo == null ? null : refInfo.clone();
            } catch (CloneNotSupportedException ignored) {
            }
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // downloaderType 1000 is what makes handleSilentIntent mark the package pending and
            // start the download.
            return handleSilentIntent(intent, 1000, invokePkgName, refInfo);
        }

        private boolean isPackageOfUid(String packageName, int uid) {
            PackageManager packageManager = AppGlobals.getApplication().getPackageManager();
            // getPackagesForUid can return null for an unknown uid, which counts as no match.
            String[] packages = packageManager.getPackagesForUid(uid);
            if (packages == null) {
                return false;
            }
            for (String item : packages) {
                if (packageName.equals(item)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isIdle() {
            return DeviceInfo.isEuropeanCarrier();
        }

        @Override
        public boolean pauseTask(String packageName) {
            int uid = Binder.getCallingUid();
            if (!validateTask("pause", packageName, uid)) {
                return false;
            }
            DownloadInstallManager.getInstance().pauseTask(packageName);
            return true;
        }

        @Override
        public boolean cancel(String packageName) {
            int uid = Binder.getCallingUid();
            LogUtils.debug(TAG, " cancel getCallingUid  " + Binder.getCallingUid());
            if (!validateTask("cancel", packageName, uid)) {
                return false;
            }
            // Removing the package from the pending set makes a startDownload still waiting on
            // authorization stop, and its response id is dropped.
            pendingPackages.remove(packageName);
            responseIdByPackage.remove(packageName);

            // The task is failed through DownloadInstallManager, which reports it back through the
            // status listener.
            DownloadInstallManager.getInstance().failTask(packageName, 4);
            return true;
        }

        /**
         * A task runs from the start request (pending authorization) until its record is removed.
         */
        @Override
        public boolean isTaskRunning(String packageName) {
            return pendingPackages.contains(packageName) || DownloadInstallInfo.getInfo(packageName) != null;
        }

        public boolean resumeTask(String packageName) {
            int uid = Binder.getCallingUid();
            LogUtils.debug(TAG, " resume getCallingUid  " + Binder.getCallingUid());
            if (!validateTask("resume", packageName, uid)) {
                return false;
            }
            DownloadInstallManager.getInstance().resumeTask(packageName);
            return true;
        }
    }


    /**
     * Runs on the executor and blocks on both the reload and the authorization fetch. Retries call
     * this method again on the same thread, with the same RetryState.
     */
    private void startDownload(final String appId, final String packageName,
                               final String callerPkgName, final RefInfo refInfo, final RetryState state) {
        // Waits for DownloadInstallManager to finish reloading before any record or dependency
        // check reads task state.
        DownloadInstallManager.getInstance().awaitReload();
        AppInfo info = !TextUtils.isEmpty(appId)
                ? AppInfo.get(appId) : AppInfo.getByPackageName(packageName);
        // This first check uses the locally known AppInfo. An existing download is handed to
        // arrangeExistingTask without asking for authorization.
        if (info != null && InstallChecker.hasDownloadingDependency(info)) {
            LogUtils.errorMessage("MarkDownloadService", "app arrange failed : task exists");
            arrangeExistingTask(packageName, callerPkgName, refInfo, 0);
            return;
        }
        Map<String, String> data = new ArrayMap<>();
        // These extras are added before data.putAll, so they are sent too. Because putAll runs
        // last, any extra with the same key, such as sourcePackage, overrides the value set above
        // it.
        refInfo.addExtraParam("ext_apm_minicardType", "float");
        refInfo.addExtraParam("ext_apm_source", callerPkgName);
        data.put("ref", refInfo.getRef());
        data.put("authVersion", "1");
        data.put("instance_id", DeviceInfo.getClientInstanceId());
        data.put("sourcePackage", refInfo.getExtraParam("sourcePackage"));
        data.put("la", DeviceInfo.getLanguage());
        data.put("co", DeviceInfo.getCountry());
        data.put("os", DeviceInfo.getOsIncremental());
        data.put("sdk", String.valueOf(DeviceInfo.getSdkInt()));
        data.putAll(refInfo.getExtraParams());
        // The start of authorization is tracked only on the first attempt, not on retries.
        if (state.attempts == 0) {
            com.xiaomi.market.track.DownloadInstallTracker.reportAuthStart(appId, packageName, refInfo, false);
        }
        DownloadAuthManager.AppDownloadInfo2 downloadInfo = DownloadAuthManager.getInstance().fetchAppDownloadInfo(appId, packageName, data);
        // The click timestamps are added after the request data is built. They are not sent in the
        // fetch, but they travel in refInfo to the install check.
        refInfo.addExtraParam("referrer_click_timestamp_seconds", System.currentTimeMillis() / 1000L);
        refInfo.addExtraParam("referrer_click_timestamp_server_seconds", ServerTimeUtils.adjustTime(SystemClock.elapsedRealtime()) / 1000L);
        // The package leaves the pending set when the caller cancels or a failure event is queued.
        // In that case the authorization result is dropped and tracking reports 1013.
        if (!pendingPackages.contains(packageName)) { // cancelled by user
            reportAutoDownload(5, packageName, refInfo, 1013);
            return;
        }
        // Read in the finally block, so tracking gets false on every path except a passing install
        // check.
        boolean checkResult = false;
        try {
        if (downloadInfo.hasAppInfo()) {
            info = downloadInfo.appInfo;
            String callerPackage = refInfo.getExtraParam("callerPackage");
            int targetUserId = refInfo.getControlParamAsInt("marketClientControlParam_targetUserId", -1);
            // Only a SilentDownload grant lets the request go on. Any other action type is
            // reported as 1004, together with the server's grant code.
            if (downloadInfo.getActionType() != DownloadAuthManager.ActionType.SilentDownload) {
                LogUtils.errorMessage("MarkDownloadService", "permission denied!: " + downloadInfo.grantCode);
                reportAutoDownload(2, packageName, refInfo, 1004);
                queueStateEvent(callerPkgName, packageName, 1004, "permission denied with grantCode" + " " + downloadInfo.grantCode);
            } else {
                // Checked again with the app info from the server, since the first check could run
                // without any AppInfo.
                if (InstallChecker.hasDownloadingDependency(info)) {
                    LogUtils.errorMessage("MarkDownloadService", "app arrange failed : task exists");
                    arrangeExistingTask(packageName, callerPkgName, refInfo, downloadInfo.grantCode);
                } else {
                    // targetUserId defaults to -1 when the RefInfo has no control param for it.
                    if (MarketPackageManager.forUser(targetUserId).canInstallOrUpdate(downloadInfo.appInfo)) {
                        LogUtils.TaggedLogger.info("MarkDownloadService", "app arrange start to download : appId: " + appId
                                + " pkgName: " + packageName + " from: " + callerPackage);
                        // The package leaves the pending set before the install check. From here
                        // on, validateTask judges cancel by the record's owner.
                        pendingPackages.remove(packageName);
                        checkResult = InstallChecker.checkInstallFull(info, refInfo, null, null, true, false);
                        reportAutoDownload(checkResult ? 0 : 7, packageName, refInfo, 0);
                        if (!checkResult) {
                            queueStateEvent(callerPkgName, packageName, 1012, "app arrange failed! arrange error");
                        }
                    } else {
                        LogUtils.errorMessage(TAG, "app arrange failed : already the newest version");
                        reportAutoDownload(4, packageName, refInfo, 1006);
                        queueStateEvent(callerPkgName, packageName, 1006, "app arrange failed : already the newest version");
                    }
                }
            }
        } else {
            // Maps the network result to an error code and decides whether to retry. For example,
            // with NETWORK_ERROR while offline, attempt 0 sleeps 1 s and retries, attempt 1 sleeps
            // 2 s and retries, and attempt 2 reports 1007. All of this holds only while the 10 s
            // window lasts.
            boolean shouldRetry = false;
            int errorCode = 1009;
            switch (downloadInfo.networkError) {
                case OK:
                    // The request itself succeeded but returned no app info, which is reported as
                    // 1009.
                    errorCode = 1009;
                    break;
                case SERVER_ERROR:
                    errorCode = 1008;
                    break;
                case NETWORK_ERROR:
                    errorCode = 1007;
                    shouldRetry = true;
                    if (state.canRetry() && !ConnectivityCompat.isNetworkConnected()) {
                        try {
                            // The backoff runs only when the device has no connection. A connected
                            // device retries at once.
                            Thread.sleep((state.attempts + 1) * 1000L); // Incremental Backoffs
                        } catch (InterruptedException e) {
                            checkResult = false;
                            LogUtils.debug("MarkDownloadService", "sleep InterruptedException");
                        }
                    }
                    break;
                case UNKNOWN_ERROR:
                    errorCode = 1010;
                    shouldRetry = true;
                    break;
                default:
                    errorCode = 1010;
                    break;
            }
            // The retry is a recursive call, and every level runs its own finally block. A request
            // that retries twice therefore reports reportDownloadRequest three times.
            if (shouldRetry && state.canRetry()) {
                startDownload(appId, packageName, callerPkgName, refInfo, state.nextAttempt());
            } else {
                LogUtils.errorMessage("MarkDownloadService", "app arrange failed : empty app info" + " with request " + downloadInfo.networkError);
                queueStateEvent(callerPkgName, packageName, errorCode, "app arrange failed : empty app info" + " with request " + downloadInfo.networkError);
                // The failure is also passed to DownloadInstallManager, so the package's task
                // state records it.
                DownloadInstallManager.getInstance().notifyTaskFail(packageName, 28, false, false);
                reportAutoDownload(1, packageName, refInfo, errorCode);
                // For this launcher caller only, the desktop progress for the package is cleared
                // and a connection-failure toast is shown.
                if (TextUtils.equals(callerPkgName, "com.mi.android.globallauncher") && !TextUtils.isEmpty(packageName)) {
                    DesktopProgressProvider.getInstance().clearDesktopProgress(packageName);
                    BaseApp.showToastById(R.string.connect_fail, 0);
                }
            }
        }
    } finally {
        // Runs on every path after the fetch. downloadInfo.appInfo may be null when the server
        // returned no app info.
        com.xiaomi.market.track.DownloadInstallTracker.reportDownloadRequest(downloadInfo.appInfo, packageName, refInfo, downloadInfo.getActionType() == DownloadAuthManager.ActionType.SilentDownload, checkResult);
    }
    }

    /**
     * The type field decides which pair of callback methods the worker calls. It is mutable
     * because queueStateEvent turns a state event into a fail event after building it.
     */
    private abstract static class BroadcastEvent {
        public static final int TYPE_PROGRESS = 1;
        public static final int TYPE_STATE = 2;
        public static final int TYPE_FAIL = 3;
        public int type;

        /**
         * This may be "NO_OWNER", in which case the worker matches cookies against the owner in
         * the download record instead.
         */
        public String owner;
        public String packageName;

        public BroadcastEvent(int type, String owner, String packageName) {
            this.type = type;
            this.owner = owner;
            this.packageName = packageName;
        }
    }


    private static class StateEvent extends BroadcastEvent {
        /**
         * Holds either a download status or an error code such as 1005.
         */
        public int state;
        public String message;

        public StateEvent(String owner, String packageName, int state, String message) {
            super(BroadcastEvent.TYPE_STATE, owner, packageName);
            this.state = state;
            this.message = message;
        }
    }

    private static class ProgressEvent extends BroadcastEvent {
        public long totalSize;
        public float progress;

        /**
         * The progress values are copied when the event is built, so a queued event keeps the
         * numbers from that moment.
         */
        public ProgressEvent(String owner, String packageName, DownloadProgress downloadProgress) {
            super(BroadcastEvent.TYPE_PROGRESS, owner, packageName);
            progress = downloadProgress.getPreciseProgress();
            totalSize = downloadProgress.getTotalBytes();
        }
    }


    /**
     * Events are queued before the broadcasting check, so a worker that is already running picks
     * the new event up. Only one worker runs at a time, and the flag, checked and set under a lock,
     * guards this. When no
     * callback is registered, every queued event is dropped. After draining the queue, the worker
     * waits up to 5 s for more events before it finishes the broadcast.
     */
    private void publishEvent(BroadcastEvent newEvent) {
        try {
            // When the queue is full, the oldest event is dropped. For example, an eleventh event
            // pushes out the first of ten waiting.
            if (eventQueue.remainingCapacity() == 0) {
                eventQueue.poll();
                LogUtils.warning("MarkDownloadService", "addToBroadcast full");
            }
            eventQueue.offer(newEvent);

        } catch (Exception e) {
            LogUtils.errorWithThrowable("MarkDownloadService", "addToBroadcast", e);
        }
        synchronized (this) {
            if (broadcasting) {
                return;
            }
            // With no callback registered, nobody can receive events, so every queued event is
            // discarded.
            if (callbackList.getRegisteredCallbackCount() == 0) {
                eventQueue.clear();
                return;
            }
            broadcasting = true;
        }
        executor.execute(() -> {
            try {
                int broadcastItemCount = 0;
                try {
                    // beginBroadcast throws IllegalStateException while another broadcast is open.
                    // In that case the open one is finished, and a new one begins 50 ms later.
                    broadcastItemCount = callbackList.beginBroadcast();
                } catch (IllegalStateException e) {
                    // a broadcast is already in progress: finish it and begin again
                    callbackList.finishBroadcast();
                    Thread.sleep(50);
                    broadcastItemCount = callbackList.beginBroadcast();
                }
                BroadcastEvent event;
                // Each wait for the next event lasts up to 5 s. The worker ends once the queue
                // stays empty that long.
                while ((event = eventQueue.poll(5000, TimeUnit.MILLISECONDS)) != null) {
                    // Walks the broadcast items from last to first, and skips any whose cookie
                    // does not match the owner.
                    int cursor = broadcastItemCount;
                    while (cursor > 0 && broadcastItemCount > 0) {
                        try {
                            cursor--;
                            String currentCallback = (String) callbackList.getBroadcastCookie(cursor);
                            if ("NO_OWNER".equals(event.owner)) {
                                BaseDownloadInstallInfo info = DownloadInstallInfo.getInfo(event.packageName);
                                if (info == null || !currentCallback.equals(info.owner)) {
                                    continue;
                                }
                            } else {
                                if (!currentCallback.equals(event.owner)) {
                                    continue;
                                }
                            }
                            IDownloadCallback callback = callbackList.getBroadcastItem(cursor);
                            long startTime = System.currentTimeMillis();
                            String responseId = getResponseId(event.packageName, event.owner);
                            // Progress calls onSpeedChanged and then onProgressChanged. Fail calls
                            // onDownloadStarted and then onDownloadFailed. State calls
                            // onDownloadPaused and then onDownloadCompleted. Only the second call
                            // of each pair gets the response id.
                            switch (event.type) {
                                case BroadcastEvent.TYPE_PROGRESS:
                                    ProgressEvent downloadEvent = (ProgressEvent) event;
                                    callback.onSpeedChanged(event.packageName, downloadEvent.totalSize, downloadEvent.progress);
                                    callback.onProgressChanged(event.packageName, downloadEvent.totalSize, downloadEvent.progress, responseId);
                                    break;
                                case BroadcastEvent.TYPE_FAIL:
                                    StateEvent stateEvent = (StateEvent) event;
                                    callback.onDownloadStarted(event.packageName, stateEvent.state, stateEvent.message);
                                    callback.onDownloadFailed(event.packageName, stateEvent.state, stateEvent.message, responseId);
                                    break;
                                case BroadcastEvent.TYPE_STATE:
                                    StateEvent stateEvent2 = (StateEvent) event;
                                    callback.onDownloadPaused(event.packageName, stateEvent2.state, stateEvent2.message);
                                    callback.onDownloadCompleted(event.packageName, stateEvent2.state, stateEvent2.message, responseId);
                                    break;
                            }
                            long costTime = System.currentTimeMillis() - startTime;
                            // Callbacks run one after another on this worker, so a slow one delays
                            // every later event. A call taking more than 300 ms is logged.
                            if (costTime > 300) {
                                LogUtils.warning("MarkDownloadService", event.owner + " callback take too long for "
                                        + (System.currentTimeMillis() - startTime) + "ms. "
                                        + "Do not do heavy work in callbacks.");
                            }
                        } catch (Exception e) {
                            LogUtils.debugWithThrowable("MarkDownloadService", "broadcast to callback failed", e);
                            // A failing callback ends the broadcast and starts a new one, and the
                            // item count is read again, since callbacks may have died.
                            callbackList.finishBroadcast();
                            broadcastItemCount = callbackList.beginBroadcast();
                        }
                    } // Loop for broadcast item list
                } // Loop for blockingQueue
                callbackList.finishBroadcast();
            } catch (Exception e) {
                LogUtils.infoWithThrowable("MarkDownloadService", "publish callback error", e);
            }
            broadcasting = false;
            // An event queued after the last poll is published again so a worker picks it up.
            BroadcastEvent pendingEvent = eventQueue.poll();
            if (pendingEvent != null) {
                publishEvent(pendingEvent);
            }
        });
    }

    /**
     * Checks a start request in order: RefInfo present, valid sender, self-update version, package
     * name and nonce. The first failure sends its error code and returns false. On success it adds
     * the auth params and, for downloaderType 1000, marks the package pending and goes on to the
     * agreement step.
     */
    private boolean handleSilentIntent(Intent intent, int downloaderType, String invokePkgName, RefInfo refInfo) {
        boolean showAgreement = IntentExtras.getBooleanExtra(intent, "show_cta", false);
        String appId = IntentExtras.getStringExtra(intent, "appId");
        String pkg = IntentExtras.getPackageNameExtra(intent);
        if (refInfo == null) {
            // A null RefInfo means startTask had none stored for this caller. Tracking uses a
            // fresh RefInfo that notes the launching package.
            queueStateEvent(invokePkgName, pkg, 1001,
                    "Permission denied, please check params and rebind again!");
            reportAutoDownload(2, pkg,
                    RefInfo.createFromIntent(intent).addTrackParam("launch_pkg", invokePkgName).addTrackParam("exception_name", "null ref"), 1001);
            return false;
        }

        recordSilentRequest(refInfo, "silent", downloaderType, pkg);
        com.xiaomi.market.track.DownloadInstallTracker.reportStartWithPkg(null, pkg, refInfo);
        // The target package and install referrer travel in the copied RefInfo to authorization
        // and install.
        refInfo.addExtraParam("packageName", pkg);
        refInfo.addExtraParam("install_referrer", IntentExtras.getStringExtra(intent, "referrer"));

        // An empty invokePkgName skips this sender check.
        if (!TextUtils.isEmpty(invokePkgName) && !DownloadInstallInfo.isCallerPackage(invokePkgName)) {
            LogUtils.errorMessage("MarkDownloadService", "invalid sender package : " + invokePkgName + "  for uid " + Binder.getCallingUid());
            refInfo.addTrackParam("exception_name", "invalid sender");
            reportAutoDownload(2, pkg, refInfo, 1001);
            queueStateEvent(invokePkgName, pkg, 1001, "invalid sender package");
            return false;
        }
        if (!isSelfUpdateVersionValid(intent, refInfo.getRef())) {
            LogUtils.errorMessage("MarkDownloadService", "check target version with self update sdk first");
            reportAutoDownload(2, pkg, refInfo, 1011);
            queueStateEvent(invokePkgName, pkg, 1011, "check target version with self update sdk first");
            return false;
        }
        String nonce = IntentExtras.getStringExtra(intent, "nonce");
        // Both a package name and a nonce are required. Failing that gives 1002 with no tracking
        // report.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(nonce)) {
            queueStateEvent(invokePkgName, pkg, 1002, "miss params!");
            return false;
        }
        String gaid = IntentExtras.getStringExtra(intent, "gaid");
        String callerKey = IntentExtras.getStringExtra(intent, "callerKey");
        refInfo.addExtraAuthParam("nonce", nonce);
        refInfo.addExtraAuthParam("gaid", gaid);

        // The RefInfo is a copy of the one stored for the caller. Without a callerKey, any key it
        // carries is removed, and the token is removed only when a key was there.
        if (TextUtils.isEmpty(callerKey)) {
            if (refInfo.removeAuthParam("callerKey")) {
                refInfo.removeAuthParam("callerToken");
            }
        } else {
            String callerToken = IntentExtras.getStringExtra(intent, "callerToken");
            refInfo.addExtraAuthParam("callerKey", callerKey);
            refInfo.addExtraAuthParam("callerToken", callerToken);
        }
        if (downloaderType == 1000) {
            // The pending owner is recorded before the package is marked pending, so validateTask
            // finds it as soon as it sees the pending package.
            pendingOwnerByPackage.put(pkg, invokePkgName);
            pendingPackages.add(pkg);
            downloadAfterAgreement(showAgreement, appId, pkg, invokePkgName, refInfo);
        }
        return true;
    }

    /**
     * The agreement screen is shown only when the user has not agreed and the request set
     * show_cta. When show_cta is false, the download starts even without agreement.
     */
    private void downloadAfterAgreement(boolean show, String appId, String packageName, String invokePkgName, RefInfo refInfo) {
        if (!PermissionHelper.isAgreed() && show) {
            PermissionHelper.setPermissionCallback(new PermissionHelper.PermissionCallback() {
                @Override
                public void onAgreed() {
                    downloadInBackground(appId, packageName, invokePkgName, refInfo);
                }

                @Override
                public void onCanceled() {
                    // Status 1003 is above 9, so queueStateEvent also takes the package out of the
                    // pending set.
                    reportAutoDownload(5, packageName, refInfo, 1003);
                    queueStateEvent(invokePkgName, packageName, 1003, "UserAgreement not allowed!");
                }
            });

            // transfer to user agreement activity
            PermissionHelper.startAgreementActivity(AppGlobals.getApplication(), 2);
        } else {
            downloadInBackground(appId, packageName, invokePkgName, refInfo);
        }
    }

    private void downloadInBackground(final String appId, final String packageName, final String callerPkgName, final RefInfo refInfo) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The RetryState is created inside run, so its 10 s window starts when the job
                // runs, not when it is queued.
                startDownload(appId, packageName, callerPkgName, refInfo, new RetryState());
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not restarted after being killed. Work arrives only through the binder.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binder returned shares this service's maps, queue and callback list.
        return new DownloadServiceBinder();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the owner cache is cleared. getOwner rebuilds entries from the download records
        // when asked to fetch.
        ownerByPackage.clear();
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        LogUtils.debug("MerketDownloadService", "dataSync foreground service timeout reached");
        // Stops the service when the system reports the timeout.
        stopSelf();
    }

    private ProgressManager.ProgressListener stateListener = new ProgressManager.ProgressListener() {
        @Override
        public void onStatusChanged(String packageName, int status, int errorCode) {
            LogUtils.debug("MarkDownloadService", "onStateUpdate:" + packageName + " " + status);
            // The record is read only for statuses below 4. Higher statuses rely on the cache, so
            // a task not yet cached is skipped.
            String owner = getOwner(packageName, status < 4);
            if ("NO_OWNER".equals(owner)) {
                // no caller owns this task
                return;
            }
            // Read again because a fetching getOwner returns null on the call that first caches a
            // real owner. This call returns the cached value.
            owner = getOwner(packageName, false);
            queueStateEvent(owner, packageName, status, null);
        }

        @Override
        public void onProgressChanged(String packageName, DownloadProgress progress) {
            // Progress always reads the record on a cache miss, so the first progress event of a
            // task fills the owner cache.
            if ("NO_OWNER".equals(getOwner(packageName, true))) {
                // no caller owns this task
                return;
            }
            LogUtils.debug("MarkDownloadService", "onProgressUpdate "
                    + packageName + " progress " + progress.getPreciseProgress());
            // Read again for the same reason as in onStatusChanged, because the fetching call may
            // return null while caching the owner.
            publishEvent(new ProgressEvent(getOwner(packageName, false), packageName, progress));
        }
    };

    private LocalAppManager.PackageChangeListener downloadListener = new LocalAppManager.PackageChangeListener() {
        @Override
        public void onPackageAdded(String pkgName) {
            // Every installed package produces a status 9 event. Packages without a cached owner
            // go out as "NO_OWNER" and reach only a callback matching the record's owner.
            queueStateEvent(getOwner(pkgName, false), pkgName, 9, "STATUS_SUCCESS");

            // The cached owner and response id are removed after the event is queued.
            ownerByPackage.remove(pkgName);
            responseIdByPackage.remove(pkgName);
        }

        @Override
        public void onPackageRemoved(String pkgName) {

        }
    };
}
