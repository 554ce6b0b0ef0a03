/*
 * Implements the Room database for download tasks, their request headers and their fragments.
 * createOpenHelper wires a delegate that Room calls to create the three tables, drop them for a
 * destructive migration, switch on foreign keys whenever the file is opened and compare the file's
 * schema with the one expected here. Header and Fragment rows point at SuperTask with ON DELETE
 * CASCADE, so deleting a task removes its rows in both. Each DAO getter builds its instance lazily
 * and returns that same instance afterwards, and clearAllTables empties everything in one
 * transaction before compacting the file.
 */
package com.xiaomi.downloader.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SuperDownloadDatabase_Impl extends SuperDownloadDatabase {
  /**
   * Cached DAO instances; volatile so the unlocked first check in each getter sees a fully built
   * object published by another thread.
   */
  private volatile TaskDao superTaskDao;

  private volatile HeaderDao headerDao;

  private volatile FragmentDao fragmentDao;

  /**
   * Wraps a RoomOpenHelper around the delegate below and hands it as the callback to the
   * configured SQLite helper factory, so creating, validating and migrating happen when the
   * database file is opened, not inside this method.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 and the two hashes at the end of this call describe the tables built in
    // createAllTables. Room checks them against an existing file on open, so all three must change
    // together with the schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Called for a new file and after a destructive migration drops everything. SuperTask is
      // created before Header and Fragment, whose foreign keys reference it; Header's composite
      // key (taskId, header) allows one row per header name per task.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // taskId is declared last but is the autoincrementing primary key; uri, localFileUri,
        // fileIconUri, title, description, packageName, reason and multiSourceHosts are the only
        // nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SuperTask` (`uri` TEXT, `localFileUri` TEXT, `allowedOverMetered` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `totalBytes` INTEGER NOT NULL, `currentBytes` INTEGER NOT NULL, `notificationVisibility` INTEGER NOT NULL, `fileIconUri` TEXT, `title` TEXT, `description` TEXT, `packageName` TEXT, `status` TEXT NOT NULL, `reason` INTEGER, `pausedByUser` INTEGER NOT NULL, `visibleInDownloadsUi` INTEGER NOT NULL, `lastModifyTimeStamp` INTEGER NOT NULL, `multiSourceHosts` TEXT, `priority` INTEGER NOT NULL, `taskId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Header` (`taskId` INTEGER NOT NULL, `header` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`taskId`, `header`), FOREIGN KEY(`taskId`) REFERENCES `SuperTask`(`taskId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Header_taskId` ON `Header` (`taskId`)");
        // AUTOINCREMENT keeps deleted fragment ids from being handed out again, which the
        // nullif(?, 0) insert in FragmentDao_Impl depends on for fresh ids.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Fragment` (`taskId` INTEGER NOT NULL, `fragmentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startPosition` INTEGER NOT NULL, `endPosition` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `status` TEXT NOT NULL, `reason` INTEGER NOT NULL, `lastModifyTimeStamp` INTEGER NOT NULL, `downloadedBytes` INTEGER NOT NULL, FOREIGN KEY(`taskId`) REFERENCES `SuperTask`(`taskId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Fragment_taskId_fragmentId` ON `Fragment` (`taskId`, `fragmentId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that Room reads back on later opens and compares with the first
        // hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd22b6f408752bee8410379978abe75c3')");
      }

      // Used when Room rebuilds the schema destructively: all stored tasks, headers and fragments
      // are lost, and registered callbacks are then told through onDestructiveMigration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `SuperTask`");
        _db.execSQL("DROP TABLE IF EXISTS `Header`");
        _db.execSQL("DROP TABLE IF EXISTS `Fragment`");
        // mCallbacks is null when no callbacks were added to the database builder; the same guard
        // appears in onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards to registered callbacks; the tables already exist by this point.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Order matters: the connection is stored first so Room's own calls use it, and foreign keys
      // and the invalidation tracker are set up before user callbacks run, so anything those
      // callbacks write is subject to both.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Drops Room's full-text sync triggers before migrations run; this schema defines no
      // full-text tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work is needed after migrations, as there are no full-text triggers to recreate.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table, builds the expected columns, foreign keys and indices, reads the actual
      // ones from the file with TableInfo.read and compares them. The first mismatch, checked in
      // the order SuperTask, Header, Fragment, returns a failed result whose text shows both
      // forms; success needs all three to match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSuperTask = new HashMap<String, TableInfo.Column>(19);
        // Column arguments are name, SQL type, NOT NULL flag, position in the primary key (0 when
        // not part of it), default value and origin; uri, for example, is nullable TEXT outside
        // the key.
        _columnsSuperTask.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("localFileUri", new TableInfo.Column("localFileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("allowedOverMetered", new TableInfo.Column("allowedOverMetered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("totalBytes", new TableInfo.Column("totalBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("currentBytes", new TableInfo.Column("currentBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("notificationVisibility", new TableInfo.Column("notificationVisibility", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("fileIconUri", new TableInfo.Column("fileIconUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("reason", new TableInfo.Column("reason", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("pausedByUser", new TableInfo.Column("pausedByUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("visibleInDownloadsUi", new TableInfo.Column("visibleInDownloadsUi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("lastModifyTimeStamp", new TableInfo.Column("lastModifyTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("multiSourceHosts", new TableInfo.Column("multiSourceHosts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuperTask.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // SuperTask has no foreign keys or indices of its own, so both expected sets stay empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSuperTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSuperTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSuperTask = new TableInfo("SuperTask", _columnsSuperTask, _foreignKeysSuperTask, _indicesSuperTask);
        final TableInfo _existingSuperTask = TableInfo.read(_db, "SuperTask");
        if (!_infoSuperTask.equals(_existingSuperTask)) {
          return new RoomOpenHelper.ValidationResult(false, "SuperTask(com.xiaomi.downloader.database.SuperTask).\n"
                  + " Expected:\n" + _infoSuperTask + "\n"
                  + " Found:\n" + _existingSuperTask);
        }
        final HashMap<String, TableInfo.Column> _columnsHeader = new HashMap<String, TableInfo.Column>(3);
        // Positions 1 and 2 for taskId and header match PRIMARY KEY(`taskId`, `header`); value, at
        // 0, is outside the key.
        _columnsHeader.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeader.put("header", new TableInfo.Column("header", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeader.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHeader = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the parent table, ON DELETE action, ON UPDATE action, child columns and
        // parent columns, mirroring the FOREIGN KEY clause of the Header table.
        _foreignKeysHeader.add(new TableInfo.ForeignKey("SuperTask", "CASCADE", "NO ACTION", Arrays.asList("taskId"), Arrays.asList("taskId")));
        final HashSet<TableInfo.Index> _indicesHeader = new HashSet<TableInfo.Index>(1);
        // Non-unique ascending index on taskId, the one created as index_Header_taskId.
        _indicesHeader.add(new TableInfo.Index("index_Header_taskId", false, Arrays.asList("taskId"), Arrays.asList("ASC")));
        final TableInfo _infoHeader = new TableInfo("Header", _columnsHeader, _foreignKeysHeader, _indicesHeader);
        final TableInfo _existingHeader = TableInfo.read(_db, "Header");
        if (!_infoHeader.equals(_existingHeader)) {
          return new RoomOpenHelper.ValidationResult(false, "Header(com.xiaomi.downloader.database.Header).\n"
                  + " Expected:\n" + _infoHeader + "\n"
                  + " Found:\n" + _existingHeader);
        }
        final HashMap<String, TableInfo.Column> _columnsFragment = new HashMap<String, TableInfo.Column>(9);
        _columnsFragment.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFragment.put("fragmentId", new TableInfo.Column("fragmentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFragment.put("startPosition", new TableInfo.Column("startPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFragment.put("endPosition", new TableInfo.Column("endPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFragment.put("currentPosition", new TableInfo.Column("currentPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // status is expected NOT NULL, matching the Fragment DDL; a difference in any flag like
        // this fails validation.
        _columnsFragment.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFragment.put("reason", new TableInfo.Column("reason", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFragment.put("lastModifyTimeStamp", new TableInfo.Column("lastModifyTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFragment.put("downloadedBytes", new TableInfo.Column("downloadedBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFragment = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysFragment.add(new TableInfo.ForeignKey("SuperTask", "CASCADE", "NO ACTION", Arrays.asList("taskId"), Arrays.asList("taskId")));
        final HashSet<TableInfo.Index> _indicesFragment = new HashSet<TableInfo.Index>(1);
        // true marks the index unique, as in the CREATE UNIQUE INDEX statement for Fragment.
        _indicesFragment.add(new TableInfo.Index("index_Fragment_taskId_fragmentId", true, Arrays.asList("taskId", "fragmentId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoFragment = new TableInfo("Fragment", _columnsFragment, _foreignKeysFragment, _indicesFragment);
        final TableInfo _existingFragment = TableInfo.read(_db, "Fragment");
        if (!_infoFragment.equals(_existingFragment)) {
          return new RoomOpenHelper.ValidationResult(false, "Fragment(com.xiaomi.downloader.database.Fragment).\n"
                  + " Expected:\n" + _infoFragment + "\n"
                  + " Found:\n" + _existingFragment);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d22b6f408752bee8410379978abe75c3", "6615934a60a793159ab0f95ed863a833");
    // The file name and context come from the builder configuration, and the callback built above
    // receives the create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No full-text shadow tables and no views; changes to the three named tables are what notify
   * observers.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SuperTask","Header","Fragment");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign key checks until commit, so the order of the three deletes cannot fail a
      // constraint midway; deleting SuperTask first also cascades to its child rows.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `SuperTask`");
      _db.execSQL("DELETE FROM `Header`");
      _db.execSQL("DELETE FROM `Fragment`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when the deletes failed: a full WAL checkpoint writes pending pages back to the
      // main file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped if an outer transaction is
      // still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation asks for, taken from
   * that implementation's static getRequiredConverters.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TaskDao.class, RoomTaskStore.getRequiredConverters());
    _typeConvertersMap.put(HeaderDao.class, HeaderDao2.getRequiredConverters());
    _typeConvertersMap.put(FragmentDao.class, FragmentDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are declared, so an empty set is returned.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * No auto migrations are defined, so the list is empty.
   */
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * Double-checked lazy creation: the unlocked check serves later calls, and the second check
   * inside synchronized(this) keeps two threads from both constructing a RoomTaskStore.
   */
  @Override
  public TaskDao getTaskDao() {
    if (superTaskDao != null) {
      return superTaskDao;
    } else {
      synchronized(this) {
        if(superTaskDao == null) {
          superTaskDao = new RoomTaskStore(this);
        }
        return superTaskDao;
      }
    }
  }

  /**
   * Same lazy pattern as getTaskDao, creating one HeaderDao2.
   */
  @Override
  public HeaderDao getHeaderDao() {
    if (headerDao != null) {
      return headerDao;
    } else {
      synchronized(this) {
        if(headerDao == null) {
          headerDao = new HeaderDao2(this);
        }
        return headerDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating one FragmentDao_Impl bound to this database.
   */
  @Override
  public FragmentDao getFragmentDao() {
    if (fragmentDao != null) {
      return fragmentDao;
    } else {
      synchronized(this) {
        if(fragmentDao == null) {
          fragmentDao = new FragmentDao_Impl(this);
        }
        return fragmentDao;
      }
    }
  }
}
