/*
 * Builds a version 1 download database by hand at the file the downloader opens, with its three
 * tables, an index and a few rows, and marks it as version 1. It then starts SuperDownload on that
 * file and reads the rows back through the DAOs. The checks show that task and fragment values
 * survive the upgrade and that columns absent from version 1 read as 0. They also show that the
 * upgraded Header table holds one row per task for the same header name.
 */
package com.xiaomi.downloader.database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import app.AppGlobals
import com.xiaomi.downloader.SuperDownload
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SuperDownloadDatabaseTest {

    @Test
    fun version1TasksSurviveTheMigration() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.setApplication(app)
        // The databases directory need not exist yet in a fresh test run, and openOrCreateDatabase
        // cannot create a file whose parent directory is missing.
        val file = app.getDatabasePath("super_download.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `SuperTask` (`uri` TEXT, `localFileUri` TEXT, `allowedOverMetered` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `totalBytes` INTEGER NOT NULL, `currentBytes` INTEGER NOT NULL, `notificationVisibility` INTEGER NOT NULL, `fileIconUri` TEXT, `title` TEXT, `description` TEXT, `packageName` TEXT, `status` TEXT NOT NULL, `reason` INTEGER, `pausedByUser` INTEGER NOT NULL, `visibleInDownloadsUi` INTEGER NOT NULL, `lastModifyTimeStamp` INTEGER NOT NULL, `taskId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            // In this version 1 schema the header name alone is the primary key, so a second
            // User-Agent row for another task could not sit beside task 7's.
            db.execSQL("CREATE TABLE `Header` (`taskId` INTEGER NOT NULL, `header` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`header`), FOREIGN KEY(`taskId`) REFERENCES `SuperTask`(`taskId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE TABLE `Fragment` (`taskId` INTEGER NOT NULL, `fragmentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startPosition` INTEGER NOT NULL, `endPosition` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `status` TEXT NOT NULL, `reason` INTEGER NOT NULL, `lastModifyTimeStamp` INTEGER NOT NULL, FOREIGN KEY(`taskId`) REFERENCES `SuperTask`(`taskId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE UNIQUE INDEX `index_Fragment_taskId_fragmentId` ON `Fragment` (`taskId`, `fragmentId`)")
            // Values follow the CREATE TABLE column order: task 7 has totalBytes 100, currentBytes
            // 40, status paused, and taskId 7 as the last value.
            db.execSQL("INSERT INTO SuperTask VALUES ('http://localhost/a.apk', NULL, 1, 'application/vnd.android.package-archive', 100, 40, 1, NULL, 'A', NULL, 'com.example.a', 'paused', NULL, 1, 1, 0, 7)")
            db.execSQL("INSERT INTO SuperTask VALUES ('http://localhost/b.apk', NULL, 1, 'application/vnd.android.package-archive', 100, 0, 1, NULL, 'B', NULL, 'com.example.b', 'paused', NULL, 1, 1, 0, 8)")
            db.execSQL("INSERT INTO Fragment VALUES (7, 1, 0, 99, 40, 'paused', 0, 0)")
            db.execSQL("INSERT INTO Header VALUES (7, 'User-Agent', 'a')")
            // Sets SQLite's user_version, the number an opener compares with its own version
            // before deciding to upgrade.
            db.version = 1
        }
        SuperDownload.appContext = null
        SuperDownload.init(app)

        val task = SuperDownload.taskDao.getTask(7)!!
        assertEquals("com.example.a" to 40L, task.packageName to task.currentBytes)
        // SuperTask in version 1 has no priority column, so 0 here is the value the upgrade gives
        // it.
        assertEquals(0, task.priority)
        // The stored fragment has currentPosition 40, yet downloadedBytes, a column absent from
        // version 1, reads 0: the upgrade does not derive it from the offset.
        assertEquals(listOf(0L), SuperDownload.fragmentDao.getFragmentsByTaskId(7).map { it.downloadedBytes })

        // a second task's header of the same name is stored beside task 7's, not over it
        SuperDownload.headerDao.insertHeader(TaskHeader(8, "User-Agent", "b"))
        assertEquals(listOf(TaskHeader(7, "User-Agent", "a")), SuperDownload.headerDao.getHeadersByTaskId(7))
        assertEquals(listOf(TaskHeader(8, "User-Agent", "b")), SuperDownload.headerDao.getHeadersByTaskId(8))
    }
}
