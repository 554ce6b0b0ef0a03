/*
 * Turns download and install task steps and progress changes into broadcasts for the app that
 * started a task, and feeds matching ad event reports. After init() registers the static listener,
 * each task step builds a result through create(DownloadInstallInfo), and send() reports it and
 * broadcasts it to the task owner. Progress goes through notifyDownloadProgressChanged, which
 * compares each update with a per-package baseline in sLastNotifiedProgressMap and throttles
 * broadcasts; terminal steps clear that baseline. broadcastCurrentProgressToTargetOwner answers a
 * status query from a snapshot of the same map. The instance setters return this, so a result can
 * be built and sent in one expression.
 */
package com.xiaomi.market.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.market.db.room.MiniCardEventReport;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.downloadinstall.TaskManager;
import com.xiaomi.market.downloadinstall.data.BaseDownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.ErrorCodeMapper;
import com.xiaomi.market.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.AppGlobals;

import report.ReportHelper;

public class DownloadInstallResult {
    private String appId;
    private int errorCode;
    private Map<String, String> feedbackParams;
    private String packageName;
    private String receiver;

    private static final String ACTION_DOWNLOAD_INSTALL_RESULT = "com.xiaomi.market.DOWNLOAD_INSTALL_RESULT";

    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_FAIL_REASON = "reason";
    public static final String EXTRA_STATE = "status";
    public static final String EXTRA_TASK_ID = "taskId";
    public static final String PROGRESS = "progress";

    private static final String ACTION_QUERY_STATUS_RESULT = "com.xiaomi.market.intent.QUERY_STATUS_RESULT";
    private static final String EXTRA_QUERY_STATUS_RESULT = "extra_query_status_result";

    // 任务不存在
    public static final int CODE_EXISTS = -1;
    // 更新失败
    public static final int CODE_DOWNLOAD_FAIL = -2;
    // 更新失败
    public static final int CODE_INSTALL_FAIL = -3;
    // 未频繁操作
    public static final int CODE_DENIED = -4;
    // 已安装最新
    public static final int CODE_ALREADY_NEW = -5;
    // 不同意CTA
    public static final int CODE_CTA_REFUSE = -6;
    // 缺少 versionCode 参数
    public static final int CODE_TARGET_VERSION_MISSING = -7;
    // 暂停下载
    public static final int CODE_CANCEL_DOWNLOAD = -8;
    // 已有其他任务正在更新，无法进行新的更新请求
    public static final int CODE_DOWNLOAD_INSTALLING = 5;
    // 开始下载
    public static final int CODE_DOWNLOAD_START = 1;
    // 下载成功
    public static final int CODE_DOWNLOAD_SUCCESS = 2;
    // 开始安装
    public static final int CODE_INSTALL_START = 3;
    // 安装成功
    public static final int CODE_INSTALL_SUCCESS = 4;
    // 展开应用
    public static final int CODE_ACTIVE_OPEN = 6;
    // 加载数据成功
    public static final int CODE_LOAD_DATA_SUCCESS = 7;
    // 取消操作
    public static final int CODE_CANCELED = 8;
    // 空状态
    public static final int CODE_NONE = 0;

    // 校验失败
    public static final int CODE_CHECK_FAIL = -10;

    /**
     * -100 stays as the task id extra when the result comes from the four-argument create, which
     * never sets it; create(DownloadInstallInfo) replaces it with the task's current download id.
     */
    private long downloadId = -100;
    /**
     * Sent as the reason extra and checked in send() for the cancel remapping; it stays 0 unless
     * create(DownloadInstallInfo) or setReason sets it.
     */
    private int reason = REASON_UNKNOWN;

    private static final String TAG = "DownloadInstallResult";
    private static final int REASON_UNKNOWN = 0;
    /**
     * Compared with the difference of getPreciseProgress values, so after a broadcast at 40.0 the
     * next one comes at 50.0 or above, unless the byte rule fires first.
     */
    private static int MIN_NOTIFY_PROGRESS_INTERVAL = 10; // 10%
    /**
     * 512 * 1000 = 512000 newly downloaded bytes also trigger a broadcast, even when the precise
     * progress moved less than the progress interval.
     */
    private static int MIN_NOTIFY_SIZE_INTERVAL = 512 * 1000; // 512KB

