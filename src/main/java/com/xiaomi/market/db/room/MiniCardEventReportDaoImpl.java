/*
 * Stores, reads and deletes MiniCardEventReport rows in the minicard_event_report table through
 * Room, with reportId as the key for updates and single-row deletes. Each write method opens and
 * closes its own transaction. Every prepared statement or pooled query taken from Room is handed
 * back in a finally block, so callers only need to supply the RoomDatabase. Rows with status 1 are
 * the ones getAll loads and the ones the removeById cleanup spares. The untyped insert and update
 * entry points cast and forward to the typed methods.
 */
package com.xiaomi.market.db.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Raw adapter and list types are used throughout, so unchecked warnings are silenced for the whole
 * class.
 */
@SuppressWarnings("unchecked")
public final class MiniCardEventReportDaoImpl implements MiniCardEventDao {
    private final RoomDatabase database;

    /**
     * Writes a whole report with INSERT OR REPLACE, so a report whose nonzero reportId already
     * exists overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Rewrites every column of the row whose reportId equals the report's own reportId.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Reusable delete keyed on reportId; each use must pair acquire with release.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement deleteExpiredStatement;

    public MiniCardEventReportDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(
                database) {
            protected String createQuery() {
                // nullif(?, 0) turns a reportId of 0 into NULL, so a report that still has the
                // default id is not written under key 0. The id for the new row comes back from
                // insertAndReturnId.
                return "INSERT OR REPLACE INTO `minicard_event_report` (`packageName`,`versionCode`,`ref`,`reportUrl`,`monitorTypesStr`,`errorTypesStr`,`eventTimesStr`,`lastReportedIndex`,`retryNum`,`status`,`reportId`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            // Parameter positions 1 to 12 must follow the column order in createQuery; reordering
            // one side without the other writes values into the wrong columns. Null strings are
            // bound as SQL NULL.
            protected void bind(SupportSQLiteStatement statement, MiniCardEventReport report) {
                if (report.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, report.getPackageName());
                }

                statement.bindLong(2, report.getVersionCode());
                if (report.getRef() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, report.getRef());
                }

                if (report.getReportUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, report.getReportUrl());
                }

                if (report.getMonitorTypesStr() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, report.getMonitorTypesStr());
                }

                if (report.getErrorTypesStr() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, report.getErrorTypesStr());
                }

                if (report.getEventTimesStr() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, report.getEventTimesStr());
                }

                statement.bindLong(8, report.getLastReportedIndex());
                statement.bindLong(9, report.getRetryNum());
                statement.bindLong(10, report.getStatus());
                // This value feeds the nullif in the INSERT. For example, reportId 0 is stored
                // under a fresh key, while reportId 42 replaces any row already keyed 42.
                statement.bindLong(11, report.getReportId());
                statement.bindLong(12, report.getCreateTime());
            }

            // Room's raw adapter calls this untyped overload, which casts and forwards, so any
            // other entity type throws ClassCastException.
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                this.bind(statement, (MiniCardEventReport) entity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(
                database) {
            protected String createQuery() {
                // With OR ABORT, a constraint violation fails this statement with an error instead
                // of being resolved silently.
                return "UPDATE OR ABORT `minicard_event_report` SET `packageName` = ?,`versionCode` = ?,`ref` = ?,`reportUrl` = ?,`monitorTypesStr` = ?,`errorTypesStr` = ?,`eventTimesStr` = ?,`lastReportedIndex` = ?,`retryNum` = ?,`status` = ?,`reportId` = ?,`createTime` = ? WHERE `reportId` = ?";
            }

            protected void bind(SupportSQLiteStatement statement, MiniCardEventReport report) {
                if (report.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, report.getPackageName());
                }

                statement.bindLong(2, report.getVersionCode());
                if (report.getRef() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, report.getRef());
                }

                if (report.getReportUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, report.getReportUrl());
                }

                if (report.getMonitorTypesStr() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, report.getMonitorTypesStr());
                }

                if (report.getErrorTypesStr() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, report.getErrorTypesStr());
                }

                if (report.getEventTimesStr() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, report.getEventTimesStr());
                }

                statement.bindLong(8, report.getLastReportedIndex());
                statement.bindLong(9, report.getRetryNum());
                statement.bindLong(10, report.getStatus());
                statement.bindLong(11, report.getReportId());
                statement.bindLong(12, report.getCreateTime());
                // The 13th parameter fills the WHERE clause. A report with reportId 7 updates row
                // 7 only, and one still at 0 normally matches no row.
                statement.bindLong(13, report.getReportId());
            }

            protected void bind(SupportSQLiteStatement statement, Object entity) {
                this.bind(statement, (MiniCardEventReport) entity);
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from minicard_event_report where reportId = ?";
            }
        };
        this.deleteExpiredStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from minicard_event_report   where  status != 1  and  createTime < ?";
            }
        };
    }

    // No type converters are needed by this DAO.
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    public void deleteById(long id) {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the outer finally, so
        // Room gets it back even if the delete throws; an id matching no row deletes nothing.
        SupportSQLiteStatement statement = this.deleteByIdStatement.acquire();
        statement.bindLong(1, id);

        try {
            this.database.beginTransaction();

            try {
                statement.executeUpdateDelete();
                // Without this mark, endTransaction rolls the delete back.
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteByIdStatement.release(statement);
        }

    }

    /**
     * Untyped BaseDao entry point; the cast throws ClassCastException for any other entity type.
     */
    public void update(Object entity) {
        this.updateReport((MiniCardEventReport) entity);
    }

