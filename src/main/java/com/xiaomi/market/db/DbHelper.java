/*
 * Owns the ORM sessions for the two databases and funnels all writes through a queue. Each enum
 * constant's constructor builds a DbTaskRunner and then opens its database through a DbOpener.
 * Only the main database gets open and upgrade callbacks, which schedule migration from a legacy
 * file and the column additions for schema version 2. Write methods wrap one ORM call in a
 * WriteTask, queue it and return its future. The runner drains the queue on its executor in one
 * transaction. mIsDbLockDown is shared: once a failed open, query or write sets it, later writes
 * complete with false.
 */
package com.xiaomi.market.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.xiaomi.mipicks.platform.orm.db.utils.DataUtil;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfoOld;
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo;
import com.xiaomi.market.model.AppActiveStatRecord;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppUsageStat;
import com.xiaomi.market.model.DownloadInstallResultItem;
import com.xiaomi.market.model.IgnoreUpdateInfo;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.LocalAppPersistentInfo;
import com.xiaomi.market.model.PendingUpdateInfo;
import com.xiaomi.market.model.UpdateFailRecord;
import com.xiaomi.market.model.UpdateRecord;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.IOUtils;
import com.xiaomi.market.util.ThreadPools;
import com.xiaomi.market.util.ThreadUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import ormconfig.DbHelper2;
import ormconfig.EntityTables;

import orm.DbTable;

import app.track.TrackParams;

import ormsqlite.SQLiteHelper;

import app.compat2.FutureTaskCompat;

import app.AppGlobals;

import ormsession.DbSessionBase;

import schedule.DbSchedule;

import app.bundle.DownloadInstallInfoFactory;

public enum DbHelper {
    MAIN("market_main.db", 2, true),
    TRAFFIC("traffic.db", 1, false);

    private static final String TAG = "DbHelper";

    private DbTaskRunner mRunner;
    /**
     * Null when opening failed. In that case getDatabase returns null, queries return null and
     * queued writes complete with false.
     */
    private DbSessionBase mLiteOrm;
    /**
     * Volatile because failed queries set it on the caller's thread and failed writes set it on
     * the executor's thread, while both paths read it. Nothing after the constructor resets it.
     */
    private volatile boolean mIsDbLockDown;

    /**
     * Reads skip the write queue and run directly on the caller's thread through executeQuery.
     */
    abstract static class QueryTask {
        protected abstract Object execute();
    }

    /**
     * Each task carries its own future. The runner completes that future with true or false once
     * the batch, or the task's retry, has settled; execute itself reports nothing.
     */
    abstract static class WriteTask {
        FutureTaskCompat future;

        WriteTask() {
            future = new FutureTaskCompat();
        }

        protected abstract void execute();

        protected void setResult(boolean result) {
            future.set(result);
        }
    }

    private class DbTaskRunner {
        private ThreadPoolExecutor executor;
        private final List pendingTasks = new ArrayList();
        private volatile boolean scheduled = false;

        /**
         * Clears scheduled before taking the snapshot, so a task enqueued while this batch runs
         * starts a fresh run instead of waiting with nothing scheduled to drain it.
         */
        private void runPendingTasks() {
            scheduled = false;
            List currentTasks;
            synchronized (pendingTasks) {
                // Copies and clears the queue under the lock, so enqueue can keep adding while the
                // batch runs outside it.
                currentTasks = new ArrayList(pendingTasks);
                pendingTasks.clear();
            }
            if (!currentTasks.isEmpty()) {
                Exception exception = null;
                // Every future in the batch is completed with false here, so waiters are never
                // left blocked.
                if (mLiteOrm == null || mIsDbLockDown) {
                    LogUtils.errorMessage(TAG, "DB already locked down, abandon operation");
                    for (WriteTask task : (List<WriteTask>) currentTasks) {
                        task.setResult(false);
                    }
                    return;
                } else {
                    try {
                        // All tasks share one transaction, so any failure rolls back the whole
                        // batch: endTransaction without setTransactionSuccessful discards the
                        // writes.
                        mLiteOrm.getWritableDatabase().beginTransactionNonExclusive();
                        try {
                            Iterator it = currentTasks.iterator();
                            while (it.hasNext()) {
                                ((WriteTask) it.next()).execute();
                            }
                            mLiteOrm.getWritableDatabase().setTransactionSuccessful();
                        } finally {
                            mLiteOrm.getWritableDatabase().endTransaction();
                        }
                    } catch (Exception ex) {
                        exception = ex;
                        LogUtils.errorWithThrowable(TAG, "DB exception when batch execute", exception);
                    }
                }
                // The first task that fails again locks the database. Each later task then hits
                // the lockdown check, and its future completes with false.
                if (exception != null) {
                    // The batch failed, so retry the tasks one by one
                    for (WriteTask task : (List<WriteTask>) currentTasks) {
                        // Retries run outside the batch transaction, one task at a time.
                        try {
                            if (mLiteOrm == null || mIsDbLockDown) {
                                LogUtils.errorMessage(TAG, "DB already locked down, abandon operation");
                                task.setResult(false);
                            } else {
                                task.execute();
                                task.setResult(true);
                            }
                        } catch (Exception e) {
                            LogUtils.errorWithThrowable(TAG, "DB exception, lock down!", e);
                            LogUtils.errorWithThrowable(TAG, e.getMessage(), e);
                            mIsDbLockDown = true;
                            task.setResult(false);
                        }
                    }
                    return;
                }
                // Futures are completed only after the commit, so a caller waiting on one sees the
                // write already committed.
                Iterator it = currentTasks.iterator();
                while (it.hasNext()) {
                    ((WriteTask) it.next()).setResult(true);
                }
            }
        }

