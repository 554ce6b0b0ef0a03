/*
 * Persists one row per package in the app_active_stat table, keyed by package name. Each row
 * records install and activation details together with their ref info. getInstance loads the
 * stored row or builds a fresh unsaved one, and remove deletes by the same key.
 */
package com.xiaomi.market.model;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.market.db.Db;

import orm.DbColumn;
import orm.DbAssign;
import orm.DbTable;

@DbTable("app_active_stat")
public class AppActiveStatRecord extends DatabaseModel {

    /**
     * Primary key, set by the code rather than generated by the database.
     */
    @DbColumn
    @DbAssign(AssignType.BY_MYSELF)
    public String packageName;

    @DbColumn
    public String apkHash;

    @DbColumn
    public String versionName;

    @DbColumn
    public int versionCode;

    @DbColumn
    public String channel;

    @DbColumn
    public long firstInstallTime;

    @DbColumn
    public long lastUpdateTime;

    @DbColumn
    public boolean isUpdate;

    @DbColumn
    public String installer;

    @DbColumn("install_ref")
    public RefInfo installRefInfo;

    @DbColumn
    public long activeTime;

    @DbColumn("active_ref")
    public RefInfo activeRefInfo;

    public static AppActiveStatRecord getInstance(String packageName) {
        AppActiveStatRecord result = (AppActiveStatRecord) Db.MAIN.queryByPrimaryKey(
                AppActiveStatRecord.class, packageName);
        // When no row is stored, a new record holding only the package name is returned; it is not
        // saved here.
        if (result == null) {
            return new AppActiveStatRecord(packageName);
        }
        return result;
    }

    public static void remove(String packageName) {
        Db.MAIN.deleteByKey(AppActiveStatRecord.class, packageName);
    }

    private AppActiveStatRecord(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Private, so outside code gets instances only through getInstance.
     */
    private AppActiveStatRecord() {

    }
}
