/*
 * Drives DownloadService directly through onStartCommand against a local RangeFileServer. Each
 * test checks the stored tasks and fragments, the in-memory task map and the requests the server
 * logged. setUp re-inits SuperDownload, reports ample free space in filesDir and enqueues requests
 * for the server's file into filesDir/app.apk. waitUntil polling bridges the download threads, and
 * the server's gate holds replies halfway so that a pause or a full queue is reached mid-transfer.
 */
package com.xiaomi.downloader.service

import android.app.Application
import android.content.Intent
import android.net.Uri
import app.AppGlobals
import com.xiaomi.downloader.SuperDownload
import com.xiaomi.downloader.SuperRequest
import java.io.File
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadServiceTest {
    /**
     * 96 KiB of varying bytes, so a range written at the wrong offset will usually make
     * assertArrayEquals fail.
     */
    private val data = ByteArray(96 * 1024) { (it * 31 % 251).toByte() }
    private val server = RangeFileServer(data)
    private lateinit var service: DownloadService
    private lateinit var target: File

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.setApplication(app)
        SuperDownload.appContext = null
        SuperDownload.init(app)
        // Reports 100,000 free and available blocks for filesDir so that free space does not stop
        // a task; waitingTaskThatCannotStartGivesBackItsSlot later sets them to 0.
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        target = File(app.filesDir, "app.apk")
        service = Robolectric.buildService(DownloadService::class.java).create().get()
    }

    @After
    fun tearDown() = server.close()

    private fun enqueue(): Long = SuperDownload.enqueue(
        SuperRequest(Uri.parse(server.url), "com.example.app", fileSize = data.size.toLong(), destinationUri = Uri.fromFile(target))
    )

    private fun command(command: COMMAND, taskId: Long) {
        // Hands the command and task id to the service as the extras command_type and task_id, as
        // a start intent would carry them; flags 0 and startId 1 are fixed.
        service.onStartCommand(Intent().putExtra("command_type", command.value).putExtra("task_id", taskId), 0, 1)
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        // Polls every 20 ms and, once 15 s have passed, fails with an IllegalStateException naming
        // what was awaited.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun storedStatus(taskId: Long) = SuperDownload.taskDao.getTask(taskId)?.status

    /**
     * A task missing from taskMap counts as not idle, because null == true is false.
     */
    private fun fragmentsIdle(taskId: Long) = SuperDownload.taskMap[taskId]?.allFragmentsIdle() == true

    private fun storedOffsets(taskId: Long) =
        SuperDownload.fragmentDao.getFragmentsByTaskId(taskId).associate { it.fragmentId to it.currentPosition }

    private fun cachedOffsets(taskId: Long) =
        SuperDownload.taskMap[taskId]?.cachedFragmentList?.associate { it.fragmentId to it.currentPosition }

    @Test
    fun startDownloadsTheFileInRangesAndDeleteRemovesIt() {
        val taskId = enqueue()
        command(COMMAND.START, taskId)
        waitUntil("success") { storedStatus(taskId) == "successful" }
        assertArrayEquals(data, target.readBytes())
        // More than one Range request reached the server, so the file was fetched as several
        // fragments.
        assertTrue(server.ranges.size > 1)

        command(COMMAND.DELETE, taskId)
        waitUntil("delete") { SuperDownload.taskDao.getTask(taskId) == null && !target.exists() }
    }

    @Test
    fun resumeAsksForTheStoredOffset() {
        val gate = CountDownLatch(1)
        server.gate = gate
        val taskId = enqueue()
        command(COMMAND.START, taskId)
        // A fragment whose position has passed its start has written the first half of its reply
        // and is now stalled at the gate.
        waitUntil("first bytes") {
            SuperDownload.taskMap[taskId]?.cachedFragmentList?.any { it.currentPosition > it.startPosition } == true
        }
        command(COMMAND.PAUSE, taskId)
        waitUntil("pause") { storedStatus(taskId) == "paused" }
        // Clearing the gate before opening it lets the requests sent after the resume be answered
        // in full.
        server.gate = null
        gate.countDown()
        // Fragment.finish marks a fragment idle before it stores its offset
        waitUntil("fragments to stop") { fragmentsIdle(taskId) && storedOffsets(taskId) == cachedOffsets(taskId) }
        // Builds, for each fragment stopped partway, the Range header a resume from its stored
        // offset must send. For example, currentPosition 20000 with endPosition 49151 gives
        // "bytes=20000-49151". Finished and unstarted fragments are left out.
        val offsets = SuperDownload.fragmentDao.getFragmentsByTaskId(taskId)
            .filter { it.currentPosition > it.startPosition && it.currentPosition <= it.endPosition }
            .map { "bytes=${it.currentPosition}-${it.endPosition}" }
        assertTrue(offsets.isNotEmpty())
        // Drops the requests logged before the pause so that only those sent after the resume are
        // checked.
        server.ranges.clear()
        command(COMMAND.RESUME, taskId)
        // The resume asks again at once. Had it read the streams closed at the pause, each fragment
        // would fail, ask again after 1 s, and its failure report, handled by the message thread
        // (busy here from 0.5 s on, holding the task's lock), would mark it failed after the retry.
        Thread.sleep(500)
        // Holding the task object's monitor keeps any thread that locks it waiting until the
        // retried requests are seen and the fragments are idle.
        synchronized(SuperDownload.taskMap[taskId]!!) {
            waitUntil("retries") { server.ranges.containsAll(offsets) && fragmentsIdle(taskId) }
        }
        waitUntil("success") { storedStatus(taskId) == "successful" }
        assertArrayEquals(data, target.readBytes())
        assertTrue(server.ranges.toString(), server.ranges.containsAll(offsets))
    }

    @Test
    fun refusedRangePausesAndRewindsTheFragments() {
        server.refuseRanges = true
        val taskId = enqueue()
        command(COMMAND.START, taskId)
        waitUntil("pause") { storedStatus(taskId) == "paused" && fragmentsIdle(taskId) }
        val fragments = SuperDownload.fragmentDao.getFragmentsByTaskId(taskId)
        // A refused range rewinds every fragment to its start, and none is stored as successful.
        assertTrue(fragments.all { it.currentPosition == it.startPosition && it.status != "successful" })
        // Exactly one request was logged: after the 416 no fragment asked again.
        assertEquals(1, server.ranges.size)
    }

    @Test
    fun waitingTaskThatCannotStartGivesBackItsSlot() {
        val gate = CountDownLatch(1)
        server.gate = gate
        val first = enqueue()
        command(COMMAND.START, first)
        command(COMMAND.START, enqueue())
        val third = enqueue()
        command(COMMAND.START, third)
        // With the first two tasks started, the third is stored as waiting rather than running.
        waitUntil("third to wait") { storedStatus(third) == "waiting" }
        // a pause before the first task's request is sent would leave no fragment to give its slot back
        waitUntil("both tasks to ask") { server.ranges.size >= 2 }
        // From here filesDir reports no free or available blocks, so the waiting task fails when
        // it next tries to start.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().filesDir, 100_000, 0, 0)
        command(COMMAND.PAUSE, first)
        gate.countDown()
        waitUntil("third to fail") { storedStatus(third) == "failed" }
        // The paused, failed and finished tasks all hand back their running slots, leaving the
        // count at 0.
        waitUntil("running slots to be given back") { SuperDownload.getRunningTaskCount() == 0 }
    }
}
