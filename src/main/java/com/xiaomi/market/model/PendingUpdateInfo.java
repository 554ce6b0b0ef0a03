/*
 * Stores one pending update per package in the pending_update table, pairing the installed version
 * and update time with the server's version, update time, diff size and expansion size.
 * createFromAppInfo builds a row from an AppInfo and saves it through Db.MAIN only when the
 * package is installed locally. The getters read the fields back, and dump prints them on one
 * line.
 */
package com.xiaomi.market.model;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.util.StringUtils;

import java.io.PrintWriter;

import orm.DbAssign;
import orm.DbColumn;
import orm.DbTable;

@SuppressWarnings("unused")
@DbTable("pending_update")
public class PendingUpdateInfo extends DatabaseModel {
    /**
     * Set by this class rather than by the database, per AssignType.BY_MYSELF. createFromAppInfo
     * checks this field before saving.
     */
    @DbColumn("package_name")
    @DbAssign(AssignType.BY_MYSELF)
    private String packageName;
    @DbColumn("app_id")
    private String appId;
    @DbColumn("local_version")
    private int localVersion;
    @DbColumn("local_update_time")
    private long localUpdateTime;
    @DbColumn("server_version")
    private int serverVersion;
    @DbColumn("server_update_time")
    private long serverUpdateTime;
    /**
     * Set to the wall-clock time at which the instance was built from an AppInfo.
     */
    @DbColumn("check_update_time")
    private long checkUpdateTime;
    @DbColumn("diff_size")
    private long diffSize;
    @DbColumn("expansion_size")
    private long expansionSize;

    /**
     * Saves the row right away when the package is installed locally; otherwise nothing is stored.
     */
    public static PendingUpdateInfo createFromAppInfo(AppInfo appInfo) {
        PendingUpdateInfo pendingUpdateInfo = new PendingUpdateInfo(appInfo);
        if (pendingUpdateInfo.packageName != null) {
            Db.MAIN.save(pendingUpdateInfo);
        }
        // The instance is returned even when it was not saved; in that case packageName is null,
        // so callers can check getPackageName.
        return pendingUpdateInfo;
    }

    public void dump(PrintWriter printer) {
        // Times go through StringUtils.formatDefaultDateTime. All fields print on a single line,
        // including the defaults of an unsaved instance.
        printer.println("packageName=" + packageName +
                " appId=" + appId +
                " localVersion=" + localVersion +
                " localUpdateTime=" + StringUtils.formatDefaultDateTime(localUpdateTime) +
                " serverVersion=" + serverVersion +
                " serverUpdateTime=" + StringUtils.formatDefaultDateTime(serverUpdateTime) +
                " checkUpdateTime=" + StringUtils.formatDefaultDateTime(checkUpdateTime) +
                " diffSize=" + diffSize +
                " expansionSize=" + expansionSize);
    }

    public String getAppId() {
        return appId;
    }

    public long getLocalUpdateTime() {
        return localUpdateTime;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getServerUpdateTime() {
        return serverUpdateTime;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    /**
     * If the package isn't installed locally, every field keeps its default, packageName included.
     * createFromAppInfo does not save that instance.
     */
    private PendingUpdateInfo(AppInfo appInfo) {
        LocalAppInfo localAppInfo = LocalAppManager.getInstance().findLocalApp(appInfo.packageName, true);
        if (localAppInfo == null) {
            return;
        }
        this.packageName = appInfo.packageName;
        this.appId = appInfo.appId;
        this.localVersion = localAppInfo.versionCode;
        this.localUpdateTime = localAppInfo.lastUpdateTime;
        this.serverVersion = appInfo.versionCode;
        this.serverUpdateTime = appInfo.updateTime;
        this.checkUpdateTime = System.currentTimeMillis();
        this.diffSize = appInfo.diffSize;
        this.expansionSize = appInfo.expansionSize;
    }

    /**
     * Takes no AppInfo; every field keeps its default.
     */
    private PendingUpdateInfo() {
    }
}
