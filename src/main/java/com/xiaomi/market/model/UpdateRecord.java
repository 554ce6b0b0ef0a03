/*
 * Describes one row of the update_history table for a single app update, with a query that returns
 * all rows ordered by update time.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.db.Db;

import java.util.List;

import orm.DbColumn;
import orm.DbTable;

@DbTable("update_history")
public class UpdateRecord extends AutoIncrementDatabaseModel {
    private static final String KEY_UPDATE_TIME = "update_time";
    public boolean isExpand = false;

    @DbColumn("app_id")
    public String appId;

    @DbColumn("package_name")
    public String packageName;

    @DbColumn("developer_id")
    public String developerId;

    @DbColumn
    public String developer;

    @DbColumn
    public String icon;

    @DbColumn
    public long size;

    @DbColumn("version_name")
    public String versionName;

    @DbColumn("version_code")
    public int versionCode;

    @DbColumn("display_name")
    public String displayName;

    @DbColumn("change_log")
    public String changeLog;

    @DbColumn("update_time")
    public long updateTime;

    @DbColumn("need_report")
    public boolean needReport;

    @DbColumn("is_auto_update")
    public boolean isAutoUpdate;

    /**
     * Sorts on the update_time column, with true passed as the ordering flag to queryAllOrderBy.
     */
    public static List<UpdateRecord> getAll() {
        return Db.MAIN.queryAllOrderBy(UpdateRecord.class, KEY_UPDATE_TIME, true);
    }
}
