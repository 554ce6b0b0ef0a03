/*
 * Records and uploads app activation stats for the package and installer named in the start
 * intent. activateApp samples the device by advertising id and stamps the InstallRecord's active
 * time. It then builds an AppActiveStatRecord from PackageInfo, the local app's hash and the
 * install ref, tracks an "activate" event and saves the record. uploadActiveRecords queues a
 * DataUploader operation that sends all stored records as one JSON array and deletes them only
 * after the server answers OK.
 */
package com.xiaomi.market.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.model.AppActiveStatRecord;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.DataUploader;
import com.xiaomi.market.model.DownloadInstallResult;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.floatminicard.MiniCardFloatWManager;
import com.xiaomi.market.util.ChannelUtils;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.NotificationDisplayer;
import com.xiaomi.market.util.PkgUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.track.TrackParams;

import advertising.AdvertisingIdProxy;

import stats.StatsReporter;

public class AppActiveStatService extends ForegroundIntentService {
    public AppActiveStatService() {
        super(AppActiveStatService.class.getSimpleName());
    }

    public static void removeRecord(String packageName) {
        AppActiveStatRecord.remove(packageName);
    }

    /**
     * 保存激活时的ref，用于统计激活
     */
    public static void saveActiveRef(String packageName, RefInfo refInfo) {
        // A null ref leaves any stored record untouched.
        if (refInfo == null) {
            return;
        }
        String ref = refInfo.getRef();
        // An empty ref is stored as "market_default", while the log line below still prints the
        // ref as given.
        if (TextUtils.isEmpty(ref)) {
            ref = "market_default";
        }
        AppActiveStatRecord record = AppActiveStatRecord.getInstance(packageName);
        // Only activeRefInfo is replaced, and the record's other fields stay as they were before
        // it is saved.
        record.activeRefInfo = new RefInfo(ref, refInfo.getRefPosition(), refInfo.getExtraParamsJSONString());
        Db.MAIN.saveSync(record);
        LogUtils.eDebug("AppActiveStatService", "app %s launched by market: %s", packageName, refInfo.getRef());
    }

    public static void reportInstallResult(String packageName) {
        InstallRecord installRecord = InstallRecord.get(packageName);
        // Nothing is reported for packages without an install record.
        if (installRecord == null) {
            return;
        }

        RefInfo refInfo = installRecord.getRefInfo();
        // The sender package comes from the install ref's extras and is sent with the app id,
        // result code 6 and the ref's feedback extras.
        String senderPackageName = refInfo.getExtraParam("senderPackageName");
        DownloadInstallResult.create(installRecord.getAppId(), packageName,
                senderPackageName, 6).setFeedbackParams(refInfo.getFeedbackExtras()).send();
    }

    static void trackActivate(AppActiveStatRecord record) {
        // Without an install ref, the ref fields and track params below come from
        // RefInfo.EMPTY_REF.
        RefInfo refInfo = record.installRefInfo != null ? record.installRefInfo : RefInfo.EMPTY_REF;
        TrackParams params = TrackParams.newInstance();
        params.put("instance_id", DeviceInfo.getClientInstanceId());
        params.put("install_session", refInfo.getExtraParam("install_session"));
        params.put("installer_package", record.installer);
        params.put("package_name", record.packageName);
        AppInfo appInfo = AppInfo.getByPackageName(record.packageName);
        params.put("app_id", appInfo != null ? appInfo.appId : null);
        params.put("version_code", record.versionCode);
        params.put("apk_hash", record.apkHash);
        if (record.activeRefInfo != null) {
            params.put("active_ref", record.activeRefInfo.getRef());
        }
        // For this installer, the package's current page category is read and then cleared, so it
        // goes into one activate event only.
        if ("com.android.vending".equals(record.installer)) {
            params.put("cur_page_category", StatsReporter.getCurrentPageCategory(record.packageName));
            StatsReporter.clearCurrentPageCategory(record.packageName);
        }
        // launch_ref and install_ref both carry the install ref.
        params.put("launch_ref", refInfo.getRef());
        params.put("install_ref", refInfo.getRef());

        // 添加安装ref中的track参数
        params.putAll(refInfo.getTrackParams());

        TrackUtils.track("activate", params);
    }

