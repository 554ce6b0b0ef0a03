package ormsqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the ORM library's open helper (litesuits-orm is not served here). Tables are
 * created by the session on first use, so onCreate has nothing to do; opening and upgrading are
 * handed to the configured callbacks.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    public interface OpenCallback {
        void onOpen(SQLiteDatabase db);
    }

    public interface UpgradeCallback {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final OpenCallback openCallback;
    private final UpgradeCallback upgradeCallback;

    public SQLiteHelper(Context context, String name, int version, OpenCallback openCallback,
            UpgradeCallback upgradeCallback) {
        super(context, name, null, version);
        this.openCallback = openCallback;
        this.upgradeCallback = upgradeCallback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (upgradeCallback != null) {
            upgradeCallback.onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (openCallback != null) {
            openCallback.onOpen(db);
        }
    }
}