        private DbTaskRunner() {
            executor = ThreadPools.createAsyncExecutor(1, "database");
        }

        /**
         * The scheduled check sits outside the lock, so two threads may both schedule a run. The
         * second run then finds an empty snapshot and does nothing.
         */
        private void enqueue(WriteTask task) {
            synchronized (pendingTasks) {
                pendingTasks.add(task);
            }
            if (!scheduled) {
                scheduled = true;
                executor.execute(new Runnable() {
                    public void run() {
                        runPendingTasks();
                    }
                });
            }
        }

        /**
         * Only SQLiteException locks the database down and yields null; any other throwable
         * reaches the caller unchanged. Lockdown is not checked here, so reads go on after a write
         * failure has locked the database.
         */
        private Object executeQuery(QueryTask query) {
            if (mLiteOrm == null) {
                LogUtils.errorMessage(TAG, "DB not inited successfully, abandon operation");
                return null;
            }
            try {
                return query.execute();
            } catch (SQLiteException e) {
                LogUtils.errorWithThrowable(TAG, "DB exception, lock down!", e);
                mIsDbLockDown = true;
                return null;
            } catch (Throwable e) {
                throw e;
            }
        }

        /**
         * Uses exclusive beginTransaction, unlike the batch path. Any failure, including a null
         * session, is logged and returned as false, and migrateData then skips its work.
         */
        private boolean beginTransaction() {
            try {
                mLiteOrm.getWritableDatabase().beginTransaction();
                return true;
            } catch (Exception ex) {
                LogUtils.errorMessage(TAG, "beginTransaction: " + ex.getMessage());
                return false;
            }
        }

        private boolean endTransaction() {
            try {
                mLiteOrm.getWritableDatabase().endTransaction();
                return true;
            } catch (Exception ex) {
                LogUtils.errorMessage(TAG, "endTransaction: " + ex.getMessage());
                return false;
            }
        }
    }

