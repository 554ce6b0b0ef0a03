/*
 * Opens the database file iapDev.db at schema version 1 and owns the iapEntry table that IapDao
 * reads and updates.
 */
package iap.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.LogUtils;

public final class IapDbHelper extends SQLiteOpenHelper {
    public IapDbHelper(Context context) {
        super(context, "iapDev.db", null, 1);
    }

    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS iapEntry (_id INTEGER PRIMARY KEY,packageName TEXT,devVersionCode INTEGER,devVersionName TEXT,sdkVersionCode INTEGER,hasBindPayment INTEGER)");
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a version downgrade;
     * here a downgrade is only logged and the table is kept.
     */
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logLong("SQLiteDbHelper.onDowngrade", "oldVersion = " + oldVersion + "\tnewVersion = " + newVersion);
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logLong("SQLiteDbHelper.onUpgrade", "oldVersion = " + oldVersion + "\tnewVersion = " + newVersion);
        // An upgrade drops the table with all its rows before recreating it, so stored entries do
        // not survive a version bump.
        db.execSQL("DROP TABLE IF EXISTS iapEntry");
        db.execSQL("CREATE TABLE IF NOT EXISTS iapEntry (_id INTEGER PRIMARY KEY,packageName TEXT,devVersionCode INTEGER,devVersionName TEXT,sdkVersionCode INTEGER,hasBindPayment INTEGER)");
    }
}
