/*
 * Hooks the main database's open event so that, when a legacy market_2.db file exists in the app's
 * database directory, the DbOpener gets a Runnable that opens that file, passes it to migrateData
 * and closes it. The callback only records this work; DbOpener.open runs onOpened after the
 * session has initialized.
 */
package com.xiaomi.market.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.AppGlobals;

import ormsqlite.SQLiteHelper;

class DatabaseOpenCallback implements SQLiteHelper.OpenCallback {
    final DbHelper.DbOpener dbOpener;

    DatabaseOpenCallback(DbHelper.DbOpener dbOpener) {
        this.dbOpener = dbOpener;
    }

    public void onOpen(SQLiteDatabase newdb) {
        final Context context = AppGlobals.getApplication();
        File dbFile = context.getDatabasePath("market_2.db");
        // When the file is absent, onOpened is left untouched and no migration runs.
        if (dbFile != null && dbFile.exists()) {
            dbOpener.onOpened = new Runnable() {
                public void run() {
                    // The old database is closed after the migration returns.
                    SQLiteDatabase olddb = context.openOrCreateDatabase("market_2.db", Context.MODE_PRIVATE, null);
                    dbOpener.migrateData(olddb);
                    olddb.close();
                }
            };
        }
    }
}
