/*
 * Declares the Room database file common.db at schema version 5 and hands out one lazily built
 * instance through database. Explicit migrations cover 3 to 4 and 4 to 5. Any other upgrade path
 * lets Room drop and recreate the tables, losing their rows.
 */
package com.xiaomi.market.db.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.AppGlobals

@Database(
    entities = [AbstractRoomDao::class, ReferInfo::class, MiniCardEventReport::class],
    version = 5,
)
abstract class RoomDb : RoomDatabase() {

    abstract fun referInfoDao(): ReferInfoDao

    abstract fun miniCardEventReportDao(): MiniCardEventDao


    companion object {
        private fun buildDatabase(context: Context): RoomDb {
            val applicationContext = context.applicationContext

            // allowMainThreadQueries lets entity methods such as DbEntity.update and
            // findByPackageName run on the UI thread without Room rejecting them.
            return Room.databaseBuilder(applicationContext,
                RoomDb::class.java, "common.db")
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .fallbackToDestructiveMigration()
                .build()
        }
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `SubscribeAppInfo` (`subscribeId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT, `onLineRemind` INTEGER, `userId` TEXT NOT NULL, `packageName` TEXT NOT NULL, `onLineTime` INTEGER, `createTime` INTEGER NOT NULL)")
            }
        }
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            // The SQL must match the table Room expects for MiniCardEventReport, including
            // createTime inherited from DbEntity, or Room's schema check fails when the database
            // opens.
            override fun migrate(database: SupportSQLiteDatabase) {
                //创建表结构
                database.execSQL("CREATE TABLE IF NOT EXISTS `minicard_event_report` (`packageName` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `ref` TEXT NOT NULL, `reportUrl` TEXT NOT NULL, `monitorTypesStr` TEXT NOT NULL, `errorTypesStr` TEXT NOT NULL, `eventTimesStr` TEXT NOT NULL, `lastReportedIndex` INTEGER NOT NULL, `retryNum` INTEGER NOT NULL, `status` INTEGER NOT NULL, `reportId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createTime` INTEGER NOT NULL)")

                // 创建索引
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_minicard_event_report_packageName` ON `minicard_event_report` (`packageName`)")
            }
        }

        var instance: RoomDb? = null

        /**
         * Built on first access while holding the companion's lock, so concurrent first callers
         * get the same instance; instance itself is public and can be replaced from outside.
         */
        val database: RoomDb
            get() {
                synchronized(this) {
                    if (instance == null) {
                        instance = buildDatabase(AppGlobals.getContext())
                    }
                    return instance!!
                }
            }
    }
}
