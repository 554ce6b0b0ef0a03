/*
 * Persists one row per installed package in the install_history table and keeps two in-memory
 * views of those rows: a concurrent map keyed by package name and an unmodifiable list. Records
 * added through cache go to the front of the list. Both views are loaded from the database the
 * first time a static accessor or cache runs. After that they change by copy-on-write: each change
 * builds a new list and swaps the reference under the class lock, so readers keep the snapshot
 * they already hold. cache replaces any earlier record for the same package, and remove drops both
 * the cached entry and its row.
 */
package com.xiaomi.market.model;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import orm.DbAssign;
import orm.DbColumn;
import orm.DbTable;

@DbTable("install_history")
public class InstallRecord extends DatabaseModel {
    /**
     * Column name used as the sort key by getUnActiveAppsByInstallTime; it is the column of
     * mFirstInstallTime.
     */
    private static final String INSTALL_TIME = "install_time";
    /**
     * Holds at most one record per package name, since each put replaces the earlier entry.
     */
    private static Map<String, InstallRecord> sCache = CollectionUtils.newConcurrentHashMap();
    @DbColumn("active_time")
    private volatile long mActiveTime;
    @DbColumn("app_id")
    private String mAppId;
    @DbColumn("display_name")
    private String mDisplayName;
    @DbColumn("install_session")
    private String installSession;
    @DbColumn("install_time")
    private volatile long mFirstInstallTime;
    @DbColumn("owner")
    private String mOwner;
    @DbAssign(AssignType.BY_MYSELF)
    @DbColumn("package_name")
    private String mPackageName;
    @DbColumn("refInfo")
    private RefInfo mRefInfo;
    @DbColumn("version_code")
    private int mVersionCode;
    @DbColumn("version_name")
    private String mVersionName;

    private static final String TAG = "InstallRecord";

    /**
     * Replaced as a whole rather than edited, so a list already returned by getSortedInstallList
     * does not change under later updates.
     */
    private static List<InstallRecord> sSortedInstallRecordList;

    /**
     * Set once after the first load and never reset, so every later load request is skipped,
     * whatever order it asks for.
     */
    private static volatile boolean sLoadFromDB;


    private InstallRecord() {
    }

    /**
     * Uses the class monitor, the same one as the static synchronized removeFromSortedList, so two
     * copy-and-swap steps cannot interleave and lose an update.
     */
    private void addToSortedList() {
        synchronized (InstallRecord.class) {
            List<InstallRecord> list = new ArrayList<InstallRecord>(sSortedInstallRecordList);
            list.add(0, this);
            sSortedInstallRecordList = Collections.unmodifiableList(list);
        }
    }

    /**
     * The volatile flag lets callers skip the lock once loading is done; the second check under
     * the lock keeps two first callers from querying twice.
     */
    private static void checkOrLoadFromDB() {
        // Only at start, double check locking
        if (sLoadFromDB) {
            return;
        }
        synchronized (InstallRecord.class) {
            if (!sLoadFromDB) {
                List<InstallRecord> list = Db.MAIN.queryAll(InstallRecord.class);
                sSortedInstallRecordList = Collections.unmodifiableList(list);
                for (InstallRecord r : list) {
                    sCache.put(r.getPackageName(), r);
                }
                sLoadFromDB = true;
            }
        }
    }

    /**
     * 从数据库加载缓存数据
     * 次数量的顺序依赖于，调用该方法查询的回传结果
     */
    private static void checkOrLoadOrderFromDB(String orderBy, boolean isDesc) {
        // Only at start, double check locking
        if (sLoadFromDB) {
            return;
        }
        synchronized (InstallRecord.class) {
            if (!sLoadFromDB) {
                // Takes effect only as the first load; if another accessor loaded first, the list
                // keeps the unordered query's order and this ordering is ignored.
                List<InstallRecord> list = Db.MAIN.queryAllOrderBy(InstallRecord.class, orderBy, isDesc);
                sSortedInstallRecordList = Collections.unmodifiableList(list);
                for (InstallRecord r : list) {
                    sCache.put(r.getPackageName(), r);
                }
                sLoadFromDB = true;
            }
        }
    }

