/*
 * Downloads the expansion files of an installed app through the system DownloadManager and tracks
 * each download until it finishes or disappears. A start intent carrying a package name raises
 * taskCount and hands the name to a worker thread. The worker asks the server for the app's
 * expansion files, enqueues those that are neither tracked nor passing their checksum, and records
 * each download id against the md5 of its URL in two shared maps and a database row; it then
 * broadcasts a status code per file. A content observer on a DownloadManager cursor re-reads
 * progress on the same worker thread, saves it, and drops ids that are no longer running. A
 * handler on the constructing thread counts finished requests and stops the service ten seconds
 * after taskCount and the tracked id map are both empty.
 */
package com.xiaomi.market.service;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.data.ActiveAppManager;
import com.xiaomi.market.data.DataParser;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.model.ExpansionDownloadInfo;
import com.xiaomi.market.model.ExpansionSupportInfo;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.DigestUtils;
import com.xiaomi.market.util.ExpansionUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.StorageUtils;
import com.xiaomi.market.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * the service is designed for downloading expansion files for apps
 * the service also keeps track of the download tasks saved in the database
 */
public class ExpansionSupportService extends ForegroundService {
    private static final String TAG = "ExpansionSupportService";

    /**
     * Action of every status broadcast sent here; the extras are packageName and status, plus key
     * for results about one specific file.
     */
    private static final String ACTION_EXPANSION_DOWNLOAD_STATUS = "com.xiaomi.market.EXPANSION_DOWNLOAD_STATUS";

