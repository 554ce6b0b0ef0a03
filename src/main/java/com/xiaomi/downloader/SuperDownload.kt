package com.xiaomi.downloader

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import callback.TaskCallback
import com.xiaomi.downloader.database.FragmentDao
import com.xiaomi.downloader.database.HeaderDao
import com.xiaomi.downloader.database.SuperDownloadDatabase
import com.xiaomi.downloader.database.SuperTask
import com.xiaomi.downloader.database.TaskDao
import com.xiaomi.downloader.database.TaskHeader
import com.xiaomi.downloader.service.COMMAND
import com.xiaomi.downloader.service.DownloadConfig
import com.xiaomi.downloader.service.DownloadService
import com.xiaomi.downloader.service.ForegroundService
import com.xiaomi.market.model.FirebaseConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The engine's entry object: it keeps the tasks in super_download.db, hands each command to
 * DownloadService as an intent, counts the running tasks and tells the listeners of each change.
 */
@SuppressLint("StaticFieldLeak")
object SuperDownload {
    var appContext: Context? = null
    lateinit var database: SuperDownloadDatabase
    lateinit var taskDao: TaskDao
    lateinit var fragmentDao: FragmentDao
    lateinit var headerDao: HeaderDao
    val taskMap = ConcurrentHashMap<Long, SuperTask>()
    val executor: ExecutorService = Executors.newCachedThreadPool()
    var callbackDispatcher: CallbackDispatcher? = null
    /** How many tasks download at once; the others wait in DownloadService's queue. */
    val maxRunningCount: Int
        get() = FirebaseConfig.getPrimitiveValue(FirebaseConfig.KEY_MAX_PARALLEL_DOWNLOAD_NUM, 2)
    val refragmentEnabled: Boolean
        get() = FirebaseConfig.getPrimitiveValue(FirebaseConfig.KEY_ENABLE_DOWNLOAD_REFRAGMENT, true)
    val refragmentTrackEnabled: Boolean
        get() = FirebaseConfig.getPrimitiveValue(FirebaseConfig.KEY_COLLECT_REFRAGMENT_STATS, false)
    var suspended = false

    /** True when more than one task may download at once. */
    fun isParallelEnabled(): Boolean = maxRunningCount > 1

    private val runningTasks = ConcurrentHashMap.newKeySet<Long>()
    private val listeners = CopyOnWriteArraySet<TaskListener>()

    /** Posts each task change to the main thread, where the listeners hear of it. */
    class CallbackDispatcher {
        private val handler = Handler(Looper.getMainLooper())
        fun dispatch(callback: TaskCallback) {
            handler.post { callback.onTaskChanged() }
        }
    }

    @Synchronized
    fun init(context: Context) {
        if (appContext != null) return
        appContext = context.applicationContext
        database = SuperDownloadDatabase.getInstance(context)
        taskDao = database.taskDao
        fragmentDao = database.fragmentDao
        headerDao = database.headerDao
        callbackDispatcher = CallbackDispatcher()
        // a task that was running when the process died is stored as paused, ready for resumePausedTasks
        taskDao.pauseActiveTasks()
        fragmentDao.pauseActiveFragments()
    }

    fun enqueue(request: SuperRequest): Long {
        val task = request.toSuperTask()
        val taskId = taskDao.insertTask(task)
        task.taskId = taskId
        for ((key, value) in request.headers) {
            headerDao.insertHeader(TaskHeader(taskId, key.toString(), value.toString()))
        }
        taskMap[taskId] = task
        sendCommand(COMMAND.START, taskId)
        return taskId
    }

    fun pauseTask(taskId: Long) = sendCommand(COMMAND.PAUSE, taskId)

    fun resumeTask(taskId: Long) = sendCommand(COMMAND.RESUME, taskId)

    fun removeTask(taskId: Long) = sendCommand(COMMAND.DELETE, taskId)

    fun pause(taskIds: List<*>) = sendBatchCommand(COMMAND.BATCH_PAUSE, taskIds)

    fun resume(taskIds: List<*>) = sendBatchCommand(COMMAND.BATCH_RESUME, taskIds)

    /** Resumes the tasks that were paused without the user asking, highest priority first. */
    fun resumePausedTasks() {
        @Suppress("UNCHECKED_CAST")
        val ids = (taskDao.getAutoPausedTasks() as List<SuperTask>).map { it.taskId }
        if (ids.isNotEmpty()) resume(ids)
    }

    private fun sendCommand(command: COMMAND, taskId: Long) {
        ForegroundService.tryStartForegroundService(commandIntent(command).putExtra("task_id", taskId))
    }

    private fun sendBatchCommand(command: COMMAND, taskIds: List<*>) {
        val ids = taskIds.map { (it as Number).toLong() }.toLongArray()
        ForegroundService.tryStartForegroundService(commandIntent(command).putExtra("task_ids", ids))
    }

    private fun commandIntent(command: COMMAND): Intent =
        Intent(appContext, DownloadService::class.java).putExtra("command_type", command.value)

    fun getTask(taskId: Long): SuperTask? = taskMap[taskId] ?: taskDao.getTask(taskId)

    /** The stored tasks, each one replaced by its running instance when there is one. */
    fun getAllTasks(): List<SuperTask> {
        @Suppress("UNCHECKED_CAST")
        return (taskDao.getAllTasks() as List<SuperTask>).map { taskMap[it.taskId] ?: it }
    }

    fun getActiveTasks(): List<SuperTask> =
        taskMap.values.filter { it.status == "downloading" || it.status == "connecting" }

    fun getDownloadingTasks(): List<SuperTask> = getActiveTasks()

    fun getDownloadingTaskCount(): Int = getActiveTasks().size

    /** Takes a running slot for the task; false when every slot is taken by other tasks. */
    @Synchronized
    fun tryStartTask(task: SuperTask): Boolean {
        if (runningTasks.contains(task.taskId)) return true
        if (runningTasks.size >= maxRunningCount) return false
        runningTasks.add(task.taskId)
        return true
    }

    fun removeRunningTask(task: SuperTask) {
        runningTasks.remove(task.taskId)
    }

    fun getRunningTaskCount(): Int = runningTasks.size

    fun getMaxThreadCount(): Int = maxRunningCount * DownloadConfig.taskThreadCount

    fun getActiveThreadCount(): Int =
        taskMap.values.sumOf { task -> task.cachedFragmentList.count { it.status == "downloading" } }

    fun onTaskStarted(task: SuperTask) {
        taskMap[task.taskId] = task
    }

    fun onTaskDeleted(taskId: Long) {
        taskMap.remove(taskId)
        runningTasks.remove(taskId)
    }

    fun release() {
        runningTasks.clear()
    }

    fun addTaskListener(listener: TaskListener) {
        listeners.add(listener)
    }

    internal fun notifyListeners(task: SuperTask) {
        val window = task.getAdWindow()
        listeners.forEach { it.onTaskChanged(window) }
    }
}
