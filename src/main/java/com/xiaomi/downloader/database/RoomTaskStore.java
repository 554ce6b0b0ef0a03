/*
 * Stores download tasks as rows of the SuperTask table through Room and turns rows back into
 * SuperTask objects. The constructor builds reusable insert, update and single-statement objects
 * against the given database. Each write method runs its statement inside a transaction that
 * commits only when the statement returns without throwing. Each read method runs a select,
 * resolves every column index by name, then copies each row field by field into a new SuperTask,
 * with the multiSourceHosts list kept as one string through the shared converter's joinCsv and
 * splitCsv. pauseActiveTasks and getAutoPausedTasks work as a pair: the first moves downloading or
 * connecting rows to 'paused' and leaves pausedByUser alone, so those rows whose pausedByUser is 0
 * are then returned by the second, highest priority first.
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

/**
 * Implements TaskDao over the database passed to the constructor; the adapter fields are declared
 * without type arguments, so calls such as handle(task) would otherwise raise unchecked warnings.
 */
@SuppressWarnings("unchecked")
public final class RoomTaskStore implements TaskDao {
    /**
     * The single database every statement, transaction and query in this class runs against; the
     * adapters and shared statements are all bound to it in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Writes all nineteen SuperTask columns in one INSERT OR REPLACE; used only by insertTask.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSuperTask;

    /**
     * Rewrites every column of the row whose taskId matches the task; used only by updateTask.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfSuperTask;

    /**
     * Parameterless statement that moves active rows to the paused state; acquired and released
     * around each pauseActiveTasks call so the compiled statement can be reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfPauseActiveTask;

    /**
     * One-parameter delete keyed on taskId, reused by deleteTask after binding the id at position
     * 1.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteTaskById;

    /**
     * Statement with no WHERE clause, so running it empties the whole SuperTask table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllTask;

    /**
     * Takes the new status at position 1 and the taskId at position 2, in that order.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetTaskStatus;

    /**
     * One converter per store, shared by both bind methods and every reader, so the list column is
     * written and read by the same instance.
     */
    private final StringListConverter __stringListConverter = new StringListConverter();