    /**
     * Keyed by package name, this holds the last progress stored as baseline. It is a concurrent
     * map, and status queries copy it before they iterate.
     */
    private static Map<String, DownloadProgress> sLastNotifiedProgressMap = CollectionUtils.newConcurrentHashMap();
    /**
     * Registered only by init(); until then no task step reaches this class.
     */
    private static TaskManager.TaskListener sTaskListener = new TaskManager.TaskListener() {
        @Override
        public void onTaskStep(DownloadInstallInfo target, TaskManager.TaskStep step) {
            // Without an owner there is no receiver, so the step is only logged as missing. For
            // terminal steps the progress baseline is then not cleared either.
            if (TextUtils.isEmpty(target.owner)) {
                ReportHelper.logMissing();
                return;
            }
            // Steps not listed below keep CODE_EXISTS and are still sent.
            int errorCode = CODE_EXISTS;
            switch (step) {
                case DOWNLOAD_START:
                    errorCode = CODE_DOWNLOAD_START;
                    break;
                case DOWNLOAD_SUCCESS:
                    errorCode = CODE_DOWNLOAD_SUCCESS;
                    break;
                case INSTALL_START:
                    errorCode = CODE_INSTALL_START;
                    break;
                case INSTALL_SUCCESS:
                    // Removing the baseline on each terminal step means the first progress of a
                    // later task for this package finds last null and is broadcast at once.
                    sLastNotifiedProgressMap.remove(target.packageName);
                    errorCode = CODE_INSTALL_SUCCESS;
                    break;
                case DOWNLOAD_FAILED:
                    sLastNotifiedProgressMap.remove(target.packageName);
                    errorCode = CODE_DOWNLOAD_FAIL;
                    break;
                case INSTALL_FAILED:
                    sLastNotifiedProgressMap.remove(target.packageName);
                    errorCode = CODE_INSTALL_FAIL;
                    break;
            }
            // The result takes its reason, task id and feedback extras from the task through
            // create, and its code from the step.
            create(target).setErrorCode(errorCode).send();
        }
    };

    /**
     * Answers a status query with one integer per appId in params, in the same order, sent only to
     * targetOwner. Each package in the progress map is resolved to its appId through
     * DownloadInstallInfo.getInfo, and appIds with no entry get 0. For example, params [a, b]
     * where only b has progress yield [0, mapped state of b]. An empty owner, or null or empty
     * params, send nothing.
     */
    public static void broadcastCurrentProgressToTargetOwner(Context context, String targetOwner,
                                                             ArrayList<String> params) {
        if (TextUtils.isEmpty(targetOwner) || params == null || params.size() <= 0) {
            return;
        }
        // Copying first gives a fixed snapshot to iterate while other calls may add or remove
        // entries.
        Map<String, DownloadProgress> progressMap = new HashMap<>(sLastNotifiedProgressMap.size());
        progressMap.putAll(sLastNotifiedProgressMap);

        Map<String, DownloadProgress> targetProgressMap = new HashMap<>(params.size());
        for (Map.Entry<String, DownloadProgress> entry : progressMap.entrySet()) {
            String packageName = entry.getKey();
            DownloadProgress progress = entry.getValue();
            BaseDownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
            // If two packages resolve to the same appId, the one seen later in iteration order
            // wins.
            if (info != null && params.contains(info.appId)) {
                targetProgressMap.put(info.appId, progress);
            }
        }
        ArrayList<Integer> results = new ArrayList<>(params.size());
        // Results stay index-aligned with params, so an appId listed twice gets the same value at
        // both positions.
        for (int i = 0; i < params.size(); i++) {
            String key = params.get(i);
            if (targetProgressMap.containsKey(key)) {
                DownloadProgress progress = targetProgressMap.get(key);
                results.add(i, ErrorCodeMapper.toDownloadErrorCode(progress.getDownloadedFiles()));
            } else {
                results.add(i, 0);
            }
        }

        Intent intent = new Intent(ACTION_QUERY_STATUS_RESULT);
        intent.setPackage(targetOwner);
        intent.putStringArrayListExtra("extra_query_params", params);
        intent.putIntegerArrayListExtra(EXTRA_QUERY_STATUS_RESULT, results);
        context.sendBroadcast(intent);
    }

