/*
 * Stores file facts for each package in the local_app_md5 table, so an APK's MD5 is computed again
 * only when those facts change. getOrUpdate compares a LocalAppInfo with the cached row by source
 * path, update time, version code and size; on any difference it overwrites them and resets the
 * digest and miui level to their unset values. getMD5 then hashes the file on demand and saves the
 * result through the nested Cache. Cache holds the loaded rows in a map keyed by package name and
 * reads them from the database on first use.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.util.DigestUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import orm.DbAssign;
import orm.DbColumn;
import orm.DbTable;

@DbTable("local_app_md5")
public class LocalAppPersistentInfo extends DatabaseModel {
    private static final String TAG = "LocalAppPersistentInfo";

    private static Cache sCache = new Cache();

    @DbColumn("md5")
    private String mMD5 = "";

    @DbAssign(AssignType.BY_MYSELF)
    @DbColumn("package_name")
    private String mPackageName;

    @DbColumn("version_code")
    private long mVersionCode;

    @DbColumn
    private long mSize;

    @DbColumn("last_update_time")
    private long mLastUpdateTime;

    @DbColumn("source_dir")
    private String mSourceDir;

    @DbColumn("miui_level")
    private int mMiuiLevel = LocalAppInfo.MIUI_LEVEL_NOT_CHECKED;

    /**
     * A package not yet cached gets a fresh object with default fields; its null source path and
     * zero size do not match, so it is filled from localAppInfo below.
     */
    public static LocalAppPersistentInfo getOrUpdate(LocalAppInfo localAppInfo) {
        LocalAppPersistentInfo info = sCache.get(localAppInfo.packageName);
        if (info == null) {
            info = new LocalAppPersistentInfo();
        }
        if (TextUtils.equals(localAppInfo.sourceDir, info.mSourceDir)
                && localAppInfo.lastUpdateTime == info.mLastUpdateTime
                && localAppInfo.versionCode == info.mVersionCode
                && localAppInfo.getApkSize() == info.mSize) {
            // Returned unchanged, so any stored MD5 is kept.
            return info;
        }

        // The new values are written into the object itself, which may be the shared cached one;
        // nothing is saved here, and the row is written only when getMD5 computes a digest.
        info.mPackageName = localAppInfo.packageName;
        info.mVersionCode = localAppInfo.versionCode;
        info.mSize = localAppInfo.getApkSize();
        info.mLastUpdateTime = localAppInfo.lastUpdateTime;
        info.mSourceDir = localAppInfo.sourceDir;

        info.mMiuiLevel = LocalAppInfo.MIUI_LEVEL_NOT_CHECKED;
        info.mMD5 = "";

        return info;
    }

    public String getMD5() {
        // Hashes only when no digest is stored and a path is known; a missing file returns the
        // empty digest without saving, so a later call tries again.
        if (TextUtils.isEmpty(mMD5) && !TextUtils.isEmpty(mSourceDir)) {
            File sourceFile = new File(mSourceDir);
            if (sourceFile.exists()) {
                mMD5 = DigestUtils.md5OfFile(sourceFile);
                // Puts the object in the map and saves its row; for a package that was not cached,
                // this is the first time it enters either.
                sCache.update(this);
            }
        }

        return mMD5;
    }

    private static class Cache {
        private Map<String, LocalAppPersistentInfo> sCache = CollectionUtils.newConcurrentHashMap();
        /**
         * volatile, so the unlocked first check sees the flag once the loading thread has set it.
         */
        private volatile boolean mIsLoaded;

        private void checkOrLoadFromDB() {
            // Only at start, double check locking
            if (mIsLoaded) {
                return;
            }
            // The second check under the lock keeps two concurrent first callers from loading the
            // table twice.
            synchronized (Cache.class) {
                if (!mIsLoaded) {
                    loadFromDB();
                    this.mIsLoaded = true;
                }
            }
        }

        private void loadFromDB() {
            List<LocalAppPersistentInfo> list = Db.MAIN.queryAll(LocalAppPersistentInfo.class);
            for (LocalAppPersistentInfo info : list) {
                sCache.put(info.mPackageName, info);
            }
        }

        public LocalAppPersistentInfo get(String pkg) {
            checkOrLoadFromDB();
            return sCache.get(pkg);
        }

        /**
         * Drops the package from the map and deletes its row; an unknown package changes nothing.
         */
        public void remove(String pkg) {
            checkOrLoadFromDB();
            LocalAppPersistentInfo info = sCache.remove(pkg);
            if (info != null) {
                Db.MAIN.delete(info);
            }
        }

        /**
         * Does not trigger the initial load itself; it only puts the object in the map and saves
         * it.
         */
        public void update(LocalAppPersistentInfo info) {
            sCache.put(info.mPackageName, info);
            info.save();
        }
    }
}