    /**
     * Nothing is executed here; each anonymous object only supplies its SQL text and, for the two
     * adapters, how to bind a SuperTask into it.
     */
    public RoomTaskStore(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSuperTask = new EntityInsertionAdapter<SuperTask>(__db) {
            public String createQuery() {
                // The OR REPLACE clause makes a row that collides on a key or unique constraint be
                // deleted and replaced by the new values, so inserting a task whose taskId is 7
                // while row 7 exists overwrites it whole. The last value goes through nullif(?,
                // 0): a taskId of 0 is stored as NULL rather than 0, so 0 means the task has no id
                // yet, and the id the row ends up with is what insertAndReturnId reports.
                return "INSERT OR REPLACE INTO `SuperTask` (`uri`,`localFileUri`,`allowedOverMetered`,`mimeType`,`totalBytes`,`currentBytes`,`notificationVisibility`,`fileIconUri`,`title`,`description`,`packageName`,`status`,`reason`,`pausedByUser`,`visibleInDownloadsUi`,`lastModifyTimeStamp`,`multiSourceHosts`,`priority`,`taskId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            // Parameter positions follow the column list in the query, 1 for uri through 19 for
            // taskId; moving a column in the SQL text means renumbering every bind call below, or
            // values land in the wrong columns.
            public void bind(SupportSQLiteStatement stmt, SuperTask value) {
                // Each nullable text field is bound through bindNull when absent, so a missing
                // value is stored as SQL NULL rather than as text; the reader methods map NULL
                // back to null the same way.
                if (value.getUri() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUri());
                }
                if (value.getLocalFileUri() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLocalFileUri());
                }
                // Booleans are stored as integers, true as 1 and false as 0; readers turn them
                // back with != 0.
                stmt.bindLong(3, value.getAllowedOverMetered() ? 1L : 0L);
                if (value.getMimeType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMimeType());
                }
                // Byte counts are bound as plain longs with no range check, so any value the task
                // holds, including a negative one, is stored as is.
                stmt.bindLong(5, value.getTotalBytes());
                stmt.bindLong(6, value.getCurrentBytes());
                stmt.bindLong(7, value.getNotificationVisibility() ? 1L : 0L);
                if (value.getFileIconUri() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileIconUri());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDescription());
                }
                if (value.getPackageName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getPackageName());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStatus());
                }
                // reason is a nullable Integer; it is unboxed with intValue only after the null
                // check, so a task without a reason stores NULL instead of throwing.
                if (value.getReason() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getReason().intValue());
                }
                stmt.bindLong(14, value.getPausedByUser() ? 1L : 0L);
                stmt.bindLong(15, value.getVisibleInDownloadsUi() ? 1L : 0L);
                // Stored as the raw long the task carries; no unit conversion happens here.
                stmt.bindLong(16, value.getLastModifyTimeStamp());
                // The host list is collapsed into a single string by joinCsv; if that call returns
                // null the column is set to NULL, otherwise the joined text is stored.
                final String _tmp = RoomTaskStore.this.__stringListConverter.joinCsv(value.getMultiSourceHosts());
                if (_tmp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp);
                }
                // The int priority widens to a long for binding; readers narrow it back with
                // getInt, and the pending and auto-paused queries sort on it.
                stmt.bindLong(18, value.getPriority());
                // Bound last so it lines up with the nullif(?, 0) slot at the end of the VALUES
                // list.
                stmt.bindLong(19, value.getTaskId());
            }
        };
        this.__updateAdapterOfSuperTask = new EntityDeletionOrUpdateAdapter<SuperTask>(__db) {
            public String createQuery() {
                // The row is found by the trailing WHERE taskId = ?; OR REPLACE means that if the
                // new values clash with a unique constraint on another row, that other row is
                // removed so this update can go through. If no row has the taskId, nothing changes
                // and no error is raised.
                return "UPDATE OR REPLACE `SuperTask` SET `uri` = ?,`localFileUri` = ?,`allowedOverMetered` = ?,`mimeType` = ?,`totalBytes` = ?,`currentBytes` = ?,`notificationVisibility` = ?,`fileIconUri` = ?,`title` = ?,`description` = ?,`packageName` = ?,`status` = ?,`reason` = ?,`pausedByUser` = ?,`visibleInDownloadsUi` = ?,`lastModifyTimeStamp` = ?,`multiSourceHosts` = ?,`priority` = ?,`taskId` = ? WHERE `taskId` = ?";
            }

            // Binds the same nineteen values at the same positions as the insert adapter, plus a
            // twentieth for the WHERE clause, so both adapters stay in step with the column order.
            public void bind(SupportSQLiteStatement stmt, SuperTask value) {
                if (value.getUri() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUri());
                }
                if (value.getLocalFileUri() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLocalFileUri());
                }
                stmt.bindLong(3, value.getAllowedOverMetered() ? 1L : 0L);
                if (value.getMimeType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMimeType());
                }
                stmt.bindLong(5, value.getTotalBytes());
                stmt.bindLong(6, value.getCurrentBytes());
                stmt.bindLong(7, value.getNotificationVisibility() ? 1L : 0L);
                if (value.getFileIconUri() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileIconUri());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDescription());
                }
                if (value.getPackageName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getPackageName());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStatus());
                }
                if (value.getReason() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getReason().intValue());
                }
                stmt.bindLong(14, value.getPausedByUser() ? 1L : 0L);
                stmt.bindLong(15, value.getVisibleInDownloadsUi() ? 1L : 0L);
                stmt.bindLong(16, value.getLastModifyTimeStamp());
                // Uses the same joinCsv conversion as the insert path, so a list written by either
                // adapter is read back the same way by splitCsv.
                final String _tmp = RoomTaskStore.this.__stringListConverter.joinCsv(value.getMultiSourceHosts());
                if (_tmp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp);
                }
                stmt.bindLong(18, value.getPriority());
                // taskId is bound twice: position 19 sets the column to its own value, and
                // position 20 selects the row, so an update never moves a task to another id.
                stmt.bindLong(19, value.getTaskId());
                stmt.bindLong(20, value.getTaskId());
            }
        };
        // Pause statement for pauseActiveTasks.
        this.__preparedStmtOfPauseActiveTask = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Changes only status; pausedByUser keeps whatever the row held. A row that is
                // 'downloading' with pausedByUser 0 becomes 'paused' with pausedByUser 0, which is
                // exactly what getAutoPausedTasks selects later. Rows in any other status, such as
                // 'waiting', are not touched.
                final String _query = "update SuperTask set status = 'paused' where status = 'downloading' or status = 'connecting'";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteTaskById = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Matches on taskId alone; an id with no row deletes nothing.
                final String _query = "delete from SuperTask where taskId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllTask = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String _query = "delete from SuperTask";
                return _query;
            }
        };
        this.__preparedStmtOfSetTaskStatus = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // status is compared against plain text values such as 'paused' and 'waiting' in
                // the other queries, so the value bound here must use the same spelling for those
                // queries to find the row.
                final String _query = "update SuperTask set status = ? where taskId = ?";
                return _query;
            }
        };
    }

    /**
     * No type converter has to be supplied from outside; the string-list conversion uses the
     * converter instance this class creates for itself.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Removes the row for taskId inside its own transaction; a missing id affects no rows and
     * raises no error.
     */
    @Override
    public void deleteTask(long taskId) {
        // Room's guard for blocking calls: it throws if this is called from within a suspending
        // transaction context, before any statement is acquired.
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, so every path after this point must
        // reach the release in the outer finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskById.acquire();
        // The id is bound before the transaction starts; the shared statement keeps no binding
        // from an earlier call that could leak into this one.
        _stmt.bindLong(1, taskId);
        try {
            __db.beginTransaction();
            try {
                // The affected-row count is discarded, so callers cannot tell whether a row was
                // removed.
                _stmt.executeUpdateDelete();
                // Reached only when the delete returns normally; if it throws, this is skipped and
                // endTransaction rolls the work back.
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // Sits in the outer finally so the statement goes back to its owner even when
            // beginTransaction or the delete throws.
            __preparedStmtOfDeleteTaskById.release(_stmt);
        }
    }

    @Override
    public void updateTask(SuperTask task) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the task and runs the UPDATE once; its row count is discarded, so
            // updating a task that has no row is silent.
            __updateAdapterOfSuperTask.handle(task);
            // Commits only if handle returned normally; a failure inside it leaves the transaction
            // unmarked and it is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertTask(SuperTask task) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // For a task with taskId 0 the key is stored as NULL through nullif, so the returned
            // id is the one the row received; for a task with taskId 12 the row is written under
            // 12 and the id comes back as 12.
            long _result = __insertionAdapterOfSuperTask.insertAndReturnId(task);
            __db.setTransactionSuccessful();
            // Returning inside the try is intended: the finally still runs endTransaction, and
            // because the transaction was just marked successful, the insert commits before the
            // caller sees the id.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SuperTask> getAllTasks() {
        final String _sql = "select * from SuperTask";
        // Takes a pooled query object with zero bind arguments; it must be released, which the
        // finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the select without a cancellation signal and without Room's column-sort option, so
        // column indexes are resolved by name below rather than assumed by position.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index lookup throws when a column is missing, so a table lacking any of the
            // nineteen columns fails here, before any row is read or any partial list is built.
            final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
            final int _cursorIndexOfLocalFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUri");
            final int _cursorIndexOfAllowedOverMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedOverMetered");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalBytes");
            final int _cursorIndexOfCurrentBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "currentBytes");
            final int _cursorIndexOfNotificationVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationVisibility");
            final int _cursorIndexOfFileIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileIconUri");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
            final int _cursorIndexOfPausedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedByUser");
            final int _cursorIndexOfVisibleInDownloadsUi = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleInDownloadsUi");
            final int _cursorIndexOfLastModifyTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTimeStamp");
            final int _cursorIndexOfMultiSourceHosts = CursorUtil.getColumnIndexOrThrow(_cursor, "multiSourceHosts");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            // The list is sized to the cursor's row count up front; an empty table yields an empty
            // list, never null.
            final List<SuperTask> _result = new ArrayList<SuperTask>(_cursor.getCount());
            // Each pass builds one new SuperTask and fills it through setters, so objects in the
            // returned list share no state with one another.
            while (_cursor.moveToNext()) {
                final SuperTask _item;
                _item = new SuperTask();
                final String _tmpUri;
                // A NULL text column becomes a null field rather than an empty string, mirroring
                // how the bind methods store null fields.
                if (_cursor.isNull(_cursorIndexOfUri)) {
                    _tmpUri = null;
                } else {
                    _tmpUri = _cursor.getString(_cursorIndexOfUri);
                }
                _item.setUri(_tmpUri);
                final String _tmpLocalFileUri;
                if (_cursor.isNull(_cursorIndexOfLocalFileUri)) {
                    _tmpLocalFileUri = null;
                } else {
                    _tmpLocalFileUri = _cursor.getString(_cursorIndexOfLocalFileUri);
                }
                _item.setLocalFileUri(_tmpLocalFileUri);
                final boolean _tmpAllowedOverMetered;
                // Any nonzero integer reads as true, so a stored 1 and a stored 5 both give true,
                // and only 0 gives false.
                _tmpAllowedOverMetered = _cursor.getInt(_cursorIndexOfAllowedOverMetered) != 0;
                _item.setAllowedOverMetered(_tmpAllowedOverMetered);
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.setMimeType(_tmpMimeType);
                final long _tmpTotalBytes;
                // Byte counts come back as the same longs that were bound.
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.setTotalBytes(_tmpTotalBytes);
                final long _tmpCurrentBytes;
                _tmpCurrentBytes = _cursor.getLong(_cursorIndexOfCurrentBytes);
                _item.setCurrentBytes(_tmpCurrentBytes);
                final boolean _tmpNotificationVisibility;
                _tmpNotificationVisibility = _cursor.getInt(_cursorIndexOfNotificationVisibility) != 0;
                _item.setNotificationVisibility(_tmpNotificationVisibility);
                final String _tmpFileIconUri;
                if (_cursor.isNull(_cursorIndexOfFileIconUri)) {
                    _tmpFileIconUri = null;
                } else {
                    _tmpFileIconUri = _cursor.getString(_cursorIndexOfFileIconUri);
                }
                _item.setFileIconUri(_tmpFileIconUri);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _item.setDescription(_tmpDescription);
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                _item.setPackageName(_tmpPackageName);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                _item.setStatus(_tmpStatus);
                final Integer _tmpReason;
                // The null check keeps an absent reason as null; without it getInt would report 0
                // and a missing reason could not be told apart from a reason of 0.
                if (_cursor.isNull(_cursorIndexOfReason)) {
                    _tmpReason = null;
                } else {
                    _tmpReason = _cursor.getInt(_cursorIndexOfReason);
                }
                _item.setReason(_tmpReason);
                final boolean _tmpPausedByUser;
                _tmpPausedByUser = _cursor.getInt(_cursorIndexOfPausedByUser) != 0;
                _item.setPausedByUser(_tmpPausedByUser);
                final boolean _tmpVisibleInDownloadsUi;
                _tmpVisibleInDownloadsUi = _cursor.getInt(_cursorIndexOfVisibleInDownloadsUi) != 0;
                _item.setVisibleInDownloadsUi(_tmpVisibleInDownloadsUi);
                final long _tmpLastModifyTimeStamp;
                _tmpLastModifyTimeStamp = _cursor.getLong(_cursorIndexOfLastModifyTimeStamp);
                _item.setLastModifyTimeStamp(_tmpLastModifyTimeStamp);
                // The list column is read as text first, with NULL passed on as null.
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMultiSourceHosts)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMultiSourceHosts);
                }
                final List<String> _tmpMultiSourceHosts;
                // splitCsv turns the stored text back into a list; what it gives for a null input
                // is decided by the converter, not here.
                _tmpMultiSourceHosts = __stringListConverter.splitCsv(_tmp);
                _item.setMultiSourceHosts(_tmpMultiSourceHosts);
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                _item.setPriority(_tmpPriority);
                final long _tmpTaskId;
                // The taskId read here is the key updateTask and deleteTask later match on, so
                // callers keep it to address this row again.
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                _item.setTaskId(_tmpTaskId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before its query object is released back to the pool, and both
            // happen even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SuperTask> getPendingTasks() {
        final String _sql = "select * from SuperTask where status = 'waiting' order by priority desc ";
        // Zero bind arguments, since the status and order are fixed in the SQL text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the select; each row is mapped field by field exactly as in getAllTasks.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
            final int _cursorIndexOfLocalFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUri");
            final int _cursorIndexOfAllowedOverMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedOverMetered");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalBytes");
            final int _cursorIndexOfCurrentBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "currentBytes");
            final int _cursorIndexOfNotificationVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationVisibility");
            final int _cursorIndexOfFileIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileIconUri");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
            final int _cursorIndexOfPausedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedByUser");
            final int _cursorIndexOfVisibleInDownloadsUi = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleInDownloadsUi");
            final int _cursorIndexOfLastModifyTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTimeStamp");
            final int _cursorIndexOfMultiSourceHosts = CursorUtil.getColumnIndexOrThrow(_cursor, "multiSourceHosts");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            // Index lookups throw when a column is missing, so a table lacking one fails before
            // any row is read.
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            // Presized to the matching row count; no waiting tasks gives an empty list.
            final List<SuperTask> _result = new ArrayList<SuperTask>(_cursor.getCount());
            // Rows arrive already sorted by the query, and the loop keeps that order in the list.
            while (_cursor.moveToNext()) {
                final SuperTask _item;
                _item = new SuperTask();
                final String _tmpUri;
                if (_cursor.isNull(_cursorIndexOfUri)) {
                    _tmpUri = null;
                } else {
                    _tmpUri = _cursor.getString(_cursorIndexOfUri);
                }
                _item.setUri(_tmpUri);
                final String _tmpLocalFileUri;
                if (_cursor.isNull(_cursorIndexOfLocalFileUri)) {
                    _tmpLocalFileUri = null;
                } else {
                    _tmpLocalFileUri = _cursor.getString(_cursorIndexOfLocalFileUri);
                }
                _item.setLocalFileUri(_tmpLocalFileUri);
                final boolean _tmpAllowedOverMetered;
                _tmpAllowedOverMetered = _cursor.getInt(_cursorIndexOfAllowedOverMetered) != 0;
                _item.setAllowedOverMetered(_tmpAllowedOverMetered);
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.setMimeType(_tmpMimeType);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.setTotalBytes(_tmpTotalBytes);
                final long _tmpCurrentBytes;
                _tmpCurrentBytes = _cursor.getLong(_cursorIndexOfCurrentBytes);
                _item.setCurrentBytes(_tmpCurrentBytes);
                final boolean _tmpNotificationVisibility;
                _tmpNotificationVisibility = _cursor.getInt(_cursorIndexOfNotificationVisibility) != 0;
                _item.setNotificationVisibility(_tmpNotificationVisibility);
                final String _tmpFileIconUri;
                if (_cursor.isNull(_cursorIndexOfFileIconUri)) {
                    _tmpFileIconUri = null;
                } else {
                    _tmpFileIconUri = _cursor.getString(_cursorIndexOfFileIconUri);
                }
                _item.setFileIconUri(_tmpFileIconUri);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _item.setDescription(_tmpDescription);
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                _item.setPackageName(_tmpPackageName);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                // The status read here is always 'waiting', given the WHERE clause.
                _item.setStatus(_tmpStatus);
                final Integer _tmpReason;
                if (_cursor.isNull(_cursorIndexOfReason)) {
                    _tmpReason = null;
                } else {
                    _tmpReason = _cursor.getInt(_cursorIndexOfReason);
                }
                _item.setReason(_tmpReason);
                final boolean _tmpPausedByUser;
                _tmpPausedByUser = _cursor.getInt(_cursorIndexOfPausedByUser) != 0;
                _item.setPausedByUser(_tmpPausedByUser);
                final boolean _tmpVisibleInDownloadsUi;
                _tmpVisibleInDownloadsUi = _cursor.getInt(_cursorIndexOfVisibleInDownloadsUi) != 0;
                _item.setVisibleInDownloadsUi(_tmpVisibleInDownloadsUi);
                final long _tmpLastModifyTimeStamp;
                _tmpLastModifyTimeStamp = _cursor.getLong(_cursorIndexOfLastModifyTimeStamp);
                _item.setLastModifyTimeStamp(_tmpLastModifyTimeStamp);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMultiSourceHosts)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMultiSourceHosts);
                }
                final List<String> _tmpMultiSourceHosts;
                // Same list conversion as the other readers, so all three queries return the same
                // hosts for a row.
                _tmpMultiSourceHosts = __stringListConverter.splitCsv(_tmp);
                _item.setMultiSourceHosts(_tmpMultiSourceHosts);
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                _item.setPriority(_tmpPriority);
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                _item.setTaskId(_tmpTaskId);
                _result.add(_item);
            }
            // Returned list order is the query's priority order.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void pauseActiveTasks() {
        // Same guard as the other blocking calls: it throws inside a suspending transaction before
        // the statement is acquired.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfPauseActiveTask.acquire();
        try {
            __db.beginTransaction();
            try {
                // The row count is discarded; when nothing is active the statement simply changes
                // zero rows.
                _stmt.executeUpdateDelete();
                // Reached only when the update returns normally; otherwise endTransaction rolls
                // back and no row changes status.
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // Returned in the outer finally so a failure to begin the transaction still gives the
            // shared statement back.
            __preparedStmtOfPauseActiveTask.release(_stmt);
        }
    }

    @Override
    public List<SuperTask> getAutoPausedTasks() {
        // pausedByUser = 0 matches the stored false value written by the bind methods, so a row
        // paused with pausedByUser true never appears here.
        final String _sql = "select * from SuperTask where pausedByUser = 0 and status = 'paused' order by priority desc";
        // No bind arguments; the status, flag and order are all fixed in the SQL text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Same read path as the other queries, with no explicit transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
            final int _cursorIndexOfLocalFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUri");
            final int _cursorIndexOfAllowedOverMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedOverMetered");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalBytes");
            final int _cursorIndexOfCurrentBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "currentBytes");
            final int _cursorIndexOfNotificationVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationVisibility");
            final int _cursorIndexOfFileIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileIconUri");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
            final int _cursorIndexOfPausedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedByUser");
            final int _cursorIndexOfVisibleInDownloadsUi = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleInDownloadsUi");
            final int _cursorIndexOfLastModifyTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTimeStamp");
            final int _cursorIndexOfMultiSourceHosts = CursorUtil.getColumnIndexOrThrow(_cursor, "multiSourceHosts");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            // Index lookups throw if the table lacks any of these columns, before any row is
            // mapped.
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            // An empty list is returned when no row qualifies.
            final List<SuperTask> _result = new ArrayList<SuperTask>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SuperTask _item;
                _item = new SuperTask();
                final String _tmpUri;
                if (_cursor.isNull(_cursorIndexOfUri)) {
                    _tmpUri = null;
                } else {
                    _tmpUri = _cursor.getString(_cursorIndexOfUri);
                }
                _item.setUri(_tmpUri);
                final String _tmpLocalFileUri;
                if (_cursor.isNull(_cursorIndexOfLocalFileUri)) {
                    _tmpLocalFileUri = null;
                } else {
                    _tmpLocalFileUri = _cursor.getString(_cursorIndexOfLocalFileUri);
                }
                _item.setLocalFileUri(_tmpLocalFileUri);
                final boolean _tmpAllowedOverMetered;
                _tmpAllowedOverMetered = _cursor.getInt(_cursorIndexOfAllowedOverMetered) != 0;
                _item.setAllowedOverMetered(_tmpAllowedOverMetered);
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.setMimeType(_tmpMimeType);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.setTotalBytes(_tmpTotalBytes);
                final long _tmpCurrentBytes;
                _tmpCurrentBytes = _cursor.getLong(_cursorIndexOfCurrentBytes);
                _item.setCurrentBytes(_tmpCurrentBytes);
                final boolean _tmpNotificationVisibility;
                _tmpNotificationVisibility = _cursor.getInt(_cursorIndexOfNotificationVisibility) != 0;
                _item.setNotificationVisibility(_tmpNotificationVisibility);
                final String _tmpFileIconUri;
                if (_cursor.isNull(_cursorIndexOfFileIconUri)) {
                    _tmpFileIconUri = null;
                } else {
                    _tmpFileIconUri = _cursor.getString(_cursorIndexOfFileIconUri);
                }
                _item.setFileIconUri(_tmpFileIconUri);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _item.setDescription(_tmpDescription);
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                _item.setPackageName(_tmpPackageName);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                // Always 'paused' here because of the WHERE clause.
                _item.setStatus(_tmpStatus);
                final Integer _tmpReason;
                if (_cursor.isNull(_cursorIndexOfReason)) {
                    _tmpReason = null;
                } else {
                    _tmpReason = _cursor.getInt(_cursorIndexOfReason);
                }
                _item.setReason(_tmpReason);
                final boolean _tmpPausedByUser;
                // Always false for rows from this query, given the pausedByUser = 0 filter.
                _tmpPausedByUser = _cursor.getInt(_cursorIndexOfPausedByUser) != 0;
                _item.setPausedByUser(_tmpPausedByUser);
                final boolean _tmpVisibleInDownloadsUi;
                _tmpVisibleInDownloadsUi = _cursor.getInt(_cursorIndexOfVisibleInDownloadsUi) != 0;
                _item.setVisibleInDownloadsUi(_tmpVisibleInDownloadsUi);
                final long _tmpLastModifyTimeStamp;
                _tmpLastModifyTimeStamp = _cursor.getLong(_cursorIndexOfLastModifyTimeStamp);
                _item.setLastModifyTimeStamp(_tmpLastModifyTimeStamp);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMultiSourceHosts)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMultiSourceHosts);
                }
                final List<String> _tmpMultiSourceHosts;
                // Hosts come back through splitCsv as in the other readers.
                _tmpMultiSourceHosts = __stringListConverter.splitCsv(_tmp);
                _item.setMultiSourceHosts(_tmpMultiSourceHosts);
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                // The priority read here is the value the query sorted on.
                _item.setPriority(_tmpPriority);
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                _item.setTaskId(_tmpTaskId);
                _result.add(_item);
            }
            // Order matches the priority-descending ORDER BY.
            return _result;
        } finally {
            // Cursor closed, then query object released, on every exit path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SuperTask getTask(long taskId) {
        // The parameter sits on the left of the comparison; this selects the same rows as taskId =
        // ?.
        final String _sql = "select * from SuperTask where ? = SuperTask.taskId";
        // One bind argument, for the taskId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bind positions start at 1, so the id goes into the single placeholder.
        _statement.bindLong(_argIndex, taskId);
        __db.assertNotSuspendingTransaction();
        // Runs the select for the bound id; the table's key handling decides how many rows can
        // match.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
            final int _cursorIndexOfLocalFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUri");
            final int _cursorIndexOfAllowedOverMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedOverMetered");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalBytes");
            final int _cursorIndexOfCurrentBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "currentBytes");
            final int _cursorIndexOfNotificationVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationVisibility");
            final int _cursorIndexOfFileIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileIconUri");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
            final int _cursorIndexOfPausedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedByUser");
            final int _cursorIndexOfVisibleInDownloadsUi = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleInDownloadsUi");
            final int _cursorIndexOfLastModifyTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTimeStamp");
            final int _cursorIndexOfMultiSourceHosts = CursorUtil.getColumnIndexOrThrow(_cursor, "multiSourceHosts");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            // As in the list queries, a missing column throws here before any row is read.
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final SuperTask _result;
            // Only the first row is read; if several rows matched, the rest would be ignored.
            if (_cursor.moveToFirst()) {
                // Built field by field with the same mapping the list queries use, so a task read
                // here equals the one getAllTasks would return for the same row.
                _result = new SuperTask();
                final String _tmpUri;
                if (_cursor.isNull(_cursorIndexOfUri)) {
                    _tmpUri = null;
                } else {
                    _tmpUri = _cursor.getString(_cursorIndexOfUri);
                }
                _result.setUri(_tmpUri);
                final String _tmpLocalFileUri;
                if (_cursor.isNull(_cursorIndexOfLocalFileUri)) {
                    _tmpLocalFileUri = null;
                } else {
                    _tmpLocalFileUri = _cursor.getString(_cursorIndexOfLocalFileUri);
                }
                _result.setLocalFileUri(_tmpLocalFileUri);
                final boolean _tmpAllowedOverMetered;
                _tmpAllowedOverMetered = _cursor.getInt(_cursorIndexOfAllowedOverMetered) != 0;
                _result.setAllowedOverMetered(_tmpAllowedOverMetered);
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _result.setMimeType(_tmpMimeType);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _result.setTotalBytes(_tmpTotalBytes);
                final long _tmpCurrentBytes;
                _tmpCurrentBytes = _cursor.getLong(_cursorIndexOfCurrentBytes);
                _result.setCurrentBytes(_tmpCurrentBytes);
                final boolean _tmpNotificationVisibility;
                _tmpNotificationVisibility = _cursor.getInt(_cursorIndexOfNotificationVisibility) != 0;
                _result.setNotificationVisibility(_tmpNotificationVisibility);
                final String _tmpFileIconUri;
                if (_cursor.isNull(_cursorIndexOfFileIconUri)) {
                    _tmpFileIconUri = null;
                } else {
                    _tmpFileIconUri = _cursor.getString(_cursorIndexOfFileIconUri);
                }
                _result.setFileIconUri(_tmpFileIconUri);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _result.setDescription(_tmpDescription);
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                _result.setPackageName(_tmpPackageName);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                _result.setStatus(_tmpStatus);
                final Integer _tmpReason;
                if (_cursor.isNull(_cursorIndexOfReason)) {
                    _tmpReason = null;
                } else {
                    _tmpReason = _cursor.getInt(_cursorIndexOfReason);
                }
                _result.setReason(_tmpReason);
                final boolean _tmpPausedByUser;
                _tmpPausedByUser = _cursor.getInt(_cursorIndexOfPausedByUser) != 0;
                _result.setPausedByUser(_tmpPausedByUser);
                final boolean _tmpVisibleInDownloadsUi;
                _tmpVisibleInDownloadsUi = _cursor.getInt(_cursorIndexOfVisibleInDownloadsUi) != 0;
                _result.setVisibleInDownloadsUi(_tmpVisibleInDownloadsUi);
                final long _tmpLastModifyTimeStamp;
                _tmpLastModifyTimeStamp = _cursor.getLong(_cursorIndexOfLastModifyTimeStamp);
                _result.setLastModifyTimeStamp(_tmpLastModifyTimeStamp);
                // The list column is read as text and handed to splitCsv, with NULL passed on as
                // null.
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMultiSourceHosts)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMultiSourceHosts);
                }
                final List<String> _tmpMultiSourceHosts;
                _tmpMultiSourceHosts = __stringListConverter.splitCsv(_tmp);
                _result.setMultiSourceHosts(_tmpMultiSourceHosts);
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                _result.setPriority(_tmpPriority);
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                // The returned task carries the id it was looked up by.
                _result.setTaskId(_tmpTaskId);
            } else {
                // No row for the id gives null rather than an exception, so callers must check for
                // null before using the result.
                _result = null;
            }
            return _result;
        } finally {
            // Runs whether or not a row was found, closing the cursor first and then returning the
            // query object to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}
