/*
 * Wraps the system DownloadManager, fetched into one static field when the class loads, and
 * reaches request and manager methods missing from the public API by reflecting on their names and
 * signatures. Request helpers set extras, headers, icon, size and package name on a
 * DownloadManager.Request. Query helpers read download rows through the same manager. Ad deletes
 * pick an engine by position through getDownloader, and pause and resume go to SuperDownload only
 * when asked. RequestHeaders collects header pairs and flattens them into one string for
 * setExtraHeaders.
 */
package app.compat2;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.ad.model.AdFilter;
import app.ad.model.AdItem;
import app.download.DownloadLog;
import com.xiaomi.downloader.DownloadManagerEngine;
import com.xiaomi.downloader.SuperDownload;
import com.xiaomi.downloader.SuperDownloadEngine;
import com.xiaomi.market.downloadinstall.ProgressManager;
import com.xiaomi.market.model.VersionConstraint;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.AutoUpdateSupport;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.ReflectUtil;
import com.xiaomi.market.util.ThrowableLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DownloadManagerCompat {

    /**
     * Fetched once at class load and shared by every method here that talks to the download
     * manager.
     */
    private static DownloadManager downloadManager = (DownloadManager) AppFlags.getSystemServiceByName("download");

    public static void enableAccessFilename() {
        // Only attempted on Nougat or later; any failure is printed and otherwise ignored.
        if (AutoUpdateSupport.isNougatOrLater()) {
            try {
                ReflectUtil.invokeMethod(DownloadManager.class, downloadManager, "setAccessFilename", ReflectUtil.getSignature(Void.TYPE, Boolean.TYPE), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the "useEngine" flag. Empty text, a missing key or malformed JSON all give false, and
     * malformed JSON is also reported. For example, {"useEngine":true} gives true.
     */
    public static boolean isEngineEnabled(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            return new JSONObject(json).optBoolean("useEngine", false);
        } catch (JSONException e) {
            ThrowableLogger.reportThrowable(e);
            return false;
        }
    }

    public static boolean setExtraParams(DownloadManager.Request request, String extraParams) {
        try {
            DownloadLog.logDebug("DownloadManagerCompat", "download with extra params=" + extraParams);
            // The boolean from tryInvokeMethod is returned as is, so false tells the caller the
            // extra was not applied.
            return ReflectUtil.tryInvokeMethod(DownloadManager.Request.class, request, "setExtra2", ReflectUtil.getSignature(DownloadManager.Request.class, String.class), extraParams);
        } catch (Exception e) {
            ThrowableLogger.reportThrowable(e);
        }
        return false;
    }

    public static void setApkPackage(DownloadManager.Request request, String packageName) {
        ReflectUtil.invokeMethod(DownloadManager.Request.class, request, "setApkPackageName", ReflectUtil.getSignature(DownloadManager.Request.class, String.class), packageName);
    }

    /**
     * The query has no id filter, so this scans every download row, and the first row with a
     * matching _id decides. An open mark of 1 gives true and any other value gives false.
     * defaultValue is used only when a column is missing; an id with no row, or an exception,
     * gives false.
     */
    public static boolean hasOpenMark(long downloadId, boolean defaultValue) {
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query());
            int idIndex = cursor.getColumnIndex("_id");
            int openMarkIndex = cursor.getColumnIndex("xl_task_open_mark");
            if (idIndex < 0 || openMarkIndex < 0) {
                return defaultValue;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                if (id == downloadId) {
                    int openMark = cursor.getInt(openMarkIndex);
                    DownloadLog.logDebugFormat("DownloadManagerCompat", "download id=%d with openMark=%d", Long.valueOf(id), Integer.valueOf(openMark));
                    return openMark == 1;
                }
            }
            return false;
        } catch (Exception e) {
            ThrowableLogger.reportThrowable(e);
            return false;
        } finally {
            // Runs on every path, including the returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean isTaskOpened(long downloadId) {
        return hasOpenMark(downloadId, false);
    }

    public static void setFileIconUri(DownloadManager.Request request, Uri uri) {
        ReflectUtil.invokeMethod(DownloadManager.Request.class, request, "setFileIconUri", ReflectUtil.getSignature(DownloadManager.Request.class, Uri.class), uri);
    }

    public static void setFileSize(DownloadManager.Request request, long fileSize) {
        ReflectUtil.invokeMethod(DownloadManager.Request.class, request, "setFileSize", ReflectUtil.getSignature(DownloadManager.Request.class, Long.TYPE), Long.valueOf(fileSize));
    }

    public static void setExtraHeaders(DownloadManager.Request request, RequestHeaders requestHeaders) {
        // Headers are only sent when the downloads provider package meets this version constraint;
        // otherwise the method returns quietly without them.
        if (!VersionConstraint.ofPackage("com.android.providers.downloads", 70904002, true).isMatched()) {
            return;
        }
        ReflectUtil.invokeMethod(request.getClass(), request, "setExtra", ReflectUtil.getSignature(Void.TYPE, String.class), requestHeaders.toHeaderString());
    }

    public static Cursor queryDownloads(DownloadManager.Query query) {
        try {
            return downloadManager.query(query);
        } catch (Exception e) {
            ThrowableLogger.reportThrowable(e);
            // Null on failure, so callers must check before reading the cursor.
            return null;
        }
    }

    /**
     * Passes the item to the engine chosen by its position through shouldExpose, then clears split
     * progress unless the ad id is -100. Returns true unless a step throws.
     */
    public static boolean deleteDownload(AdItem adInfo) {
        try {
            DownloadLog.logWarn("DownloadManagerCompat", "delete download: id=" + adInfo.getAdId());
            getDownloader(adInfo.getPosition()).shouldExpose(adInfo);
            if (adInfo.getAdId() != -100L) {
                ProgressManager.getInstance().clearSplitStatus(adInfo.getAdId(), adInfo.getPosition());
            }
            return true;
        } catch (Exception e) {
            ThrowableLogger.reportThrowable(e);
            return false;
        }
    }

    /**
     * With useSuperDownload false nothing is paused; no other engine is tried.
     */
    public static void pauseDownloads(List list, boolean useSuperDownload) {
        if (useSuperDownload) {
            SuperDownload.INSTANCE.pause(list);
        }
    }

    public static void resumeDownloads(List list, boolean useSuperDownload) {
        if (useSuperDownload) {
            SuperDownload.INSTANCE.resume(list);
        }
    }

    /**
     * Position 1 uses the super-download engine (engine type 1). Every other position uses the
     * DownloadManager engine.
     */
    public static AdFilter getDownloader(int position) {
        if (position != 1) {
            return DownloadManagerEngine.getInstance();
        }
        return SuperDownloadEngine.getInstance();
    }

    public static class RequestHeaders {

        /**
         * Maps header names to string values; putting the same key twice keeps only the later
         * value.
         */
        private Map headers = CollectionUtils.newHashMap();

        public RequestHeaders setReferer(String referer) {
            putHeader("referer", referer);
            return this;
        }

        /**
         * Empty keys and null values are dropped; any other value is stored as its toString.
         */
        public void putHeader(String key, Object value) {
            if (!(TextUtils.isEmpty(key) || value == null)) {
                this.headers.put(key, value.toString());
            }
        }

        /**
         * Joins entries as key=value separated by ";" in the HashMap's iteration order, which is
         * not fixed. For example, referer=a and x=b give "referer=a;x=b" or "x=b;referer=a".
         */
        public String toHeaderString() {
            StringBuilder sb = new StringBuilder();
            Iterator it = this.headers.entrySet().iterator();
            while (true) {
                if (it.hasNext()) {

                    Map.Entry entry = (Map.Entry) it.next();
                    // putHeader already drops nulls, but a value whose toString is empty still
                    // reaches this check and is skipped.
                    if (!TextUtils.isEmpty((String) entry.getValue())) {
                        if (sb.length() > 0) {
                            sb.append(";");
                        }
                        sb.append(((String) entry.getKey()) + "=" + ((String) entry.getValue()));
                    }
                } else {
                    break;
                }
            }

            return sb.toString();
        }
    }
}
