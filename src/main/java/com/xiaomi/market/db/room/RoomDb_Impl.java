/*
 * Implements RoomDb on Room for three tables: SubscribeAppInfo, refer_info and
 * minicard_event_report. createOpenHelper hands Room a delegate that creates, drops and checks
 * these tables, and that passes lifecycle events to registered callbacks.
 * createInvalidationTracker tells Room which tables to watch for changes. The DAO getters build
 * one DAO per database on first use, and clearAllTables wipes all three tables in one transaction
 * before compacting the file.
 */
package com.xiaomi.market.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomDb_Impl extends RoomDb {
    /**
     * Set lazily by the getters below. The fields are volatile so the unlocked first read in each
     * getter sees a fully built DAO.
     */
    private volatile MiniCardEventDao miniCardEventDao;
    private volatile ReferInfoDao referInfoDao;

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Fails on the main thread unless the configuration allows main-thread queries, since the
        // deletes below block on disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All three DELETEs commit together. If one throws, setTransactionSuccessful is
            // skipped and endTransaction rolls them all back.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `SubscribeAppInfo`");
            writableDatabase.execSQL("DELETE FROM `refer_info`");
            writableDatabase.execSQL("DELETE FROM `minicard_event_report`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally whether or not the deletes succeeded. The full WAL checkpoint moves
            // the changes into the main database file, and the returned cursor is closed at once
            // because only the side effect matters.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the vacuum is skipped when this call
            // is nested in an outer transaction.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views are registered, so the tracker watches only the three
        // named tables. These names must match the CREATE statements below for change
        // notifications to reach observers.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "SubscribeAppInfo", "refer_info", "minicard_event_report");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The number given to Delegate is the schema version that Room compares with the database
        // file on open, to decide whether migrations must run.
        final RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(5) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each table has an AUTOINCREMENT integer primary key and a NOT NULL createTime
                // column.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `SubscribeAppInfo` (`userId` TEXT NOT NULL, `packageName` TEXT NOT NULL, `onLineTime` INTEGER, `subscribeId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT, `onLineRemind` INTEGER, `createTime` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `refer_info` (`packageName` TEXT NOT NULL, `referId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `install_referrer` TEXT, `referrer_click_timestamp_seconds` INTEGER, `install_begin_timestamp_seconds` INTEGER, `referrer_click_timestamp_server_seconds` INTEGER, `install_begin_timestamp_server_seconds` INTEGER, `install_version` TEXT, `createTime` INTEGER NOT NULL)");
                // The unique index allows at most one refer_info row per packageName; inserting a
                // second row with the same name conflicts with it.
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_refer_info_packageName` ON `refer_info` (`packageName`)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `minicard_event_report` (`packageName` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `ref` TEXT NOT NULL, `reportUrl` TEXT NOT NULL, `monitorTypesStr` TEXT NOT NULL, `errorTypesStr` TEXT NOT NULL, `eventTimesStr` TEXT NOT NULL, `lastReportedIndex` INTEGER NOT NULL, `retryNum` INTEGER NOT NULL, `status` INTEGER NOT NULL, `reportId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createTime` INTEGER NOT NULL)");
                // minicard_event_report gets the same one-row-per-packageName limit.
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_minicard_event_report_packageName` ON `minicard_event_report` (`packageName`)");
                // room_master_table stores the identity hash. On open, RoomOpenHelper compares it
                // with the first hash passed to its constructor below, which is the same string,
                // to detect a schema that differs from this code.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7cb551b38fa5bcec2ca0901c2c1c3443')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Dropping the tables loses every row, so registered callbacks are told through
                // onDestructiveMigration.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `SubscribeAppInfo`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `refer_info`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `minicard_event_report`");
                List list = RoomDb_Impl.this.mCallbacks;
                if (list != null) {
                    for (int i = 0; i < RoomDb_Impl.this.mCallbacks.size(); i++) {
                        ((RoomDatabase.Callback) RoomDb_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                List list = RoomDb_Impl.this.mCallbacks;
                if (list != null) {
                    for (int i = 0; i < RoomDb_Impl.this.mCallbacks.size(); i++) {
                        ((RoomDatabase.Callback) RoomDb_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is set before the invalidation tracker is initialised and before the
                // callbacks run, so both can use the open database.
                RoomDb_Impl.this.mDatabase = supportSQLiteDatabase;
                RoomDb_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = RoomDb_Impl.this.mCallbacks;
                if (list != null) {
                    for (int i = 0; i < RoomDb_Impl.this.mCallbacks.size(); i++) {
                        ((RoomDatabase.Callback) RoomDb_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Room drops its FTS sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            // Nothing runs after migration.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Builds the expected shape of each table, reads the real one with TableInfo.read,
                // and returns a failure showing both shapes at the first mismatch. In
                // TableInfo.Column, the third argument is NOT NULL and the fourth is the
                // primary-key position: 1 for the id column, 0 for the rest.
                HashMap hashMap = new HashMap(7);
                hashMap.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
                hashMap.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
                hashMap.put("onLineTime", new TableInfo.Column("onLineTime", "INTEGER", false, 0, null, 1));
                hashMap.put("subscribeId", new TableInfo.Column("subscribeId", "INTEGER", true, 1, null, 1));
                hashMap.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, 1));
                hashMap.put("onLineRemind", new TableInfo.Column("onLineRemind", "INTEGER", false, 0, null, 1));
                hashMap.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("SubscribeAppInfo", hashMap, hashSet, hashSet2);
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "SubscribeAppInfo");
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "SubscribeAppInfo(com.xiaomi.market.db.room.SubscribeAppInfo).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                HashMap hashMap2 = new HashMap(9);
                hashMap2.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
                hashMap2.put("referId", new TableInfo.Column("referId", "INTEGER", true, 1, null, 1));
                hashMap2.put("install_referrer", new TableInfo.Column("install_referrer", "TEXT", false, 0, null, 1));
                hashMap2.put("referrer_click_timestamp_seconds", new TableInfo.Column("referrer_click_timestamp_seconds", "INTEGER", false, 0, null, 1));
                hashMap2.put("install_begin_timestamp_seconds", new TableInfo.Column("install_begin_timestamp_seconds", "INTEGER", false, 0, null, 1));
                hashMap2.put("referrer_click_timestamp_server_seconds", new TableInfo.Column("referrer_click_timestamp_server_seconds", "INTEGER", false, 0, null, 1));
                hashMap2.put("install_begin_timestamp_server_seconds", new TableInfo.Column("install_begin_timestamp_server_seconds", "INTEGER", false, 0, null, 1));
                hashMap2.put("install_version", new TableInfo.Column("install_version", "TEXT", false, 0, null, 1));
                hashMap2.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(1);
                // Indexes are compared too; the unique packageName index is described with
                // ascending order.
                hashSet4.add(new TableInfo.Index("index_refer_info_packageName", true, Arrays.asList("packageName"), Arrays.asList("ASC")));
                TableInfo tableInfo2 = new TableInfo("refer_info", hashMap2, hashSet3, hashSet4);
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "refer_info");
                if (!tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, "refer_info(com.xiaomi.market.db.room.ReferInfo).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                }
                HashMap hashMap3 = new HashMap(12);
                hashMap3.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
                hashMap3.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0, null, 1));
                hashMap3.put("ref", new TableInfo.Column("ref", "TEXT", true, 0, null, 1));
                hashMap3.put("reportUrl", new TableInfo.Column("reportUrl", "TEXT", true, 0, null, 1));
                hashMap3.put("monitorTypesStr", new TableInfo.Column("monitorTypesStr", "TEXT", true, 0, null, 1));
                hashMap3.put("errorTypesStr", new TableInfo.Column("errorTypesStr", "TEXT", true, 0, null, 1));
                hashMap3.put("eventTimesStr", new TableInfo.Column("eventTimesStr", "TEXT", true, 0, null, 1));
                hashMap3.put("lastReportedIndex", new TableInfo.Column("lastReportedIndex", "INTEGER", true, 0, null, 1));
                hashMap3.put("retryNum", new TableInfo.Column("retryNum", "INTEGER", true, 0, null, 1));
                hashMap3.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                hashMap3.put("reportId", new TableInfo.Column("reportId", "INTEGER", true, 1, null, 1));
                hashMap3.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                HashSet hashSet5 = new HashSet(0);
                HashSet hashSet6 = new HashSet(1);
                hashSet6.add(new TableInfo.Index("index_minicard_event_report_packageName", true, Arrays.asList("packageName"), Arrays.asList("ASC")));
                TableInfo tableInfo3 = new TableInfo("minicard_event_report", hashMap3, hashSet5, hashSet6);
                TableInfo read3 = TableInfo.read(supportSQLiteDatabase, "minicard_event_report");
                // The check is inverted for the last table, because a match here means all three
                // tables passed.
                if (tableInfo3.equals(read3)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "minicard_event_report(com.xiaomi.market.db.room.MiniCardEventReport).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
            }
        }, "7cb551b38fa5bcec2ca0901c2c1c3443", "500584ff170b7af212ec1ff599736419");
        // The configuration's factory builds the SQLite helper with the configured file name and
        // with roomOpenHelper as its callback. This is how the delegate above is invoked on
        // create, upgrade and open.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name).callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each listed DAO maps to an empty list, so Room checks no type converters for them.
        HashMap hashMap = new HashMap();
        hashMap.put(ReportDao.class, Collections.emptyList());
        hashMap.put(ReferInfoDao.class, Collections.emptyList());
        hashMap.put(MiniCardEventDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations are declared.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Likewise, no auto-migration specs are required.
        return new HashSet();
    }

    /**
     * Double-checked lazy creation. The unlocked volatile read covers the common case, and the
     * check inside synchronized(this) keeps one MiniCardEventReportDaoImpl per database even when
     * threads race.
     */
    @Override // com.xiaomi.market.db.room.RoomDb
    public MiniCardEventDao miniCardEventReportDao() {
        MiniCardEventDao miniCardEventDao;
        if (this.miniCardEventDao != null) {
            return this.miniCardEventDao;
        }
        synchronized (this) {
            if (this.miniCardEventDao == null) {
                this.miniCardEventDao = new MiniCardEventReportDaoImpl(this);
            }
            miniCardEventDao = this.miniCardEventDao;
        }
        return miniCardEventDao;
    }

    /**
     * Same pattern as miniCardEventReportDao, sharing the database's monitor, for
     * ReferInfoDaoImpl.
     */
    @Override // com.xiaomi.market.db.room.RoomDb
    public ReferInfoDao referInfoDao() {
        ReferInfoDao referInfoDao;
        if (this.referInfoDao != null) {
            return this.referInfoDao;
        }
        synchronized (this) {
            if (this.referInfoDao == null) {
                this.referInfoDao = new ReferInfoDaoImpl(this);
            }
            referInfoDao = this.referInfoDao;
        }
        return referInfoDao;
    }
}