    public long insert(Object entity) {
        return this.insertReport((MiniCardEventReport) entity);
    }

    // Deletes reports whose status is not 1 and that were created before the given time.
    public void removeById(long timestamp) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteExpiredStatement.acquire();
        // The cutoff is compared directly with createTime, so it must use the same unit. With
        // cutoff 1000, a status-2 row created at 999 is deleted and one created at 1000 stays.
        statement.bindLong(1, timestamp);

        try {
            this.database.beginTransaction();

            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteExpiredStatement.release(statement);
        }

    }

    public List getAll() {
        // Loads only the status 1 rows, the same rows removeById keeps. There is no ORDER BY, so
        // the list order is whatever SQLite returns.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from minicard_event_report where status = 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        try {
            // Column positions are looked up once by name before the loop; the lookup throws if a
            // column is missing.
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
            int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            int refIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ref");
            int reportUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reportUrl");
            int monitorTypesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monitorTypesStr");
            int errorTypesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "errorTypesStr");
            int eventTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventTimesStr");
            int lastReportedIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReportedIndex");
            int retryNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "retryNum");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int reportIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reportId");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            // The list is sized to the row count, and an empty result yields an empty list, not
            // null.
            List reports = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                String packageName;
                if (cursor.isNull(packageNameIndex)) {
                    packageName = null;
                } else {
                    packageName = cursor.getString(packageNameIndex);
                }

                // String columns are null-checked before reading and numeric columns are read
                // directly. reportId and createTime are not constructor arguments, so setters fill
                // them afterwards.
                MiniCardEventReport report = new MiniCardEventReport(packageName, cursor.getInt(versionCodeIndex), cursor.isNull(refIndex) ? null : cursor.getString(refIndex), cursor.isNull(reportUrlIndex) ? null : cursor.getString(reportUrlIndex), cursor.isNull(monitorTypesIndex) ? null : cursor.getString(monitorTypesIndex), cursor.isNull(errorTypesIndex) ? null : cursor.getString(errorTypesIndex), cursor.isNull(eventTimesIndex) ? null : cursor.getString(eventTimesIndex), cursor.getInt(lastReportedIndexIndex), cursor.getInt(retryNumIndex), cursor.getInt(statusIndex));
                report.setReportId(cursor.getLong(reportIdIndex));
                report.setCreateTime(cursor.getLong(createTimeIndex));
                reports.add(report);
            }

            List result = reports;
            return result;
        } finally {
            // The cursor is closed and the pooled query released even if mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns one row with this packageName, or null when none matches. A null packageName binds
     * SQL NULL, which never satisfies =, so it also returns null. When several rows match, which
     * one comes back is not fixed, because the query has no ORDER BY.
     */
    public MiniCardEventReport findByPackageName(String packageName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from minicard_event_report where packageName = ?", 1);
        if (packageName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageName);
        }

        this.database.assertNotSuspendingTransaction();
        MiniCardEventReport found = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        try {
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
            int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            int refIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ref");
            int reportUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reportUrl");
            int monitorTypesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monitorTypesStr");
            int errorTypesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "errorTypesStr");
            int eventTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventTimesStr");
            int lastReportedIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReportedIndex");
            int retryNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "retryNum");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int reportIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reportId");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            if (cursor.moveToFirst()) {
                MiniCardEventReport report = new MiniCardEventReport(cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex), cursor.getInt(versionCodeIndex), cursor.isNull(refIndex) ? null : cursor.getString(refIndex), cursor.isNull(reportUrlIndex) ? null : cursor.getString(reportUrlIndex), cursor.isNull(monitorTypesIndex) ? null : cursor.getString(monitorTypesIndex), cursor.isNull(errorTypesIndex) ? null : cursor.getString(errorTypesIndex), cursor.isNull(eventTimesIndex) ? null : cursor.getString(eventTimesIndex), cursor.getInt(lastReportedIndexIndex), cursor.getInt(retryNumIndex), cursor.getInt(statusIndex));
                report.setReportId(cursor.getLong(reportIdIndex));
                report.setCreateTime(cursor.getLong(createTimeIndex));
                found = report;
            }

            MiniCardEventReport result = found;
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Inserts inside its own transaction. If the insert throws, endTransaction rolls it back and
     * the exception propagates without an id.
     */
    public long insertReport(MiniCardEventReport report) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long id;
        try {
            id = this.insertionAdapter.insertAndReturnId(report);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return id;
    }

    /**
     * The changed-row count from handle is discarded, so a report whose reportId matches no row is
     * a silent no-op.
     */
    public void updateReport(MiniCardEventReport report) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.updateAdapter.handle(report);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }
}