    private static void checkProgressAndSendBroadcast(DownloadInstallInfo target,
                                                      DownloadProgress current, DownloadProgress last) {
        Context context = AppGlobals.getApplication();
        // Empty owners and this app itself never get a broadcast, but
        // notifyDownloadProgressChanged still updates the baseline for them.
        if (TextUtils.isEmpty(target.owner) || TextUtils.equals(target.owner, context.getPackageName())) {
            return;
        }
        // With no baseline, the first progress is always broadcast.
        if (last == null) {
            sendBroadcast(context, target, current);
            return;
        }
        // A change in getDownloadedFiles is broadcast whatever the bytes or progress did.
        if (last.getDownloadedFiles() != current.getDownloadedFiles()) {
            sendBroadcast(context, target, current);
            return;
        }
        // Throttling by bytes and progress applies only when getDownloadedFiles is 3. With any
        // other unchanged value nothing is sent.
        if (current.getDownloadedFiles() == 3) {
            if (current.getDownloadedBytes() < last.getDownloadedBytes()) {
                // 已下载字节数回退时也需要发送广播
                sendBroadcast(context, target, current);
                return;
            }
            // Example: last 40.0 and current 49.5 give 9.5, which is below 10, so the byte check
            // decides. If 300000 new bytes arrived, that is below 512000 and nothing is sent.
            double progressDiff = current.getPreciseProgress() - last.getPreciseProgress();
            if (progressDiff >= MIN_NOTIFY_PROGRESS_INTERVAL) {
                sendBroadcast(context, target, current);
                return;
            }
            // 如果后一次的下载字节数比前一次大于一定值，也需要进行广播
            long downloadedSizeDiff = current.getDownloadedBytes() - last.getDownloadedBytes();
            if (downloadedSizeDiff >= MIN_NOTIFY_SIZE_INTERVAL) {
                sendBroadcast(context, target, current);
                return;
            }
        }
    }

    /**
     * Leaves feedbackParams null, downloadId at -100 and reason at 0 unless they are set
     * afterwards.
     */
    public static DownloadInstallResult create(String appId, String packageName, String receiver, int errorCode) {
        DownloadInstallResult result = new DownloadInstallResult();
        result.appId = appId;
        result.packageName = packageName;
        result.receiver = receiver;
        result.errorCode = errorCode;
        return result;
    }

    /**
     * errorCode stays 0 until setErrorCode is called. The reason comes from the task's error code
     * value, which send() uses for the cancel remapping.
     */
    public static DownloadInstallResult create(DownloadInstallInfo taskInfo) {
        DownloadInstallResult result = new DownloadInstallResult();
        result.appId = taskInfo.appId;
        result.packageName = taskInfo.packageName;
        result.receiver = taskInfo.owner;
        result.feedbackParams = taskInfo.getRefInfo().getFeedbackExtras();
        result.downloadId = taskInfo.getCurrentDownloadId();
        result.reason = taskInfo.getErrorCodeValue();
        return result;
    }

    /**
     * Must run before any task step can reach this class. Calling it again hands the same listener
     * to addListener again.
     */
    public static void init() {
        TaskManager.getInstance().addListener(sTaskListener);
    }

    /**
     * The check runs against the stored baseline before it is replaced. An existing entry is
     * refilled with copyTo unless the change is below the notify intervals; a first entry stores
     * progress.clone() rather than the caller's object.
     */
    public static void notifyDownloadProgressChanged(DownloadInstallInfo target, DownloadProgress progress) {
        DownloadProgress last = sLastNotifiedProgressMap.get(target.packageName);
        checkProgressAndSendBroadcast(target, progress, last);
        if (last != null) {
            // This is the one case where checkProgressAndSendBroadcast found the change too small.
            // Keeping the old baseline lets small steps add up until an interval is crossed; for
            // example 40.0, 45.0 and 50.2 broadcast at 50.2.
            if (last.getDownloadedFiles() == progress.getDownloadedFiles() && progress.getDownloadedFiles() == 3
                    && progress.getDownloadedBytes() >= last.getDownloadedBytes()
                    && progress.getPreciseProgress() - last.getPreciseProgress() < MIN_NOTIFY_PROGRESS_INTERVAL
                    && progress.getDownloadedBytes() - last.getDownloadedBytes() < MIN_NOTIFY_SIZE_INTERVAL) {
                return;
            }
            last = progress.copyTo(last);
        } else {
            last = progress.clone();
        }
        sLastNotifiedProgressMap.put(target.packageName, last);
    }

