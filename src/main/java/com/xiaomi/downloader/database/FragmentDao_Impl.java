/*
 * Implements FragmentDao on Room for the Fragment table. The constructor builds one insert
 * adapter, one update adapter and several reusable SQL statements bound to the given database, and
 * the methods borrow these on each call. Every write method runs inside its own transaction, which
 * commits only when the statement returns normally and rolls back if it throws. The per-task read
 * runs a pooled query without a transaction and maps each row back into a new Fragment.
 */
package com.xiaomi.downloader.database;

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

public final class FragmentDao_Impl implements FragmentDao {
    /**
     * Database whose connection and transactions every method uses; it also compiles the shared
     * statements.
     */
    private final RoomDatabase database;
    /**
     * Writes a whole Fragment row through the INSERT OR REPLACE built below; used by
     * insertFragment.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Runs the UPDATE OR ABORT built below for one Fragment; used by updateFragment.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final SharedSQLiteStatement pauseByTaskStatement;
    /**
     * Compiled once and reused by pauseActiveFragments.
     */
    private final SharedSQLiteStatement pauseAllStatement;
    /**
     * Reused by deleteByTaskId, with the task id bound as its only argument.
     */
    private final SharedSQLiteStatement deleteByTaskIdStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public FragmentDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            protected final String createQuery() {
                // nullif(?, 0) turns a fragmentId of 0 into NULL, so SQLite's AUTOINCREMENT
                // assigns the next id, while any other id is kept. For example, inserting
                // fragmentId 0 when the largest id used so far is 6 stores row 7, whereas
                // inserting fragmentId 6 again replaces row 6 because of OR REPLACE.
                return "INSERT OR REPLACE INTO `Fragment` (`taskId`,`fragmentId`,`startPosition`,`endPosition`,`currentPosition`,`status`,`reason`,`lastModifyTimeStamp`,`downloadedBytes`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?)";
            }

            // Parameters 1 to 9 follow the column order in the INSERT text, so reordering only one
            // side stores values in the wrong columns.
            protected final void bind(SupportSQLiteStatement statement, Fragment fragment) {
                statement.bindLong(1, fragment.getTaskId());
                statement.bindLong(2, fragment.getFragmentId());
                statement.bindLong(3, fragment.getStartPosition());
                statement.bindLong(4, fragment.getEndPosition());
                statement.bindLong(5, fragment.getCurrentPosition());
                // A null status is bound as SQL NULL instead of passing null to bindString.
                if (fragment.getStatus() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, fragment.getStatus());
                }