    /**
     * Collects work from the open and upgrade callbacks as Runnables. open runs onOpened and then
     * onUpgraded once initialize has returned, so migration and column additions work against a
     * session that is already set up.
     */
    class DbOpener {
        Runnable onOpened;
        private Runnable onUpgraded;
        SQLiteHelper.OpenCallback openCallback = new DatabaseOpenCallback(this);
        /**
         * Only records the upgrade. The Runnable captures the db and oldVersion passed to the
         * callback.
         */
        SQLiteHelper.UpgradeCallback upgradeCallback = new SQLiteHelper.UpgradeCallback() {
            public void onUpgrade(final SQLiteDatabase db, final int oldVersion, int newVersion) {
                LogUtils.info(TAG, "onUpdate, oldVersion: " + oldVersion + ", newVersion: " + newVersion);
                DbOpener.this.onUpgraded = new Runnable() {
                    @Override
                    public void run() {
                        // Only an old version of 1 changes anything. An upgrade from 1 to 2 adds
                        // the columns below; any other old version falls to default and does
                        // nothing.
                        switch (oldVersion) {
                            case 1:
                                LogUtils.info(TAG, "database: execute upgrade to 2");
                                HashMap<String, String[]> addedCommonColumns = new HashMap<>();
                                // Each value is {SQL type, default}. An empty default adds no
                                // DEFAULT clause, as buildAddColumnSql shows.
                                addedCommonColumns.put("compress_algorithms", new String[] {"TEXT", ""});
                                addedCommonColumns.put("compress_size", new String[] {"INTEGER", "0"});
                                addedCommonColumns.put("compress_url", new String[] {"TEXT", ""});
                                addedCommonColumns.put("session_copied", new String[] {"INTEGER", "0"});
                                addColumns(db, DownloadSplitInfo.class.getAnnotation(DbTable.class).value(), addedCommonColumns);

                                HashMap<String, String[]> addedAppColumns = new HashMap<>();
                                addedAppColumns.put("compressApkSize", new String[] {"INTEGER", "0"});
                                addColumns(db, AppInfo.class.getAnnotation(DbTable.class).value(), addedAppColumns);

                                // The same column map is applied to both the download-install
                                // table and the install-record table.
                                HashMap<String, String[]> addedDownloadInstallColumns = new HashMap<>();
                                addedDownloadInstallColumns.put("install_session", new String[] {"TEXT", ""});
                                addColumns(db, DownloadInstallInfo.class.getAnnotation(DbTable.class).value(), addedDownloadInstallColumns);
                                addColumns(db, InstallRecord.class.getAnnotation(DbTable.class).value(), addedDownloadInstallColumns);
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        };

        private void addColumns(SQLiteDatabase db, String tableName, HashMap<String, String[]> addColumns) {
            if (db != null && addColumns != null && !TextUtils.isEmpty(tableName)) {
                Cursor cursor = null;
                db.beginTransaction();
                try {
                    Set<String> columnSet = new HashSet<>();
                    cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
                    while (cursor != null && cursor.moveToNext()) {
                        columnSet.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    }
                    for (Map.Entry<String, String[]> entry : addColumns.entrySet()) {
                        String column = entry.getKey();
                        String[] value = entry.getValue();
                        if (!TextUtils.isEmpty(column) && !columnSet.contains(column) && value.length == 2) {
                            db.execSQL(buildAddColumnSql(tableName, column, value));
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtils.errorMessage(TAG, "addIntegerColumn error:" + e.getMessage());
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
            }
        }

        /**
         * For table t, column compressApkSize and {"INTEGER", "0"} this yields "ALTER TABLE t ADD
         * COLUMN compressApkSize INTEGER DEFAULT 0". A TEXT or VARCHAR type puts the default in
         * single quotes, so {"TEXT", "x"} ends in "DEFAULT 'x'".
         */
        private String buildAddColumnSql(String tableName, String column, String[] value) {
            StringBuilder sql = new StringBuilder();
            sql.append("ALTER TABLE ");
            sql.append(tableName);
            sql.append(" ADD COLUMN ");
            sql.append(column);
            sql.append(" ");
            sql.append(value[0]);
            if (value.length > 1 && !TextUtils.isEmpty(value[1])) {
                String defaultValue = value[1];
                boolean isStrColumn = "TEXT".equalsIgnoreCase(value[0]) || "VARCHAR".equalsIgnoreCase(value[0]);
                sql.append(" DEFAULT ");
                sql.append(isStrColumn ? ("'" + defaultValue + "'") : defaultValue);
            }
            return sql.toString();
        }

        /**
         * Converts each legacy row through DownloadInstallInfoFactory. A row that fails is
         * tracked, with its packageName when that column exists, and skipped, so one bad row does
         * not stop the rest. An outer failure returns the rows collected so far.
         */
        private List queryOldDownloadInfos(SQLiteDatabase db) {
            List infos = CollectionUtils.newArrayListOf();
            Cursor cursor = null;
            try {
                cursor = db.query(DownloadInstallInfoOld.class.getAnnotation(DbTable.class).value(), null, null, null, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    return infos;
                }
                // Rewinds to before the first row, so the moveToNext loop starts at row 0.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    try {
                        DownloadInstallInfoOld oldInfo = DownloadInstallInfoOld.fromCursor(cursor);
                        infos.add(DownloadInstallInfoFactory.getInstance().convertFromOld(oldInfo));
                    } catch (Exception e) {
                        LogUtils.warning(TAG, "DownloadInstallInfo query failed");
                        TrackParams trackParams = TrackParams.newInstance();
                        int columnIndex = cursor.getColumnIndex("packageName");
                        if (columnIndex >= 0) {
                            trackParams.put("package_name", cursor.getString(columnIndex));
                        }
                        TrackUtils.trackException(e, "queryAndTranslate", trackParams.getParams());
                    }
                }
                return infos;
            } catch (Exception ex) {
                LogUtils.errorWithThrowable(TAG, ex.getMessage(), ex);
                return infos;
            } finally {
                IOUtils.closeQuietly(cursor);
            }
        }

        /**
         * needMigrate selects DbSessionBase.create over createLegacy. onOpened and onUpgraded run
         * only if the callbacks have set them by the time initialize returns. Any failure leaves
         * mLiteOrm null and sets lockdown, so every later operation is abandoned.
         */
        private void open(String dbName, int dbVersion, boolean needMigrate) {
            try {
                DbHelper2 config = new DbHelper2(AppGlobals.getApplication(), dbName, dbVersion);
                config.openCallback = dbName.equals("market_main.db") ? openCallback : null;
                config.upgradeCallback = dbName.equals("market_main.db") ? upgradeCallback : null;
                config.logEnabled = true;
                config.inMemory = false;
                if (needMigrate) {
                    mLiteOrm = DbSessionBase.create(config);
                } else {
                    mLiteOrm = DbSessionBase.createLegacy(config);
                }
                mLiteOrm.initialize();
                if (onOpened != null) {
                    onOpened.run();
                }
                if (onUpgraded != null) {
                    onUpgraded.run();
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "DB instance create failed, DB lock down!", e);
                mLiteOrm = null;
                mIsDbLockDown = true;
            }
        }

        // A limit of 0 reads all rows, a negative limit reads the last -limit rows
        private List queryTable(SQLiteDatabase olddb, Class clz, int limit) {
            String table = ((DbTable) clz.getAnnotation(DbTable.class)).value();
            String sql = null;
            if (limit == 0) {
                sql = "select * from " + table + ";";
            } else if (limit > 0) {
                sql = "select * from " + table + " limit " + limit + ";";
            } else {
                Cursor cursor = null;
                try {
                    cursor = olddb.rawQuery("select count(*) from " + table + ";", null);
                    // If the count query returns no row, sql stays null and an empty list is
                    // returned.
                    if (cursor != null && cursor.moveToPosition(0)) {
                        int count = cursor.getInt(0);
                        // With 120 rows and limit -20 this reads "limit 100, 120", which is rows
                        // 101 to 120. Math.max keeps the offset at 0 when the table holds fewer
                        // rows than requested.
                        sql = "select * from " + table + " limit " + Math.max(0, count + limit) + ", " + count + ";";
                    }
                } catch (Exception e) {
                    LogUtils.errorWithThrowable(TAG, e.getMessage(), e);
                    // A failed count falls back to reading every row.
                    sql = "select * from " + table + ";";
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
            List list;
            if (TextUtils.isEmpty(sql)) {
                list = new ArrayList();
            }else {
                list = queryBySql(olddb, sql, clz);
            }
            return list;
        }

        /**
         * Builds one instance per row with the no-argument constructor and fills it from the ORM's
         * table metadata. An error stops at the failing row and returns the items read so far.
         */
        private List queryBySql(SQLiteDatabase olddb, String sql, Class clz) {
            List list = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = olddb.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        Object item = clz.newInstance();
                        DataUtil.injectDataToObject(cursor, item, EntityTables.getTable(clz));
                        list.add(item);
                    }
                }
            } catch (Exception ex) {
                LogUtils.errorWithThrowable(TAG, ex.getMessage(), ex);
            } finally {
                IOUtils.closeQuietly(cursor);
            }
            return list;
        }

        // Copies the records of the old database into the current one in a single transaction
        final void migrateData(SQLiteDatabase olddb) {
            // Runs on the calling thread through the runner's transaction helpers, not through the
            // write queue.
            if (mRunner.beginTransaction()) {
                try {
                    List infos = queryOldDownloadInfos(olddb);
                    // Keeps only the last 20 fail records and the last 50 update records, but
                    // every ignore record.
                    List updateFailRecords = queryTable(olddb, UpdateFailRecord.class, -20);
                    List updateRecords = queryTable(olddb, UpdateRecord.class, -50);
                    List ignoreRecords = queryTable(olddb, IgnoreUpdateInfo.IgnoreUpdateRecord.class, 0);
                    // Only apps referenced by the migrated downloads and records are copied. Their
                    // app ids go into a set, which drops duplicates, and that set feeds a single
                    // IN query.
                    Set<String> appIds = CollectionUtils.newHashSet();
                    Iterator it = infos.iterator();
                    while (it.hasNext()) {
                        appIds.add(((DownloadInstallInfo) it.next()).appId);
                    }
                    it = updateFailRecords.iterator();
                    while (it.hasNext()) {
                        appIds.add(((UpdateFailRecord) it.next()).appId);
                    }
                    it = updateRecords.iterator();
                    while (it.hasNext()) {
                        appIds.add(((UpdateRecord) it.next()).appId);
                    }
                    List appInfos = queryBySql(olddb, "select * from app where app_id in (" + TextUtils.join(",", appIds) + ");", AppInfo.class);
                    // Everything commits only if setTransactionSuccessful is reached. Otherwise
                    // the error is logged and endTransaction rolls back every save.
                    mLiteOrm.saveAll(appInfos);
                    mLiteOrm.saveAll(ignoreRecords);
                    mLiteOrm.saveAll(infos);
                    mLiteOrm.saveAll(updateRecords);
                    mLiteOrm.saveAll(updateFailRecords);
                    mLiteOrm.getWritableDatabase().setTransactionSuccessful();
                } catch (Exception ex) {
                    LogUtils.errorWithThrowable(TAG, ex.getMessage(), ex);
                } finally {
                    mRunner.endTransaction();
                }
            }
        }
    }

    /**
     * Schedules a repeating job, with no initial delay and a period from DbSchedule, that clears
     * these ten tables of the main database through Db.MAIN. The set is rebuilt on each run.
     */
    public static void initTables() {
        ThreadUtils2.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Set<Class> classes = new HashSet<>();
                classes.add(AppInfo.class);
                classes.add(DownloadInstallInfo.class);
                classes.add(AppActiveStatRecord.class);
                classes.add(AppUsageStat.class);
                classes.add(DownloadInstallResultItem.class);
                classes.add(IgnoreUpdateInfo.IgnoreUpdateRecord.class);
                classes.add(InstallRecord.class);
                classes.add(LocalAppPersistentInfo.class);
                classes.add(PendingUpdateInfo.class);
                classes.add(UpdateFailRecord.class);
                for (Class clazz : classes) {
                    Db.MAIN.clearTable(clazz);
                }
            }
        }, 0L, DbSchedule.getPeriod());
    }