    /**
     * Progress broadcasts carry the mapped file state under status, CODE_DOWNLOAD_INSTALLING under
     * errorCode and the precise progress rounded to a long under progress.
     */
    private static void sendBroadcast(Context context, DownloadInstallInfo target, DownloadProgress progress) {
        Intent intent = new Intent(ACTION_DOWNLOAD_INSTALL_RESULT);
        intent.setPackage(target.owner);
        intent.putExtra("appId", target.appId);
        intent.putExtra("packageName", target.packageName);
        intent.putExtra(EXTRA_TASK_ID, target.getCurrentDownloadId());
        intent.putExtra(EXTRA_STATE,
                ErrorCodeMapper.toDownloadErrorCode(progress.getDownloadedFiles()));
        intent.putExtra(EXTRA_ERROR_CODE, CODE_DOWNLOAD_INSTALLING);
        intent.putExtra(PROGRESS, Math.round(progress.getPreciseProgress()));
        context.sendBroadcast(intent);
    }

    public String getAppId() {
        return appId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getReason() {
        return reason;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * Reporting comes first and runs even when there is no receiver to broadcast to.
     */
    public void send() {
        LogUtils.d(TAG, "send: receiver = " + receiver + ", errorCode = " + errorCode + ", reason = " + reason);

        // 广告部分上报
        MiniCardEventReport eventReport = MiniCardEventReport.findByPackageName(packageName);
        if (eventReport != null) {
            // This local copy shadows the field only inside this block, so the broadcast below
            // still sends the unmapped this.errorCode.
            int errorCode = this.errorCode;
            // 失败且 reason 为 3 或 33 时按取消上报
            if (errorCode < 0 && (reason == 3 || reason == 33)) {
                errorCode = CODE_CANCELED;
            }
            // Positive codes are recorded as monitor events and reported only when
            // recordMonitorEvent returns true. Zero and negative codes, CODE_NONE included, go to
            // updateFailure together with the reason.
            if (errorCode > 0) {
                if (eventReport.recordMonitorEvent(errorCode)) {
                    ReportHelper.reporter.reportSuccess(eventReport);
                }
            } else {
                ReportHelper.reporter.updateFailure(eventReport, errorCode, reason);
            }
        } else {
            ReportHelper.logMissing();
        }
        // As with progress, results are never broadcast to an empty receiver or to this app.
        if (!TextUtils.isEmpty(receiver)
                && !TextUtils.equals(receiver, AppGlobals.getApplication().getPackageName())) {
            Intent intent = new Intent(ACTION_DOWNLOAD_INSTALL_RESULT);
            intent.setPackage(receiver);
            intent.putExtra("appId", appId);
            intent.putExtra("packageName", packageName);
            intent.putExtra(EXTRA_TASK_ID, downloadId);
            intent.putExtra(EXTRA_ERROR_CODE, errorCode);
            intent.putExtra(EXTRA_FAIL_REASON, reason);
            // Feedback extras are put last, so a key equal to one of the fixed extra names
            // replaces that extra in the Intent.
            if (feedbackParams != null) {
                for (String key : feedbackParams.keySet()) {
                    intent.putExtra(key, feedbackParams.get(key));
                }
            }
            AppGlobals.getApplication().sendBroadcast(intent);
        }
    }

    public DownloadInstallResult setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public DownloadInstallResult setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public DownloadInstallResult setFeedbackParams(Map<String, String> feedbackParams) {
        this.feedbackParams = feedbackParams;
        return this;
    }

    public DownloadInstallResult setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public DownloadInstallResult setReason(int reason) {
        this.reason = reason;
        return this;
    }

    public DownloadInstallResult setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }
}
