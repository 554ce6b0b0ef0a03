/*
 * Keeps the most recent update failure for each appId, both in memory and in the
 * update_fail_history table. update captures the installed and server version codes and update
 * times at the moment of failure and writes the record to both places. get loads every saved row
 * into the cache once, on first use, and then reads only from the cache.
 */
package com.xiaomi.market.model;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.util.CollectionUtils;

import java.util.List;
import java.util.Map;

import orm.DbAssign;
import orm.DbColumn;
import orm.DbTable;

// 更新失败记录
@DbTable("update_fail_history")
public class UpdateFailRecord extends DatabaseModel {
    private static final String TAG = "UpdateFailInfo";
    @DbColumn("app_id")
    @DbAssign(AssignType.BY_MYSELF)
    public String appId; // 服务端传来的appId应该是唯一的。

    @DbColumn("package_name")
    public String packageName; // 失败时的包名。

    @DbColumn("local_version")
    public int localVersion; // 失败时的本地版本。

    @DbColumn("local_update_time")
    public long localUpdateTime; // 失败时的本地更新时间。

    @DbColumn("server_version")
    public int serverVersion; // 失败时的服务端版本。

    @DbColumn("server_update_time")
    public long serverUpdateTime; // 失败时的服务端更新时间。

    @DbColumn("error")
    public int errorCode; // 错误码

    @DbColumn("fail_time")
    public long failTime;

    /**
     * Set after the one-time load; volatile so the unlocked check in checkOrLoadFromDB sees the
     * change.
     */
    private static volatile boolean sLoadFromDB = false;
    private static final Map<String, UpdateFailRecord> sCache = CollectionUtils.newConcurrentHashMap();

    private static void checkOrLoadFromDB() {
        if (sLoadFromDB) {
            return;
        }
        synchronized (UpdateFailRecord.class) {
            if (!sLoadFromDB) {
                List<UpdateFailRecord> list = Db.MAIN.queryAll(UpdateFailRecord.class);
                for (UpdateFailRecord info : list) {
                    // putIfAbsent keeps records that update stored before the first load, so an
                    // older saved row never replaces a newer failure.
                    sCache.putIfAbsent(info.appId, info);
                }
                sLoadFromDB = true;
            }
        }
    }

    /**
     * Records nothing when the app is unknown to AppInfo or not installed. Otherwise a later
     * failure for the same appId replaces the earlier one in the cache and is saved. This method
     * does not trigger the lazy load.
     */
    public static void update(String appId, int errorCode) {
        AppInfo appInfo = AppInfo.get(appId);
        if (appInfo == null) {
            return;
        }
        LocalAppInfo localAppInfo = LocalAppManager.getInstance().findLocalApp(appInfo.packageName, true);
        if (localAppInfo == null) {
            return;
        }
        UpdateFailRecord info = new UpdateFailRecord();
        info.appId = appId;
        info.packageName = appInfo.packageName;
        info.localVersion = localAppInfo.versionCode;
        info.localUpdateTime = localAppInfo.lastUpdateTime;
        info.serverVersion = appInfo.versionCode;
        info.serverUpdateTime = appInfo.updateTime;
        info.errorCode = errorCode;
        info.failTime = System.currentTimeMillis();
        sCache.put(appId, info);
        info.save();
    }

    public static UpdateFailRecord get(String appId) {
        checkOrLoadFromDB();
        return sCache.get(appId);
    }
}
