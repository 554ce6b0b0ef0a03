package ormconfig;

import android.content.Context;

import ormsqlite.SQLiteHelper;

/**
 * Stand-in for the ORM library's database configuration (litesuits-orm is not served here).
 */
public class DbHelper2 {
    public final Context context;
    public final String dbName;
    public final int dbVersion;
    public SQLiteHelper.OpenCallback openCallback;
    public SQLiteHelper.UpgradeCallback upgradeCallback;
    public boolean logEnabled;
    /** An in-memory database has no file name. */
    public boolean inMemory;

    public DbHelper2(Context context, String dbName, int dbVersion) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dbName = dbName;
        this.dbVersion = dbVersion;
    }
}