    public static void activateApp(String packageName, String installer) {
        String curAAId = AdvertisingIdProxy.getCachedAdId();
        ClientConfig clientConfig = ClientConfig.get();
        int appActiveStatPercent = clientConfig.appActiveStatPercent;
        // abs(hashCode) % 1000 gives a bucket from 0 to 999, and only buckets up to
        // appActiveStatPercent go on: e.g. with 100, buckets 0..100 pass, which is 101 of 1000
        // devices. With no cached ad id, a device is never sampled out.
        if (!TextUtils.isEmpty(curAAId)
                && Math.abs(curAAId.hashCode()) % 1000 > appActiveStatPercent) { //绝对值大于百分比的 pass
            return;
        }

        // Packages without an InstallRecord stop here. For the rest, the active time is saved
        // before the stat record is built.
        InstallRecord installRecord = updateActiveTime(packageName);
        if (installRecord == null) {
            return;
        }

        // fill active record
        fillActiveRecord(packageName, installer);
        // Runs even when fillActiveRecord found no PackageInfo, so records left by earlier failed
        // uploads are retried.
        uploadActiveRecords();
        LocalAppManager.getInstance().notifyIgnoreChanged(packageName);
    }

    private static void fillActiveRecord(String packageName, String installer) {
        // If the package info can't be read, no record is filled, tracked or saved.
        PackageInfo info = PkgUtils.getPackageInfoSafe(packageName, 0);
        if (info == null) {
            return;
        }

        int versionCode = info.versionCode;
        String versionName = info.versionName;
        String installerPackage = installer;
        // Equal first-install and last-update times mean a fresh install, and any difference marks
        // an update.
        boolean isUpdate = info.firstInstallTime != info.lastUpdateTime;
        // The channel is read from the installed APK at its source path.
        String channel = ChannelUtils.readChannel(new File(info.applicationInfo.sourceDir));

        AppActiveStatRecord record = AppActiveStatRecord.getInstance(packageName);
        record.versionCode = versionCode;
        record.versionName = versionName;
        record.installer = installerPackage;
        record.channel = channel;
        record.activeTime = System.currentTimeMillis();
        record.isUpdate = isUpdate;
        // A second lookup supplies the install times, and if it returns null both are stored as
        // -1.
        PackageInfo tempInfo = PkgUtils.getPackageInfoSafe(packageName, 0);
        record.firstInstallTime = tempInfo == null ? -1L : tempInfo.firstInstallTime;
        record.lastUpdateTime = tempInfo == null ? -1L : tempInfo.lastUpdateTime;

        LocalAppInfo localAppInfo = LocalAppManager.getInstance().findLocalApp(packageName, true);
        if (localAppInfo != null) {
            // The local app's source MD5 is recorded and later uploaded as oldApkHash.
            record.apkHash = localAppInfo.getSourceMD5();
        }
        InstallRecord installRecord = InstallRecord.get(packageName);
        if (installRecord != null) {
            record.installRefInfo = installRecord.getRefInfo();
            // The session goes into the install ref's extras, so the activate event sends it as
            // install_session and the upload adds it as an extra field.
            if (!TextUtils.isEmpty(installRecord.getInstallSession())) {
                record.installRefInfo.addExtraParam("install_session", installRecord.getInstallSession());
            }
        }

        // The event is tracked before the record is saved.
        trackActivate(record);
        Db.MAIN.saveSync(record);
    }

    private static InstallRecord updateActiveTime(String packageName) {
        long now = System.currentTimeMillis();
        InstallRecord installRecord = InstallRecord.get(packageName);
        if (installRecord == null) {
            return null;
        }
        // Stamps the current time as the active time and persists it with update() before
        // returning the record.
        installRecord.setActiveTime(now).update();
        return installRecord;
    }

