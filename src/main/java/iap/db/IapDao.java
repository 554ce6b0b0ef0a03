/*
 * Reads and updates per-package rows of the iapEntry table through the IapDbHelper in dbHelper,
 * mapping columns to and from IapEntry. dbHelper must be set on the shared Holder.INSTANCE before
 * use; while it is null, queryEntry returns null and saveEntry does nothing. SQL errors are logged
 * and swallowed, so callers see null or no change rather than an exception.
 */
package iap.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.LogUtils;
import app.util.PaymentUtils;
import config.Constants2;

public final class IapDao {
    public IapDbHelper dbHelper;

    public final IapEntry queryEntry(String packageName) {
        if ((dbHelper != null) && (!PaymentUtils.isAnyEmpty(packageName))) {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = dbHelper.getReadableDatabase();
                database.beginTransaction();
                // Only the query call runs inside the transaction; rows are read from the cursor
                // after endTransaction.
                cursor = database.query("iapEntry", null, "packageName = ?", new String[] { packageName }, null, null, null, null);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                LogUtils.logLong("c", "query exception = " + e.getMessage());
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }
            // A null cursor here means the query threw an SQLException, which was logged above.
            if (cursor == null) {
                LogUtils.logLong("c", "cursor is null");
                return null;
            }
            cursor.getCount();
            String tag = Constants2.TAG;
            IapEntry entry = new IapEntry();
            boolean found = false;
            // Each row overwrites the same entry, so with duplicate rows for one package the last
            // row read wins. With no rows, found stays false and null is returned.
            while (cursor.moveToNext()) {
                entry.packageName = packageName;
                entry.devVersionCode = cursor.getInt(cursor.getColumnIndexOrThrow("devVersionCode"));
                entry.devVersionName = cursor.getString(cursor.getColumnIndexOrThrow("devVersionName"));
                entry.sdkVersionCode = cursor.getInt(cursor.getColumnIndexOrThrow("sdkVersionCode"));
                // Stored as an integer; any positive value reads as true, which matches the 1 or 0
                // that saveEntry writes.
                entry.hasBindPayment = cursor.getInt(cursor.getColumnIndexOrThrow("hasBindPayment")) > 0;
                found = true;
            }
            cursor.close();
            if (found) {
                return entry;
            }
        }
        return null;
    }

    public final void saveEntry(IapEntry entry) {
        SQLiteOpenHelper helper = dbHelper;
        if (helper != null) {
            String[] whereArgs = { entry.packageName };
            SQLiteDatabase database = null;
            try {
                database = helper.getWritableDatabase();
                database.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("packageName", entry.packageName);
                values.put("devVersionCode", Integer.valueOf(entry.devVersionCode));
                values.put("devVersionName", entry.devVersionName);
                values.put("sdkVersionCode", Integer.valueOf(entry.sdkVersionCode));
                if (entry.hasBindPayment) {
                    values.put("hasBindPayment", Integer.valueOf(1));
                } else {
                    values.put("hasBindPayment", Integer.valueOf(0));
                }
                // This only updates existing rows matched by packageName. If no row matches,
                // nothing is inserted and the entry is not stored, and the affected-row count is
                // never checked.
                database.update("iapEntry", values, "packageName = ?", whereArgs);
                String tag = Constants2.TAG;
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                LogUtils.logLong("c", "update count exception = " + e.getMessage());
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }
        }
    }

    public abstract static class Holder {
        /**
         * Shared instance, created when Holder is first accessed.
         */
        public static final IapDao INSTANCE = new IapDao();
    }
}