    public static InstallRecord get(String pkg) {
        checkOrLoadFromDB();
        return sCache.get(pkg);
    }

    /**
     * Returns the shared unmodifiable snapshot, so callers cannot edit it.
     */
    public static List<InstallRecord> getSortedInstallList() {
        checkOrLoadFromDB();
        return sSortedInstallRecordList;
    }

    /**
     * Builds a detached record that is neither cached nor saved until cache or update is called.
     */
    public static InstallRecord getTemp(String pkg) {
        return new InstallRecord().setPackageName(pkg);
    }

    /**
     * Keeps the records whose active time is 0, the same test isActive uses, and returns them in a
     * fresh mutable list.
     */
    public static List<InstallRecord> getUnActiveApps() {
        checkOrLoadFromDB();
        List<InstallRecord> recordList = CollectionUtils.newArrayListOf();
        for (InstallRecord record : sSortedInstallRecordList) {
            if (record.mActiveTime != 0) {
                continue;
            }
            recordList.add(record);
        }
        return recordList;
    }
    public static List<InstallRecord> getUnActiveAppsByInstallTime() {
        // Asks for install_time descending, so when this is the first load the result runs from
        // the latest install to the earliest.
        checkOrLoadOrderFromDB(INSTALL_TIME, true);
        List<InstallRecord> recordList = CollectionUtils.newArrayListOf();
        for (InstallRecord record : sSortedInstallRecordList) {
            if (record.mActiveTime != 0) {
                continue;
            }
            recordList.add(record);
        }
        return recordList;
    }

    /**
     * A package missing from the cache is left alone, including any database row for it.
     */
    public static void remove(String pkg) {
        checkOrLoadFromDB();
        InstallRecord r = sCache.remove(pkg);
        if (r != null) {
            removeFromSortedList(r);
            r.delete();
        }
    }

    private static synchronized void removeFromSortedList(InstallRecord recentApp) {
        List<InstallRecord> list = new ArrayList<InstallRecord>(sSortedInstallRecordList);
        list.remove(recentApp);
        sSortedInstallRecordList = Collections.unmodifiableList(list);
    }

    /**
     * Replaces rather than merges: the earlier record for the package leaves both views and its
     * row is deleted, then this record is cached, put first in the list and saved, so the delete
     * runs before the save.
     */
    public void cache() {
        checkOrLoadFromDB();
        InstallRecord r = sCache.remove(mPackageName);
        if (r != null) {
            removeFromSortedList(r);
            r.delete();
        }
        sCache.put(mPackageName, this);
        addToSortedList();
        update();
    }

    @Override
    public InstallRecord clone() {
        InstallRecord cloned = null;
        try {
            // If cloning is refused, the stack trace is printed and null is returned.
            cloned = (InstallRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloned;
    }

    public long getActiveTime() {
        return mActiveTime;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getInstallSession() {
        return installSession;
    }

    public long getInstallTime() {
        return mFirstInstallTime;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public RefInfo getRefInfo() {
        return mRefInfo;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    /**
     * Zero means inactive; any other value, even a negative one, counts as active.
     */
    public boolean isActive() {
        return mActiveTime != 0;
    }

    public InstallRecord setActiveTime(long activeTime) {
        mActiveTime = activeTime;
        return this;
    }

    public InstallRecord setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public InstallRecord setDisplayName(String displayName) {
        mDisplayName = displayName;
        return this;
    }

    public InstallRecord setInstallSession(String refInfo) {
        installSession = refInfo;
        return this;
    }

    public InstallRecord setInstallTime(long installTime) {
        mFirstInstallTime = installTime;
        return this;
    }


    public InstallRecord setOwner(String owner) {
        mOwner = owner;
        return this;
    }

    public InstallRecord setPackageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    public InstallRecord setRefInfo(RefInfo refInfo) {
        mRefInfo = refInfo;
        return this;
    }

    public InstallRecord setVersionCode(int versionCode) {
        mVersionCode = versionCode;
        return this;
    }

    public InstallRecord setVersionName(String versionName) {
        mVersionName = versionName;
        return this;
    }

    /**
     * Writes only to the database and leaves the in-memory views alone, so a record that was never
     * cached does not appear in them.
     */
    public void update() {
        Db.MAIN.save(this);
    }
}
