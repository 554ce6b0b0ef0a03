/*
 * Content provider that exposes auto-update and metered-update settings through call(), a
 * diagnostic dump of the download, install and update components, and a query over the app table.
 * Each call() invocation is reported to tracking before its method name is dispatched, and unknown
 * names return null. Delete, insert and update do not change data, and getType is unsupported.
 */
package com.xiaomi.market.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;

import app.install.session.InstallManager;
import app.track.TrackParams;

import com.xiaomi.market.data.AutoUpdateManager;
import com.xiaomi.market.data.AutoUpdateStatus;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.KeepAliveService;
import com.xiaomi.market.data.PersistLogger;
import com.xiaomi.market.data.TrafficQuota;
import com.xiaomi.market.db.DbHelper;
import com.xiaomi.market.downloadinstall.MarketDownloadManager;
import com.xiaomi.market.downloadinstall.TaskManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.UpdateAppList;
import com.xiaomi.market.service.AutoUpdateScheduler;
import com.xiaomi.market.service.ManualUpdateScheduler;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.SettingsUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import orm.DbTable;

import stats.DumpHelper;

/**
 * A ContentProvider exposing auto update settings calls and a read-only app table query.
 */
public class MarketProvider extends ContentProvider {

    /**
     * Match code returned by sUriMatcher for the app table URI.
     */
    private static final int APPLICATION = 0;

    private static final UriMatcher sUriMatcher;
    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the path "app" under this authority is recognised; any other URI matches NO_MATCH.
        sUriMatcher.addURI("com.xiaomi.discover.dbcache", "app", APPLICATION);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Tracked before the switch, so unknown method names are reported too.
        TrackParams track = TrackParams.newInstance();
        track.put("action_event", method);
        TrackUtils.track("dev_track", track);

        switch (method) {
            case "getAutoUpdate": {
                Bundle bundle = new Bundle();
                bundle.putInt("autoUpdate", SettingsUtils.getSysAppAutoUpdate());
                return bundle;
            }
            case "setAutoUpdate": {
                // parseInt throws NumberFormatException for a null or non-numeric arg; numeric
                // values below zero are rejected, e.g. "2" sets mode 2 and "-1" throws.
                int autoUpdateMode = Integer.parseInt(arg);
                if (autoUpdateMode < 0) {
                    throw new IllegalArgumentException("Invalid arg " + arg);
                }
                SettingsUtils.setAutoUpdateMode(autoUpdateMode);
                return null;
            }
            case "isMeteredUpdateAnswered": {
                Bundle bundle = new Bundle();
                // Sent as 1 or 0 here, while the V2 method returns a boolean under the same key.
                bundle.putInt("isMeteredUpdateAnswered", SettingsUtils.isMeteredConfirmClicked() ? 1 : 0);
                return bundle;
            }
            case "setMeteredUpdateAnswered": {
                Boolean isMeteredUpdateAnswered = FormatUtils.parseBoolean(arg);
                // A null result from parseBoolean means the arg was not recognised as a boolean
                // and is rejected.
                if (isMeteredUpdateAnswered == null) {
                    throw new IllegalArgumentException("Invalid arg " + arg);
                }
                SettingsUtils.setMeteredConfirmClicked(isMeteredUpdateAnswered);
                return null;
            }
            case "isMeteredUpdateAnsweredV2": {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMeteredUpdateAnswered", SettingsUtils.isMeteredConfirmClicked());
                return bundle;
            }
            default:
                return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns -1 instead of a count of deleted rows; update below does the same.
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Writes the install time, then each component's state in a fixed order, ending with the
        // persisted log.
        writer.println("first run: " + FormatUtils.formatDefaultDateTime(DeviceInfo.getInstallTime()));
        DownloadInstallManager.getInstance().dump(writer);
        MarketDownloadManager.getInstance().dump(writer);
        InstallManager.getInstance().dump(writer);
        UpdateAppList.getInstance().dump(writer);
        AutoUpdateManager.getInstance().dump(writer);
        TaskManager.getInstance().dump(writer);
        AutoUpdateStatus.dump(writer);
        AutoUpdateScheduler.dump(writer);
        ManualUpdateScheduler.dump(writer);
        TrafficQuota.dump(writer);
        DumpHelper.dump(writer);

        PersistLogger.dump(writer);
        // Holds the process alive for 5 * 60 * 1000 = 300000 ms under the tag "waitBugReportDump".
        KeepAliveService.acquireKeepAlive("waitBugReportDump", 5 * 60 * 1000L);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        try {
            SQLiteDatabase db = DbHelper.MAIN.getDatabase();
            // A null database gives a null cursor rather than an exception.
            if (db == null) {
                // no database available
                return null;
            }

            int match = sUriMatcher.match(uri);
            if (match != APPLICATION) {
                // Thrown inside the try but not caught, because only SQLiteException is handled.
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
            // The table name comes from the DbTable annotation on AppInfo; the null grouping,
            // having and order arguments mean sortOrder is not applied.
            return db.query(AppInfo.class.getAnnotation(DbTable.class).value(),
                    projection, selection, selectionArgs, null, null, null);
        } catch (SQLiteException e) {
            // SQLite failures are logged and reported to the caller as a null cursor.
            LogUtils.errorMessage("Provider", "MarketProvider.query failed - " + e.toString());
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return -1;
    }
}