    public static void uploadActiveRecords() {
        DataUploader.INSTANCE.enqueOperation(new DataUploader.UploadOperation() {
            @Override
            public void doOperation() {
                // All stored records are read, including those left by earlier failed uploads.
                List<AppActiveStatRecord> records = Db.MAIN.queryAll(AppActiveStatRecord.class);
                if (!CollectionUtils.isCollectionEmpty(records)) {
                    JSONArray jsonArray = new JSONArray();
                    try {
                        for (AppActiveStatRecord record : records) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("packageName", record.packageName);
                            jsonObject.put("versionCode", record.versionCode);
                            jsonObject.put("versionName", record.versionName);
                            jsonObject.put("installerPackage", record.installer);
                            jsonObject.put("appChannel", record.channel);
                            jsonObject.put("activeTime", record.activeTime);
                            if (record.activeRefInfo != null) {
                                jsonObject.put("activeRef", record.activeRefInfo.getRef());
                                jsonObject.put("activeRefPosition", record.activeRefInfo.getRefPosition());
                                jsonObject.put("activeExtraInfo", record.activeRefInfo.getExtraParamsJSONString());
                            }
                            jsonObject.put("update", record.isUpdate);
                            jsonObject.put("oldApkHash", record.apkHash);
                            jsonObject.put("timeStamp", System.currentTimeMillis());
                            jsonObject.put("installTime", record.firstInstallTime);
                            jsonObject.put("lastUpdateTime", record.lastUpdateTime);

                            RefInfo refInfo = record.installRefInfo != null ? record.installRefInfo : RefInfo.EMPTY_REF;
                            jsonObject.put("ref", refInfo.getRef());
                            jsonObject.put("refPosition", refInfo.getRefPosition());
                            Map<String, String> extraParams = refInfo.getExtraParams();
                            for (String key : extraParams.keySet()) {
                                // Extras never overwrite a fixed field: e.g. an extra named ref is
                                // dropped because ref was already set above.
                                if (jsonObject.has(key)) {
                                    continue;
                                }
                                jsonObject.put(key, extraParams.get(key));
                            }

                            // installerPackage为空时不统计这个激活
                            if (TextUtils.isEmpty(jsonObject.optString("installerPackage"))) {
                                // Skipped records are not sent, but they stay in records and are
                                // deleted with the rest after a successful upload.
                                continue;
                            }

                            jsonArray.put(jsonObject);
                        }
                    } catch (Exception ignore) {
                    }

                    // A JSON error ends the loop early, and objects built before it are still
                    // sent. Records are kept when nothing qualifies or the upload fails.
                    if (jsonArray.length() > 0 && uploadLog(jsonArray.toString())) {
                        Db.MAIN.deleteAll(records);
                    }
                }
            }
        });
    }

    private static boolean uploadLog(String log) {
        // The URL comes from client config, and the connection validates the certificate and is
        // built with RSA.
        final String logUrl = ClientConfig.get().appActiveStatUploadUrl;
        Connection connection =
                ConnectionBuilder.createConnection(logUrl).setValidateCert(true).buildRsa();
        connection.getParams().putParam("log", log);
        // Success means requestJson returned OK; any other result keeps the records for the next
        // upload.
        return connection.requestJson() == Connection.NetworkError.OK;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String packageName = intent.getStringExtra("package");
            String installer = intent.getStringExtra("installer");
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // A missing installer is recorded as "adb".
            if (TextUtils.isEmpty(installer)) {
                installer = "adb";
            }
            activateApp(packageName, installer);
            // After activation, the package's notification is cancelled, a matching mini card is
            // dismissed and the install result is reported.
            NotificationDisplayer.Companion.cancelNotification(packageName);
            MiniCardFloatWManager.getInstance().dismissIfPackageMatches(packageName, true);
            reportInstallResult(packageName);
        }
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        // After the base handling, the service stops itself.
        super.onTimeout(startId, fgsType);
        LogUtils.d("AppActiveStatService", "dataSync foreground service timeout reached");
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only by intent, so binding returns no binder.
        return null;
    }
}
