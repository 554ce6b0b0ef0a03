/*
 * Stores header name and value rows for each download task in a Room table named Header,
 * implementing HeaderDao. The constructor binds an insertion adapter and two shared delete
 * statements to the given database. insertHeader wraps a single INSERT OR REPLACE in a transaction
 * and returns the new row id. getHeadersByTaskId runs a pooled query and maps each cursor row to a
 * TaskHeader, releasing the cursor and the query afterwards.
 */
package com.xiaomi.downloader.database;

import android.database.Cursor;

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

public final class HeaderDao2 implements HeaderDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<TaskHeader> __insertionAdapterOfTaskHeader;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllHeaders;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByTaskId;

    public HeaderDao2(RoomDatabase __db2) {
        this.__db = __db2;
        this.__insertionAdapterOfTaskHeader = new EntityInsertionAdapter<TaskHeader>(__db2) {
            @Override
            protected void bind(SupportSQLiteStatement stmt, TaskHeader value) {
                // Placeholder indexes are 1-based and follow the column list in createQuery: 1
                // taskId, 2 header, 3 value.
                stmt.bindLong(1, value.getTaskId());
                // A null header or value is stored as SQL NULL, not as a string.
                if (value.getHeader() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getHeader());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getValue());
                }
            }

            @Override
            protected String createQuery() {
                // OR REPLACE means a row that clashes with an existing row on a unique constraint
                // replaces that row instead of failing the insert.
                return "INSERT OR REPLACE INTO `Header` (`taskId`,`header`,`value`) VALUES (?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteByTaskId = new SharedSQLiteStatement(__db2) {
            @Override
            public String createQuery() {
                return "delete from Header where taskId = ?";
            }
        };
        this.__preparedStmtOfDeleteAllHeaders = new SharedSQLiteStatement(__db2) {
            @Override
            public String createQuery() {
                return "delete from Header";
            }
        };
    }

    /**
     * No type converters are needed, since every column maps to a long or a String.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public long insertHeader(TaskHeader header) {
        // Room throws here if the call runs inside a suspending transaction, where this blocking
        // call is not allowed.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the SQLite row id of the inserted or replacing row.
            long id = this.__insertionAdapterOfTaskHeader.insertAndReturnId(header);
            this.__db.setTransactionSuccessful();
            return id;
        } finally {
            // Runs even when the insert throws; if setTransactionSuccessful was not reached,
            // ending the transaction rolls it back.
            this.__db.endTransaction();
        }
    }

    @Override
    public List<TaskHeader> getHeadersByTaskId(long taskId) {
        // Pooled query with one bind argument; the finally block returns it to the pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Header where taskId = ?", 1);
        _statement.bindLong(1, taskId);
        this.__db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and the null cancellation signal
        // means the query cannot be cancelled.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws instead of returning -1.
            int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
            int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            // Presized to the row count; a taskId with no rows yields an empty list, never null.
            List<TaskHeader> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                String _tmpHeader = null;
                // _tmpHeader2 holds the header column and _tmpHeader the value column; NULL cells
                // become null fields in the TaskHeader.
                String _tmpHeader2 = _cursor.isNull(_cursorIndexOfHeader) ? null : _cursor.getString(_cursorIndexOfHeader);
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpHeader = _cursor.getString(_cursorIndexOfValue);
                }
                _result.add(new TaskHeader(_tmpTaskId, _tmpHeader2, _tmpHeader));
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
