/*
 * Persists ReferInfo rows in the refer_info table through Room, with referId as the key for
 * updates and single-row deletes. The insert, update and delete methods each run their statement
 * in a transaction they open and close themselves. Reads map every column back onto a ReferInfo
 * built from its packageName, keeping absent timestamps and strings as null. Pooled queries and
 * shared statements are always returned to Room in finally blocks. The untyped BaseDao insert and
 * update cast and forward to the typed methods.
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
 * Raw adapter and list types are used, so unchecked warnings are silenced class-wide.
 */
@SuppressWarnings("unchecked")
public final class ReferInfoDaoImpl implements ReferInfoDao {
    private final RoomDatabase database;

    /**
     * Inserts with OR REPLACE, so a nonzero referId that already exists overwrites that row.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Rewrites all columns of the row whose referId equals the entity's referId.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Reusable delete keyed on referId; each use must pair acquire with release.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Reusable delete of every row sharing one packageName.
     */
    private final SharedSQLiteStatement deleteByPackageStatement;

    public ReferInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(
                database) {
            protected String createQuery() {
                // nullif(?, 0) turns a referId of 0 into NULL, so an unsaved ReferInfo is not
                // written under key 0. The id the insert produces is what insertAndReturnId
                // returns.
                return "INSERT OR REPLACE INTO `refer_info` (`packageName`,`referId`,`install_referrer`,`referrer_click_timestamp_seconds`,`install_begin_timestamp_seconds`,`referrer_click_timestamp_server_seconds`,`install_begin_timestamp_server_seconds`,`install_version`,`createTime`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?)";
            }

            // Parameter positions 1 to 9 must follow the column order in createQuery. Null strings
            // are bound as SQL NULL.
            protected void bind(SupportSQLiteStatement statement, ReferInfo referInfo) {
                if (referInfo.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, referInfo.getPackageName());
                }

                statement.bindLong(2, referInfo.getReferId());
                if (referInfo.getInstallReferrer() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, referInfo.getInstallReferrer());
                }