    /**
     * Message codes shared by both handlers: on the worker handler MSG_DOWNLOAD_ENQUEUE carries a
     * package name to process, while on stopHandler it means one such request has been fully
     * handled.
     */
    private static final int MSG_DOWNLOAD_ENQUEUE = 0;
    private static final int MSG_CHECK_IDLE = 1;
    private static final int MSG_DELAY_CHECK_IDLE = 2;

    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Created with no looper argument, so it runs on the thread that constructs the service; it
     * owns the taskCount decrements and the delayed stop. onDestroy sets it to null, which is why
     * worker code checks it before posting.
     */
    private Handler stopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_ENQUEUE:
                    // Balances the taskCount++ in handleStartIntent; the worker posts this message
                    // on each return path of its request handling.
                    taskCount--;
                    checkIdleAndStop();
                    break;
                case MSG_CHECK_IDLE:
                    checkIdleAndStop();
                    break;
                case MSG_DELAY_CHECK_IDLE:
                    // Re-tests the idle condition after the delay, because a start intent or a new
                    // tracked download may have arrived in the meantime.
                    if (taskCount == 0 && (downloadIdToUrlMd5 == null || downloadIdToUrlMd5.isEmpty())) {
                        stopSelf();
                    } else {
                        LogUtils.i(TAG, "Expansion support service won't stop for some new tasks");
                    }
                    break;
            }
        }
    };

    private DownloadStatusObserver statusObserver;
    private DownloadManager downloadManager;
    /**
     * Kept open for the life of the service so statusObserver keeps receiving change
     * notifications; onDestroy unregisters the observer and closes it.
     */
    private Cursor cursor;

    /**
     * Number of package requests accepted by handleStartIntent whose worker processing has not yet
     * reported back.
     */
    private int taskCount;
    /**
     * Tracked DownloadManager id to the md5 of the download URL; the same md5 is the key of the
     * ExpansionSupportInfo row, and an empty map is part of the idle condition.
     */
    private ConcurrentHashMap<Long, String> downloadIdToUrlMd5;
    private ConcurrentHashMap<String, String> urlMd5ToPackageName;

    /**
     * Only schedules a stop, 10 seconds (1000 * 10 ms) later, where the condition is tested again;
     * repeated calls queue several delayed checks, each of which re-tests before stopping.
     */
    private void checkIdleAndStop() {
        if (taskCount == 0 && (downloadIdToUrlMd5 == null || downloadIdToUrlMd5.isEmpty())) {
            LogUtils.i(TAG, "no tasks running , stop self after 10 seconds");
            Message msg = stopHandler.obtainMessage(MSG_DELAY_CHECK_IDLE);
            stopHandler.sendMessageDelayed(msg, 1000 * 10);
        }
    }

    /**
     * Runs on the worker thread and reconciles the tracked ids with DownloadManager: each tracked
     * row gets its status, reason and byte counts saved, successful or failed ones count as
     * finished, and the rest as running. Does nothing once onDestroy has cleared handler.
     */
    private void queryDownloadStatus() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Long> runningIds = new ArrayList<Long>();
                ArrayList<Long> finishIds = new ArrayList<Long>();

                long id;
                Cursor mCursor = queryDownloads();

                if (mCursor != null && !mCursor.isClosed()) {
                    int idColumn = mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
                    int statusColumn = mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    int reasonColumn = mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON);
                    int currbytesColumn = mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int totalbytesColumn = mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                    mCursor.moveToPosition(-1);
                    while (mCursor.moveToNext()) {
                        //Log detailed download info
                        id = mCursor.getLong(idColumn);

                        // Downloads this service did not enqueue also match the query and are
                        // skipped.
                        if (downloadIdToUrlMd5.containsKey(id)) {
                            // The url md5 is the database key, so this updates the row created at
                            // enqueue time and also stores the download id that loadTasksFromDb
                            // later requires to be zero or more.
                            ExpansionSupportInfo info = ExpansionSupportInfo.getInstance(downloadIdToUrlMd5.get(id));
                            info.downloadId = id;
                            info.downloadStatus = mCursor.getInt(statusColumn);
                            info.downloadReason = mCursor.getInt(reasonColumn);
                            info.currBytes = mCursor.getInt(currbytesColumn);
                            info.totalBytes = mCursor.getInt(totalbytesColumn);
                            info.save();

                            LogUtils.i(TAG, "id = " + id + "\n"
                                    + "status = " + mCursor.getInt(statusColumn) + "\n"
                                    + "reason = " + mCursor.getInt(reasonColumn) + "\n"
                                    + "currBytes = " + mCursor.getInt(currbytesColumn) + "\n"
                                    + "totalBytes = " + mCursor.getInt(totalbytesColumn) + "\n");
                        } else {
                            continue;
                        }

                        // Update "not missing" ids here
                        // Also, deal with download task finished.
                        if (mCursor.getInt(statusColumn) == DownloadManager.STATUS_SUCCESSFUL
                                || mCursor.getInt(statusColumn) == DownloadManager.STATUS_FAILED) {
                            LogUtils.i(TAG, "%d has finished the download : status = %d", id, mCursor.getInt(statusColumn));
                            finishIds.add(id);
                        } else {
                            runningIds.add(id);
                        }

                    }
                    // Closed here because queryDownloads returns a new cursor on each call; the
                    // long-lived observer cursor is a separate object.
                    mCursor.close();

                    // Iterates over a copy of the keys so entries can be removed inside the loop.
                    // Every tracked id not seen as running leaves the map; finished ones keep
                    // their row with the final status, while ids absent from the query lose their
                    // row. Example: tracked {5, 7, 9}, query shows 5 running and 7 failed, so 7
                    // and 9 leave the map and only the row for 9 is deleted.
                    List<Long> keySet = new ArrayList<Long>(downloadIdToUrlMd5.keySet());
                    for (Long lid : keySet) {
                        if (!runningIds.contains(lid)) {
                            String urlmd5 = downloadIdToUrlMd5.remove(lid);
                            if (!finishIds.contains(lid)) {
                                // The download is missing, drop its record
                                Db.MAIN.deleteByKey(ExpansionSupportInfo.class, urlmd5);
                            }
                        }
                    }

                    // Read once into a local because onDestroy may null the field from the other
                    // thread while this runs.
                    Handler stop = stopHandler;
                    if (runningIds.isEmpty() && stop != null) {
                        // check if all the jobs are finished
                        stop.obtainMessage(MSG_CHECK_IDLE).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * The cursor is queried only to register statusObserver on it; if the query fails no change
     * notifications arrive, but saved tasks are still loaded and reconciled once.
     */
    private void registerObserverAndLoad() {
        cursor = queryDownloads();

        if (cursor != null) {
            cursor.registerContentObserver(statusObserver);
        }

        loadTasksFromDb();
    }

    /**
     * Called from onStartCommand. A null intent or unmounted external storage ends the call
     * without changing taskCount; an intent without a package name still schedules the idle check
     * so a bare start command lets the service stop.
     */
    private void handleStartIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtils.i(TAG, "onStartCommand with new intent");

        if (!StorageUtils.isExternalStorageMounted()) {
            return;
        }

        String packageName = intent.getStringExtra("packageName");
        if (!TextUtils.isEmpty(packageName)) {
            taskCount++;
            handler.obtainMessage(MSG_DOWNLOAD_ENQUEUE, packageName).sendToTarget();
        } else {
            // no package to handle, stop if idle
            checkIdleAndStop();
        }
    }


    /**
     * Asks DownloadManager for rows in any of the five listed states, combined as a bit mask. The
     * query is not limited to expansion downloads, so queryDownloadStatus filters by tracked id.
     * Any exception is logged and turned into null, which both callers check.
     */
    private Cursor queryDownloads() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);

        Cursor queryCursor;
        try {
            queryCursor = downloadManager.query(query);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            queryCursor = null;
        }

        return queryCursor;
    }

    /**
     * Rebuilds both maps from saved rows on the worker thread, keeping only rows with a download
     * id of zero or more and non-empty url md5 and package name. It then reconciles them with
     * DownloadManager so rows for vanished downloads are removed.
     */
    private void loadTasksFromDb() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ExpansionSupportInfo> infos = Db.MAIN.queryAll(ExpansionSupportInfo.class);
                for (ExpansionSupportInfo info : infos) {
                    if (info.downloadId >= 0 && !TextUtils.isEmpty(info.urlMd5) && !TextUtils.isEmpty(info.packageName)) {
                        // The lock keeps each pair of map writes together with respect to the
                        // enqueue path, which takes the same lock.
                        synchronized (downloadIdToUrlMd5) {
                            downloadIdToUrlMd5.put(info.downloadId, info.urlMd5);
                            urlMd5ToPackageName.put(info.urlMd5, info.packageName);
                        }
                    }
                }
                queryDownloadStatus();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Order matters: the worker looper must exist before its handler, the observer is bound to
     * that handler so onChange runs on the worker thread, and downloadManager and both maps must
     * be ready before registerObserverAndLoad queries and posts work that reads them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new ExpansionEnqueueHandler(handlerThread.getLooper());
        statusObserver = new DownloadStatusObserver(handler);
        downloadManager = (DownloadManager) AppFlags.getSystemServiceByName(Context.DOWNLOAD_SERVICE);
        downloadIdToUrlMd5 = new ConcurrentHashMap<Long, String>();
        urlMd5ToPackageName = new ConcurrentHashMap<String, String>();
        taskCount = 0;
        registerObserverAndLoad();
    }

    /**
     * Quitting the looper discards queued worker messages; clearing handler and stopHandler makes
     * the null checks in the posting code skip further work.
     */
    @Override
    public void onDestroy() {
        handlerThread.getLooper().quit();
        handler = null;
        stopHandler = null;
        if (cursor != null && !cursor.isClosed()) {
            cursor.unregisterContentObserver(statusObserver);
            cursor.close();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        handleStartIntent(intent);
        // START_NOT_STICKY: after the process is killed the service is not recreated just to get a
        // null intent; tracked downloads are reloaded from the database in onCreate on the next
        // start.
        return START_NOT_STICKY;
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        LogUtils.d(TAG, "dataSync foreground service timeout reached");
        // Stops the service once the system reports that the foreground-service time limit has
        // been reached.
        stopSelf();
    }

    /**
     * Triggers a full reconciliation on every change of the observed cursor; the work is posted to
     * the worker handler, so bursts of changes are handled one after another.
     */
    private class DownloadStatusObserver extends ContentObserver {

        public DownloadStatusObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.i(TAG, "onChange");
            queryDownloadStatus();
        }
    }

    private class ExpansionEnqueueHandler extends Handler {

        public ExpansionEnqueueHandler(Looper looper) {
            super(looper);
        }

        /**
         * Throws IllegalArgumentException when external storage is not mounted; handleMessage
         * catches any exception and treats it as download id -1. Ensures the obb directory exists,
         * first deleting a non-directory at that path, and deletes any existing file at the target
         * path before enqueueing it as the file URI destination.
         */
        private long enqueueDownload(String url, String name, String packageName) {
            if (!StorageUtils.isExternalStorageMounted()) {
                LogUtils.e(TAG, "External storeage not available, won't download expansion files");
                throw new IllegalArgumentException();
            }
            Uri srcUri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(srcUri);

            String parent = ExpansionUtils.getObbPath(packageName);
            File parentFile = new File(parent);
            if (!parentFile.exists() || !parentFile.isDirectory()) {
                parentFile.delete();
                parentFile.mkdirs();
            }
            String path = parentFile + "/" + name;
            File file = new File(path);
            file.delete();

            request.setDestinationUri(UriUtils.getFileUri(path));

            return downloadManager.enqueue(request);
        }

        private boolean isTaskRunning(String url) {
            // A URL counts as running when its md5 is among the tracked values; containsValue
            // scans the whole map.
            return downloadIdToUrlMd5 != null && downloadIdToUrlMd5.containsValue(DigestUtils.md5String(url));
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DOWNLOAD_ENQUEUE) {
                String packageName = (String) msg.obj;

                // The foreground test is made when the worker handles the message, not when the
                // intent arrived.
                if (!ActiveAppManager.isTopActivity(packageName)) {
                    // The top activity is not match the packageName now, won't download expansion files for the package.
                    LogUtils.d(TAG, "won't download expansion file : package name not match");
                    if (stopHandler != null) {
                        stopHandler.obtainMessage(MSG_DOWNLOAD_ENQUEUE).sendToTarget();
                    }
                    return;
                }

                ApplicationInfo info = null;
                try {
                    // NameNotFoundException leaves info null, which the next check treats like an
                    // app without a source apk.
                    info = getPackageManager().getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }

                // the app must be installed with a source apk
                if (info == null || TextUtils.isEmpty(info.sourceDir)) {
                    LogUtils.i(TAG, "won't download expansion file : appinfo invaild");
                    if (stopHandler != null) {
                        stopHandler.obtainMessage(MSG_DOWNLOAD_ENQUEUE).sendToTarget();
                    }
                    return;
                }
                // The md5 of the installed apk is sent to the server as the oldApkHash parameter
                // of the signed request.
                String hash = DigestUtils.md5OfFile(new File(info.sourceDir));

                // query all the expansion files info and verify if the expansion files have already been downloaded
                Connection connection = ConnectionBuilder.createSigned(UriUtils.joinPath(Constants.edownloadPackageUrl, packageName));
                connection.getParams().putParam("oldApkHash", hash);
                // Failures here and in the next check send status 2 without a key, unlike the
                // per-file broadcasts below.
                if (connection.requestJson() != Connection.NetworkError.OK) {
                    LogUtils.d(TAG, "won't download expansion file : get download url failed");
                    if (stopHandler != null) {
                        stopHandler.obtainMessage(MSG_DOWNLOAD_ENQUEUE).sendToTarget();
                    }

                    // get download url failed, send a broadcast to update status
                    Intent broadcastIntent = new Intent(ACTION_EXPANSION_DOWNLOAD_STATUS);
                    broadcastIntent.putExtra("packageName", packageName);
                    broadcastIntent.putExtra("status", 2);
                    sendBroadcast(broadcastIntent);
                    return;
                }

                ExpansionDownloadInfo expansionInfo = DataParser.parseExpansionDownload(connection.getJson());

                if (expansionInfo == null || !expansionInfo.isExpansionAvailable()) {
                    // The app has no expansion files to downnload, simply return.
                    LogUtils.i(TAG, "won't download expansion file : no expansion file available");
                    if (stopHandler != null) {
                        stopHandler.obtainMessage(MSG_DOWNLOAD_ENQUEUE).sendToTarget();
                    }

                    // no expansion file available, broadcast status change
                    Intent broadcastIntent = new Intent(ACTION_EXPANSION_DOWNLOAD_STATUS);
                    broadcastIntent.putExtra("packageName", packageName);
                    broadcastIntent.putExtra("status", 2);
                    sendBroadcast(broadcastIntent);
                    return;
                }

                // delete the files that is not expansion files
                String path = ExpansionUtils.getObbPath(packageName);
                ExpansionUtils.deleteUnexpectedFiles(path, expansionInfo.mMainName, expansionInfo.mAppendName, null);
                // Counts downloads actually enqueued in this pass; files that are already tracked
                // or already pass their checksum do not count.
                int taskNum = 0;

                // download the main expansion file
                if (expansionInfo.getMainUrl() != null) {
                    // Main file outcomes, each broadcast with its key: 6 already tracked, 5 file
                    // on disk passes the hash check, 0 enqueued, 1 enqueue failed.
                    String key = DigestUtils.md5String(expansionInfo.getMainUrl());
                    Intent broadcastIntent = new Intent(ACTION_EXPANSION_DOWNLOAD_STATUS);
                    broadcastIntent.putExtra("packageName", packageName);
                    broadcastIntent.putExtra("key", key);
                    if (!isTaskRunning(expansionInfo.getMainUrl())) {
                        String filePath = path + "/" + expansionInfo.mMainName;
                        if (!ExpansionUtils.isFileChecksumValid(filePath, expansionInfo.mMainHash)) {
                            long downloadId = -1;
                            try {
                                downloadId = enqueueDownload(expansionInfo.getMainUrl(), expansionInfo.mMainName, packageName);
                            } catch (Exception e) {

                            }
                            broadcastIntent.putExtra("status", downloadId == -1 ? 1 : 0);

                            if (downloadId != -1) {
                                taskNum++;

                                // Tracks the new download under its url md5 so isTaskRunning sees
                                // it and queryDownloadStatus can update its row; the row stores
                                // the package now and receives the download id when the observer
                                // next fires.
                                synchronized (downloadIdToUrlMd5) {
                                    downloadIdToUrlMd5.put(downloadId, key);
                                    urlMd5ToPackageName.put(key, packageName);
                                }
                                ExpansionSupportInfo ses = ExpansionSupportInfo.getInstance(key);
                                ses.packageName = packageName;
                                ses.save();
                            }

                            // send a broadcast that signals the expansion download status
                            sendBroadcast(broadcastIntent);
                        } else {
                            broadcastIntent.putExtra("status", 5);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        broadcastIntent.putExtra("status", 6);
                        sendBroadcast(broadcastIntent);
                    }
                }

                // downnload the append expansion file
                if (expansionInfo.getAppendUrl() != null) {
                    String key = DigestUtils.md5String(expansionInfo.getAppendUrl());
                    Intent broadcastIntent = new Intent(ACTION_EXPANSION_DOWNLOAD_STATUS);
                    broadcastIntent.putExtra("packageName", packageName);
                    broadcastIntent.putExtra("key", key);
                    // An append file that is already downloading reports status 6 and is not
                    // enqueued again.
                    String filePath = path + "/" + expansionInfo.mAppendName;
                    if (isTaskRunning(expansionInfo.getAppendUrl())) {
                        broadcastIntent.putExtra("status", 6);
                        sendBroadcast(broadcastIntent);
                    } else if (ExpansionUtils.isFileChecksumValid(filePath, expansionInfo.mAppendHash)) {
                        broadcastIntent.putExtra("status", 5);
                        sendBroadcast(broadcastIntent);
                    } else {
                        long downloadId = -1;
                        try {
                            downloadId = enqueueDownload(expansionInfo.getAppendUrl(), expansionInfo.mAppendName, packageName);
                        } catch (Exception e) {
                        }
                        broadcastIntent.putExtra("status", downloadId == -1 ? 1 : 0);

                        if (downloadId != -1) {
                            taskNum++;

                            synchronized (downloadIdToUrlMd5) {
                                downloadIdToUrlMd5.put(downloadId, key);
                                urlMd5ToPackageName.put(key, packageName);
                            }
                            ExpansionSupportInfo ses = ExpansionSupportInfo.getInstance(key);
                            ses.packageName = packageName;
                            ses.save();

                        }
                        // send a broadcast that signals the expansion download status
                        sendBroadcast(broadcastIntent);
                    }
                }
                LogUtils.i(TAG, "will download %d expansion file for : %s", taskNum, packageName);

                // Status 3 is sent in addition to the per-file broadcasts, for example when both
                // files already pass their checksum or every enqueue failed.
                if (taskNum == 0) {
                    // At least one download task should be enqueued
                    Intent broadcastIntent = new Intent(ACTION_EXPANSION_DOWNLOAD_STATUS);
                    broadcastIntent.putExtra("packageName", packageName);
                    broadcastIntent.putExtra("status", 3);
                    sendBroadcast(broadcastIntent);
                }

                // Last return path of the request; posts the decrement that pairs with
                // taskCount++.
                if (stopHandler != null) {
                    stopHandler.obtainMessage(MSG_DOWNLOAD_ENQUEUE).sendToTarget();
                }
            }
        }
    }

}