                statement.bindLong(7, fragment.getReason());
                statement.bindLong(8, fragment.getLastModifyTimeStamp());
                statement.bindLong(9, fragment.getDownloadedBytes());
            }

            // Untyped overload the adapter calls; it casts, so any item that is not a Fragment
            // throws ClassCastException.
            protected void bind(SupportSQLiteStatement statement, Object item) {
                this.bind(statement, ((Fragment) item));
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            protected final String createQuery() {
                // Every column, taskId included, is overwritten on the row whose fragmentId
                // matches; if no row matches, nothing changes and no error is raised, and a
                // constraint failure aborts this statement with an exception.
                return "UPDATE OR ABORT `Fragment` SET `taskId` = ?,`fragmentId` = ?,`startPosition` = ?,`endPosition` = ?,`currentPosition` = ?,`status` = ?,`reason` = ?,`lastModifyTimeStamp` = ?,`downloadedBytes` = ? WHERE `fragmentId` = ?";
            }

            protected final void bind(SupportSQLiteStatement statement, Fragment fragment) {
                statement.bindLong(1, fragment.getTaskId());
                statement.bindLong(2, fragment.getFragmentId());
                statement.bindLong(3, fragment.getStartPosition());
                statement.bindLong(4, fragment.getEndPosition());
                statement.bindLong(5, fragment.getCurrentPosition());
                if (fragment.getStatus() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, fragment.getStatus());
                }

                statement.bindLong(7, fragment.getReason());
                statement.bindLong(8, fragment.getLastModifyTimeStamp());
                statement.bindLong(9, fragment.getDownloadedBytes());
                // Parameter 10 feeds the WHERE clause and repeats the fragmentId bound as
                // parameter 2, so the primary key itself never moves.
                statement.bindLong(10, fragment.getFragmentId());
            }

            protected void bind(SupportSQLiteStatement statement, Object item) {
                this.bind(statement, ((Fragment) item));
            }
        };
        this.pauseByTaskStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "update Fragment set status = \'paused\' where taskId = ? and status = \'downloading\'";
            }
        };
        this.pauseAllStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                // Affects every task: only rows in 'downloading' or 'connecting' become 'paused',
                // and rows in any other status keep it.
                return "update Fragment set status = \'paused\' where status = \'downloading\' or status = \'connecting\'";
            }
        };
        this.deleteByTaskIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                // Removes all fragment rows of one task; zero matching rows is not an error.
                return "delete from Fragment where taskId = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from Fragment";
            }
        };
    }

    /**
     * Returns the row id SQLite assigned, which in this table is the fragmentId, for example the
     * freshly generated one when the input id was 0.
     */
    @Override  // com.xiaomi.downloader.database.FragmentDao
    public final long insertFragment(Fragment fragment) {
        // Room's guard against running this blocking call from inside a suspending transaction,
        // checked before any work starts.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long id = this.insertionAdapter.insertAndReturnId(fragment);
            // Marks the transaction for commit; this is skipped when insertion throws, so
            // endTransaction then rolls it back.
            this.database.setTransactionSuccessful();
            return id;
        }
        finally {
            // Ends the transaction on every path, committing or rolling back, so the connection is
            // not left inside one.
            this.database.endTransaction();
        }
    }

    @Override  // com.xiaomi.downloader.database.FragmentDao
    public final void updateFragment(Fragment fragment) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The row count that handle returns is ignored, so updating a fragment whose row no
            // longer exists passes silently.
            this.deletionAdapter.handle(fragment);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override  // com.xiaomi.downloader.database.FragmentDao
    public final void pauseActiveFragments() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the outer finally, so the shared
        // statement goes back for reuse even when beginning or running the transaction throws.
        SupportSQLiteStatement _stmt = this.pauseAllStatement.acquire();
        try {
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            }
            finally {
                this.database.endTransaction();
            }
        }
        finally {
            this.pauseAllStatement.release(_stmt);
        }
    }

    @Override  // com.xiaomi.downloader.database.FragmentDao
    public final void deleteByTaskId(long taskId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByTaskIdStatement.acquire();
        // Bound on every call because the same compiled statement serves all callers.
        _stmt.bindLong(1, taskId);
        try {
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            }
            finally {
                this.database.endTransaction();
            }
        }
        finally {
            this.deleteByTaskIdStatement.release(_stmt);
        }
    }

    @Override  // com.xiaomi.downloader.database.FragmentDao
    public final List<Fragment> getFragmentsByTaskId(long taskId) {
        // Takes a pooled query object with room for one argument; it has to be released after use,
        // which the finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Fragment where taskId = ?", 1);
        _statement.bindLong(1, taskId);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up once by name, so the column order of select * does
            // not matter; a missing column throws before any row is read.
            int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            int _cursorIndexOfFragmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "fragmentId");
            int _cursorIndexOfStartPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
            int _cursorIndexOfEndPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "endPosition");
            int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
            int _cursorIndexOfLastModifyTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTimeStamp");
            int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedBytes");
            // Sized to the row count; a task without fragments yields an empty list rather than
            // null.
            List<Fragment> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                Fragment _item = new Fragment();
                _item.setTaskId(_cursor.getLong(_cursorIndexOfTaskId));
                _item.setFragmentId(_cursor.getLong(_cursorIndexOfFragmentId));
                _item.setStartPosition(_cursor.getLong(_cursorIndexOfStartPosition));
                _item.setEndPosition(_cursor.getLong(_cursorIndexOfEndPosition));
                _item.setCurrentPosition(_cursor.getLong(_cursorIndexOfCurrentPosition));
                // A NULL status cell stays null instead of going through getString.
                String _tmp = null;
                if(!_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmp = _cursor.getString(_cursorIndexOfStatus);
                }
                _item.setStatus(_tmp);
                _item.setReason(_cursor.getInt(_cursorIndexOfReason));
                _item.setLastModifyTimeStamp(_cursor.getLong(_cursorIndexOfLastModifyTimeStamp));
                _item.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
                _result.add(_item);
            }

            return _result;
        }
        finally {
            // Runs on success and on failure, closing the cursor first and then returning the
            // query object to its pool.
            _cursor.close();
            _statement.release();
        }

    }

    /**
     * Reports that this DAO needs no type converters; the database's getRequiredTypeConverters
     * registers this empty list for FragmentDao.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
