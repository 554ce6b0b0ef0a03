/*
 * Declares the Room database that holds tasks, their headers and fragments at schema version 3,
 * with one DAO per table. getInstance picks the database file by whether the current process is
 * the mini-card process, and builds a new instance through createDatabase on every call. Upgrades
 * run through the two explicit migrations in order; any other version gap falls back to dropping
 * and recreating the tables.
 */
package com.xiaomi.downloader.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.xiaomi.market.util.ProcessUtils2

@Database(
    entities = [SuperTask::class, TaskHeader::class, Fragment::class],
    version = 3
)
abstract class SuperDownloadDatabase : RoomDatabase() {

    abstract val fragmentDao: FragmentDao
    abstract val headerDao: HeaderDao
    abstract val taskDao: TaskDao

    companion object {

        /**
         * 数据库版本迁移（version 1 -> 2）：
         * - SuperTask: 添加 multiSourceHosts、priority 字段
         * - TaskHeader: taskId 建立索引
         * - Fragment: 添加 downloadedBytes 字段
         * 所有新字段均含默认值，fallbackToDestructiveMigration() 作为兜底。
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            // SQLite can add a NOT NULL column only with a non-null default, so each such column
            // declares DEFAULT 0 to fill existing rows.
            override fun migrate(database: SupportSQLiteDatabase) {
                // TaskHeader: 索引
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_header_taskId` ON `header` (`taskId`)")

                // SuperTask: 新增多源地址和优先级
                database.execSQL("ALTER TABLE SuperTask ADD COLUMN multiSourceHosts TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE SuperTask ADD COLUMN priority INTEGER NOT NULL DEFAULT 0")

                // Fragment: 新增已下载字节数
                database.execSQL("ALTER TABLE Fragment ADD COLUMN downloadedBytes INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Version 2 -> 3: the Header key becomes (taskId, header), so two tasks can each keep a
         * header of the same name. SQLite cannot change a primary key in place, so the table is
         * rebuilt and its rows copied.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The new table must exist and be filled before the old one is dropped. The
                // foreign key with ON DELETE CASCADE removes a task's headers along with its
                // SuperTask row. The index is created after the rename so that it belongs to the
                // final table name.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Header_new` (`taskId` INTEGER NOT NULL, `header` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`taskId`, `header`), FOREIGN KEY(`taskId`) REFERENCES `SuperTask`(`taskId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("INSERT INTO `Header_new` (`taskId`, `header`, `value`) SELECT `taskId`, `header`, `value` FROM `Header`")
                database.execSQL("DROP TABLE `Header`")
                database.execSQL("ALTER TABLE `Header_new` RENAME TO `Header`")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_Header_taskId` ON `Header` (`taskId`)")
            }
        }

        /**
         * Separate file names keep the mini-card process's data apart from the main database.
         * allowMainThreadQueries lets synchronous DAO calls such as Fragment.persist run on the
         * main thread without Room rejecting them.
         */
        private fun createDatabase(context: Context, miniCard: Boolean): SuperDownloadDatabase {
            val name = if (miniCard) "minicard_download.db" else "super_download.db"
            return Room.databaseBuilder(context.applicationContext, SuperDownloadDatabase::class.java, name)
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
        }

        fun getInstance(context: Context): SuperDownloadDatabase {
            val miniCard = ProcessUtils2.isMiniCardProcess()
            return createDatabase(context, miniCard)
        }
    }
}