                // The four timestamps are nullable Long values. A null one is bound as SQL NULL
                // instead of being unboxed, which would throw NullPointerException.
                if (referInfo.getReferrerClickTimestampSeconds() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, referInfo.getReferrerClickTimestampSeconds());
                }

                if (referInfo.getInstallBeginTimestampSeconds() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, referInfo.getInstallBeginTimestampSeconds());
                }

                if (referInfo.getReferrerClickTimestampServerSeconds() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, referInfo.getReferrerClickTimestampServerSeconds());
                }

                if (referInfo.getInstallBeginTimestampServerSeconds() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, referInfo.getInstallBeginTimestampServerSeconds());
                }

                if (referInfo.getInstallVersion() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, referInfo.getInstallVersion());
                }

                statement.bindLong(9, referInfo.getCreateTime());
            }

            // Room calls this untyped overload; the cast throws ClassCastException for any other
            // type.
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                this.bind(statement, (ReferInfo) entity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(
                database) {
            protected String createQuery() {
                // OR ABORT fails the statement with an error on a constraint violation instead of
                // resolving it silently.
                return "UPDATE OR ABORT `refer_info` SET `packageName` = ?,`referId` = ?,`install_referrer` = ?,`referrer_click_timestamp_seconds` = ?,`install_begin_timestamp_seconds` = ?,`referrer_click_timestamp_server_seconds` = ?,`install_begin_timestamp_server_seconds` = ?,`install_version` = ?,`createTime` = ? WHERE `referId` = ?";
            }

            protected void bind(SupportSQLiteStatement statement, ReferInfo referInfo) {
                if (referInfo.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, referInfo.getPackageName());
                }

                statement.bindLong(2, referInfo.getReferId());
                if (referInfo.getInstallReferrer() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, referInfo.getInstallReferrer());
                }

                if (referInfo.getReferrerClickTimestampSeconds() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, referInfo.getReferrerClickTimestampSeconds());
                }

                if (referInfo.getInstallBeginTimestampSeconds() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, referInfo.getInstallBeginTimestampSeconds());
                }

                if (referInfo.getReferrerClickTimestampServerSeconds() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, referInfo.getReferrerClickTimestampServerSeconds());
                }

                if (referInfo.getInstallBeginTimestampServerSeconds() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, referInfo.getInstallBeginTimestampServerSeconds());
                }

                if (referInfo.getInstallVersion() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, referInfo.getInstallVersion());
                }

                statement.bindLong(9, referInfo.getCreateTime());
                // The 10th parameter fills the WHERE clause. A ReferInfo with referId 5 updates
                // row 5 only, and one still at 0 normally changes nothing.
                statement.bindLong(10, referInfo.getReferId());
            }

            protected void bind(SupportSQLiteStatement statement, Object entity) {
                this.bind(statement, (ReferInfo) entity);
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from refer_info where referId = ?";
            }
        };
        this.deleteByPackageStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from refer_info where packageName = ?";
            }
        };
    }

    // No type converters are needed by this DAO.
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    public void deleteById(long id) {
        this.database.assertNotSuspendingTransaction();
        // The statement is released in the outer finally, even if the transaction fails. Without
        // setTransactionSuccessful, the delete is rolled back.
        SupportSQLiteStatement statement = this.deleteByIdStatement.acquire();
        statement.bindLong(1, id);

        try {
            this.database.beginTransaction();

            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteByIdStatement.release(statement);
        }

    }

    /**
     * Untyped BaseDao entry point that casts to ReferInfo before updating.
     */
    public void update(Object entity) {
        this.updateReferInfo((ReferInfo) entity);
    }

    /**
     * Untyped BaseDao entry point that casts to ReferInfo and returns the inserted row's id.
     */
    public long insert(Object entity) {
        return this.insertReferInfo((ReferInfo) entity);
    }

    /**
     * Inserts inside its own transaction. On an exception, endTransaction rolls back and no id is
     * returned.
     */
    public long insertReferInfo(ReferInfo referInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long id;
        try {
            id = this.insertionAdapter.insertAndReturnId(referInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return id;
    }

    /**
     * Returns every row with this packageName, in no fixed order since there is no ORDER BY. No
     * match gives an empty list. A null packageName binds SQL NULL, which never satisfies =, so it
     * also gives an empty list.
     */
    public List findByPackageName(String packageName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from refer_info where packageName = ?", 1);
        if (packageName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageName);
        }

        this.database.assertNotSuspendingTransaction();
        // Runs without copying the cursor and without a cancellation signal; the finally below
        // closes the cursor.
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        try {
            // Column positions are resolved once by name; a missing column throws before any row
            // is read.
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
            int referIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "referId");
            int installReferrerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "install_referrer");
            int clickTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "referrer_click_timestamp_seconds");
            int installBeginTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "install_begin_timestamp_seconds");
            int clickTimestampServerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "referrer_click_timestamp_server_seconds");
            int installBeginTimestampServerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "install_begin_timestamp_server_seconds");
            int installVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "install_version");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            List referInfos = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                String rowPackageName;
                if (cursor.isNull(packageNameIndex)) {
                    rowPackageName = null;
                } else {
                    rowPackageName = cursor.getString(packageNameIndex);
                }

                // Only packageName goes through the constructor; referId, createTime and the other
                // columns are set afterwards.
                ReferInfo referInfo = new ReferInfo(rowPackageName);
                referInfo.setReferId(cursor.getLong(referIdIndex));
                referInfo.setInstallReferrer(cursor.isNull(installReferrerIndex) ? null : cursor.getString(installReferrerIndex));
                // A NULL timestamp column comes back as a null Long, not 0, so an absent value
                // stays distinct from a zero timestamp.
                referInfo.setReferrerClickTimestampSeconds(cursor.isNull(clickTimestampIndex) ? null : cursor.getLong(clickTimestampIndex));
                referInfo.setInstallBeginTimestampSeconds(cursor.isNull(installBeginTimestampIndex) ? null : cursor.getLong(installBeginTimestampIndex));
                referInfo.setReferrerClickTimestampServerSeconds(cursor.isNull(clickTimestampServerIndex) ? null : cursor.getLong(clickTimestampServerIndex));
                referInfo.setInstallBeginTimestampServerSeconds(cursor.isNull(installBeginTimestampServerIndex) ? null : cursor.getLong(installBeginTimestampServerIndex));
                referInfo.setInstallVersion(cursor.isNull(installVersionIndex) ? null : cursor.getString(installVersionIndex));
                referInfo.setCreateTime(cursor.getLong(createTimeIndex));
                referInfos.add(referInfo);
            }

            List result = referInfos;
            return result;
        } finally {
            // The cursor is closed and the pooled query released even if mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * The changed-row count from handle is discarded, so a referId that matches no row is a silent
     * no-op.
     */
    public void updateReferInfo(ReferInfo referInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.updateAdapter.handle(referInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }
}
