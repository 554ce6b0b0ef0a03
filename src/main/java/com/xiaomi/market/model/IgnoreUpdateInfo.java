/*
 * Tracks which update versions the user chose to ignore, per package, in an in-memory map of
 * version sets backed by IgnoreUpdateRecord rows in the main database. The map is filled from the
 * database once, when the class initialises. addIgnore writes to both the map and a new row,
 * removeIgnore clears both for a package, and isIgnore reads only the map.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.db.Db;
import com.xiaomi.market.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import orm.DbColumn;
import orm.DbTable;

/**
 * Store infos for ignored updates.
 */
public class IgnoreUpdateInfo {
    private static final String TAG = "IgnoreUpdateInfo";

    // pakcage name -> { ignored versionCode list }
    private static ConcurrentHashMap<String, CopyOnWriteArraySet<Integer>> mIgnoreVersions = CollectionUtils.newConcurrentHashMap();

    static {
        loadFromDB();
    }

    /**
     * putIfAbsent settles a race between two threads adding the first version for the same
     * package: the losing thread adopts the winner's set, so neither version is lost.
     */
    public static void addIgnore(String pkg, int versionCode) {
        CopyOnWriteArraySet<Integer> versions = mIgnoreVersions.get(pkg);
        if(versions == null) {
            versions = new CopyOnWriteArraySet<Integer>();
            CopyOnWriteArraySet<Integer> existing = mIgnoreVersions.putIfAbsent(pkg, versions);
            if (existing != null) versions = existing;
        }
        versions.add(versionCode);

        // A row is saved on every call, even when the version was already in the set; on load,
        // repeated rows merge because a set keeps each version once.
        IgnoreUpdateRecord r = new IgnoreUpdateRecord();
        r.packageName = pkg;
        r.setVersion(versionCode);
        r.save();
    }

    public static boolean isIgnore(AppInfo appInfo){
        return isIgnore(appInfo.packageName , appInfo.versionCode);
    }

    /**
     * Runs only from the static initialiser, before any other method can touch the map.
     */
    private static void loadFromDB() {
        List<IgnoreUpdateRecord> records = Db.MAIN.queryAll(IgnoreUpdateRecord.class);
        for(IgnoreUpdateRecord r : records) {
            CopyOnWriteArraySet<Integer> versions = mIgnoreVersions.get(r.packageName);
            if(versions == null) {
                versions = new CopyOnWriteArraySet<Integer>();
                mIgnoreVersions.put(r.packageName, versions);
            }
            versions.add(r.getVersion());
        }
    }

    /**
     * Removes every ignored version of the package, not a single one, by scanning all rows and
     * deleting each one whose package matches.
     */
    public static void removeIgnore(String packageName) {
        mIgnoreVersions.remove(packageName);
        List<IgnoreUpdateRecord> ignoreUpdateRecords = Db.MAIN.queryAll(IgnoreUpdateRecord.class);
        for (IgnoreUpdateRecord ignoreUpdateRecord : ignoreUpdateRecords) {
            if (ignoreUpdateRecord.packageName.equals(packageName)) {
                Db.MAIN.delete(ignoreUpdateRecord);
            }
        }
    }

    public static boolean isIgnore(String pkg, int versionCode) {
        CopyOnWriteArraySet<Integer> versions = mIgnoreVersions.get(pkg);
        // A package with no set has nothing ignored.
        return versions == null ? false : versions.contains(versionCode);
    }


    @DbTable("local")
    public static class IgnoreUpdateRecord extends AutoIncrementDatabaseModel {
        @DbColumn("package_name")
        public String packageName;
        @DbColumn("ignore")
        private String ignore;

        /**
         * The version is stored as text in the ignore column; text that does not parse, or null,
         * gives 0, for example "abc" gives 0.
         */
        public final int getVersion() {
            try {
                return Integer.parseInt(ignore);
            } catch (Exception e) {
                return 0;
            }
        }

        public final void setVersion(int version){
            ignore = String.valueOf(version);
        }
    }
}