    /**
     * Returns at once, as the other write methods do. The ORM call runs later on the runner, and
     * the future yields true only after the batch commits or the task's retry succeeds.
     */
    FutureTaskCompat deleteAsync(final Object entity) {
        WriteTask task = new WriteTask() {
            @Override
            protected void execute() {
                mLiteOrm.delete(entity);
            }
        };
        mRunner.enqueue(task);
        return task.future;
    }

    FutureTaskCompat deleteAllAsync(final Class clazz) {
        WriteTask task = new WriteTask() {
            @Override
            protected void execute() {
                mLiteOrm.clearTable(clazz);
            }
        };
        mRunner.enqueue(task);
        return task.future;
    }

    FutureTaskCompat deleteCollectionAsync(final Collection collection) {
        WriteTask task = new WriteTask() {
            @Override
            protected void execute() {
                mLiteOrm.deleteAll(collection);
            }
        };
        mRunner.enqueue(task);
        return task.future;
    }

    /**
     * Returns null only when opening failed; lockdown is not checked.
     */
    public SQLiteDatabase getDatabase() {
        if (mLiteOrm == null) {
            return null;
        }
        return mLiteOrm.getReadableDatabase();
    }

    /**
     * Turns the null from a failed or skipped query into an empty list, so callers never get null.
     * The cast requires the ORM to return an ArrayList.
     */
    ArrayList queryAllTable(final Class clazz) {
        ArrayList result = (ArrayList) mRunner.executeQuery(new QueryTask() {
            protected Object execute() {
                return mLiteOrm.queryAll(clazz);
            }
        });
        return result == null ? new ArrayList() : result;
    }

    FutureTaskCompat saveAsync(final Object entity) {
        WriteTask task = new WriteTask() {
            @Override
            protected void execute() {
                mLiteOrm.save(entity);
            }
        };
        mRunner.enqueue(task);
        return task.future;
    }

    FutureTaskCompat saveAllAsync(final Collection collection) {
        WriteTask task = new WriteTask() {
            @Override
            protected void execute() {
                mLiteOrm.saveAll(collection);
            }
        };
        mRunner.enqueue(task);
        return task.future;
    }

    /**
     * The runner must exist before open, because migrateData, run from onOpened, uses mRunner's
     * transaction methods. Lockdown is cleared first, so only a failed open can set it here.
     */
    DbHelper(String dbName, int dbVersion, boolean needMigrate) {
        mRunner = new DbTaskRunner();
        mIsDbLockDown = false;
        new DbOpener().open(dbName, dbVersion, needMigrate);
    }
}
