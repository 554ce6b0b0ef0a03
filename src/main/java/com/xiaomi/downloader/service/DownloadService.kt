/*
 * Runs multi-fragment HTTP downloads as a foreground service. Intents from onStartCommand are
 * posted to a single HandlerThread looper, where CommandServiceHandler carries out START, RESUME,
 * PAUSE, DELETE and batch commands. Worker threads from SuperDownload.executor write byte ranges
 * into one local file per task and post progress, completion, invalid-file and exception messages
 * to MessageServiceHandler, which runs on that same looper, so commands and message handling run
 * one at a time. Tasks that cannot get a running slot wait in waitingQueue, and startWaitingTasks
 * drains it as slots free up or the network returns. When one fragment finishes early,
 * rebalanceFragments can give it part of the slowest fragment's remaining range.
 */
package com.xiaomi.downloader.service

import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Range
import backup.BackupHost
import com.xiaomi.downloader.DownloadClient
import com.xiaomi.downloader.SuperDownload
import com.xiaomi.downloader.connectivity.NetworkChange
import com.xiaomi.downloader.database.Fragment
import com.xiaomi.downloader.database.SuperTask
import com.xiaomi.downloader.database.TaskHeader
import com.xiaomi.market.data.ConnectivityChangedReceiver
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.track.InstallTrackInfo
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.util.AppFlags
import com.xiaomi.market.util.LogUtils
import network.NetworkMonitor
import okhttp3.Request
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.ref.WeakReference
import java.util.concurrent.PriorityBlockingQueue

class DownloadService : ForegroundService() , ConnectivityChangedReceiver.ConnectivityListener {

	companion object {
		/**
		 * Smallest remaining size, in bytes, that rebalanceFragments will split. It is read from
		 * FirebaseConfig with a default of 1310720 and is never allowed below 1048576 (1 MiB).
		 */
		private val minFragmentSize = (FirebaseConfig.getPrimitiveValue("minRefragmentSize", 1310720L) as Number).toLong().coerceAtLeast(1048576L)
		/**
		 * Shared by every service instance. No comparator is given, so PriorityBlockingQueue
		 * orders tasks by SuperTask's own natural ordering. Callers check taskId before offering,
		 * so a task is not queued twice.
		 */
		val waitingQueue = PriorityBlockingQueue<SuperTask>()
	}


	/**
	 * This is the top-level service ForegroundHandler, not the inner class of the same name
	 * declared below. Inside this class the unqualified name resolves to the inner class, so the
	 * full package is spelled out here.
	 */
	@Volatile
	private var downloadWatcher:com.xiaomi.downloader.service.ForegroundHandler ?= null
	@Volatile
	private lateinit var cmdServiceLooper: Looper
	@Volatile
	private lateinit var cmdServiceHandler: CommandServiceHandler
	@Volatile
	private lateinit var msgServiceHandler: Handler

	private val binder = ServiceBinder(this)
	/**
	 * Holds the service only through a WeakReference, so a bound client does not keep a destroyed
	 * service alive; getService returns null once the service has been collected.
	 */
	class ServiceBinder(downloadService: DownloadService) : Binder() {
		private val serviceRef : WeakReference<DownloadService> = WeakReference(downloadService)
		fun getService() : DownloadService? {
			return serviceRef.get()
		}
	}

	override fun onBind(intent: Intent): IBinder {
		LogUtils.info("SuperDownload", "onBind")
		return binder
	}

	/**
	 * Registers the task as started. For a mini-down task it also pauses every other active task
	 * whose package name differs, so that task's package is the only one left downloading.
	 */
	private fun pauseOtherPackageTasks(superTask: SuperTask) {
		SuperDownload.onTaskStarted(superTask)
		if (superTask.isMiniDown()) {
			SuperDownload.getActiveTasks().let { array ->
				for (t in array.indices) {
					array.getOrNull(t)?.let {
						if (it.packageName != superTask.packageName) {
							it.pauseTask()
						}
					}
				}
			}
		}
	}

	/**
	 * Offers the task only when no queued task has the same taskId, so repeated pauses or waits
	 * never add a second entry.
	 */
	private fun enqueueWaiting(task: SuperTask) {
		waitingQueue.find {
			it.taskId == task.taskId
		} ?: waitingQueue.offer(task)
	}

	/**
	 * Called once the first fragment has a successful response. It submits fragments 1 up to
	 * threadCount (exclusive) to the executor. Example: with 5 cached fragments and threadCount 3,
	 * fragments 1 and 2 start and the rest wait for dispatchFragments. startPendingFragment skips
	 * any fragment whose status is not "pending".
	 */
	private fun startPendingFragments(superTask: SuperTask) {
		if (superTask.cachedFragmentList.size > 1) {
			for (pendingFragment in superTask.cachedFragmentList.subList(1, superTask.cachedFragmentList.size.coerceAtMost(superTask.threadCount))) {
				SuperDownload.executor.submit{
					startPendingFragment(pendingFragment,this,superTask)
				}
			}
		}
	}

	override fun onCreate() {
		super.onCreate()
		LogUtils.info("SuperDownload", "DownloadService onCreate!")
		// The listener is added before the command thread exists. Callbacks that arrive before
		// that point are dropped by the isInitialized check in the inner ForegroundHandler.send.
		ConnectivityChangedReceiver.addListener(this)
		initCommandThread()
		if(FirebaseConfig.enableDownloadWatcher()) {
			downloadWatcher = com.xiaomi.downloader.service.ForegroundHandler(cmdServiceLooper,this)
		}
	}

	/**
	 * Stops the watcher and the foreground state, lets the looper finish the messages it already
	 * holds, then releases SuperDownload and pauses every task in taskMap so that none keeps
	 * writing after the service is gone.
	 */
	override fun onDestroy() {
		downloadWatcher?.stop()
		downloadWatcher = null
		ForegroundService.stopForegroundService(this)
		cmdServiceLooper.quitSafely()
		with(SuperDownload) {
			release()
			ConnectivityChangedReceiver.removeListener(this@DownloadService)
			taskMap.forEachTask { task ->
				task.pauseTask()
			}
		}
	}

	/**
	 * Commands never run on the main thread. If sendMessage fails because the looper has already
	 * quit, a new HandlerThread is created and the same message is sent again. START_STICKY can
	 * restart the service with a null intent; dispatchCommand then matches no command and does
	 * nothing.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		val msg = cmdServiceHandler.obtainMessage()
		msg.obj = intent
		if (!cmdServiceHandler.sendMessage(msg)) {
			initCommandThread()
			cmdServiceHandler.sendMessage(msg)
		}
		downloadWatcher?.start()
		return START_STICKY
	}

	/**
	 * Called when the system's foreground-service time limit is reached; the service stops itself
	 * instead of running on.
	 */
	override fun onTimeout(startId: Int, fgsType: Int) {
		super.onTimeout(startId, fgsType)
		LogUtils.error("DownloadService", "dataSync foreground service timeout reached")
		stopSelf()
	}

	/**
	 * Removes the task from the map, releases it through persistTask, cancels its fragments,
	 * deletes the row and removes it from the queue. Failures while cancelling or deleting are
	 * only logged, so the later steps still run. Waiting tasks are started when the task was
	 * neither queued nor successful, or when it had failed. The foreground state ends once no task
	 * is running.
	 */
	private fun deleteTask(superTask: SuperTask?,from:String) {
		superTask ?: return
		with(SuperDownload) {
			taskMap.remove(superTask.taskId)

			persistTask(superTask)

			try {
				for (fragment in superTask.cachedFragmentList) {
					fragment.cancel("delete")
				}
				taskDao.deleteTask(superTask.taskId)
			} catch (e: Exception) {
				superTask.logMessage("deleteTask exception = ${e.message}", 0)
			}
			onTaskDeleted(superTask.taskId)

			val isTaskInQueue = waitingQueue.remove(superTask)
			val isSuccess = superTask.status == "successful"
			val isFailed = superTask.status == "failed"

			if (!isTaskInQueue && !isSuccess || isFailed) {
				superTask.logMessage("deleteTask! title = ${superTask.title}, packageName = ${superTask.packageName}, runningTaskCount = ${getRunningTaskCount()}")
				startWaitingTasks()
			}
			if (getRunningTaskCount() == 0) {
				ForegroundService.stopForegroundService(this@DownloadService)
			}
		}
	}

	/**
	 * Copies the response into the file at fragment.currentPosition until the stream ends, the
	 * fragment stalls or it passes endPosition. Every chunk advances both currentPosition and
	 * downloadedBytes, so a resume continues from the last byte written.
	 */
	private fun writeFragmentStream(superTask: SuperTask, fragment: Fragment, inputStream: InputStream, randomAccessFile: RandomAccessFile) {
		if(fragment.isStalled()){
			return
		}
		if(superTask.status == "connecting") {
			superTask.status = "downloading"
		}
		val buffer = ByteArray(8192)
		var length: Int
		try {
			// If seeking fails, the task's byte count is reset to 0 once, guarded by
			// invalidFileRefreshed. The loop below still runs and reports the bad file through
			// checkLocalFile.
			randomAccessFile.seek(fragment.currentPosition)
		}catch (e:Exception){
			if(!superTask.invalidFileRefreshed){
				superTask.invalidFileRefreshed = true
				superTask.currentBytes = 0
				superTask.update()
			}
		}
		// Brings downloadedBytes up to the bytes already on disk for this fragment. Example:
		// startPosition 0 and currentPosition 4096 with downloadedBytes 0 gives 4096.
		if (fragment.downloadedBytes < fragment.currentPosition - fragment.startPosition){
			fragment.downloadedBytes = fragment.currentPosition - fragment.startPosition
		}
		length = inputStream.read(buffer)
		var pendingBytes = 0
		// Starting 350 ms in the past makes the first chunk's elapsed time already over 300 ms, so
		// the first progress message is sent right away.
		var lastProgressTime = System.currentTimeMillis() - 350
		while (length > 0) {
			// Checked before each write. A missing or changed file ends the loop and posts message
			// 3, which rewinds the fragment to its start.
			if(!superTask.checkLocalFile()){
				InvalidFileMsg(fragment).send()
				return
			}
			randomAccessFile.write(buffer, 0, length)
			fragment.currentPosition = fragment.currentPosition + length
			fragment.downloadedBytes = fragment.downloadedBytes + length

			if (fragment.isStalled() || fragment.currentPosition > fragment.endPosition) {
				return
			}
			pendingBytes = pendingBytes + length
			// progress is reported at most every 300 ms or every 1 MB
			if (System.currentTimeMillis() - lastProgressTime > 300L || pendingBytes > 1048576) {
				ProgressMsg(superTask, fragment, pendingBytes).send(1)
				lastProgressTime = System.currentTimeMillis()
				pendingBytes = 0
			}
			length = inputStream.read(buffer)
		}
	}

	/**
	 * Runs action only when there is enough disk space and the network type is not 0. Too little
	 * space fails the task with reason 1007. No network only logs, which leaves the task as it is.
	 * curNetworkType overrides the live reading; startWaitingTasks passes the task's
	 * lastNetworkType.
	 */
	private fun checkNetworkThen(superTask:SuperTask,curNetworkType:Int? = null,action:()->Unit){
		if(!superTask.hasEnoughSpace()){
			superTask.logMessage("not enough disk space!", 0)
			superTask.markFailed(1007)
			superTask.refreshUiProgress()
			return
		}
		val curNetwork = curNetworkType?:NetworkMonitor.getNetworkType()
		superTask.logMessage("curNetwork = $curNetwork, superTask.networkChange = ${superTask.networkChange}")
		if (curNetwork == 0) {
			superTask.logMessage("has no network!", 0)
		} else {
			action()
		}
	}

	/**
	 * Synchronized on the service, so two starts cannot both claim a slot for the same check. The
	 * task is put in taskMap before tryStartTask, so it is in the map even when it ends up
	 * waiting. A fresh start records the current network only when lastNetworkType is still -1,
	 * then sizes the file. A resume reuses the fragments as they are.
	 */
	@Synchronized
	private fun startDownload(superTask: SuperTask, isResume: Boolean = false) {
		superTask.logMessage("downloading with superDownload! title = ${superTask.title}, url = ${superTask.uri}")
		with(SuperDownload) {
			taskMap.put(superTask.taskId, superTask)
			superTask.markConnecting()
			if (tryStartTask(superTask)) {
				superTask.status = "connecting"
				superTask.refreshUiProgress()
				superTask.logMessage("runningTaskCount = ${getRunningTaskCount()}, start Downloading!")
				pauseOtherPackageTasks(superTask)
				if (isResume) {
					startTaskFragments(superTask,true)
				} else {
					val currentNetworkType = NetworkMonitor.getNetworkType()
					if(superTask.lastNetworkType == -1){
						superTask.lastNetworkType = currentNetworkType
						superTask.networkChange = NetworkChange.NO_CHANGE
					}
					prepareFile(superTask)
				}
			} else {
				superTask.logMessage("runningTaskCount = ${getRunningTaskCount()}, waiting in the Queue!")
				superTask.status = "waiting"
				enqueueWaiting(superTask)
				superTask.refreshUiProgress()
			}
		}
	}


	// Restarts the given fragment, or every pending, paused or failed fragment when none is given
	private fun dispatchFragments(superTask: SuperTask, fragment:Fragment? = null) {
		// With a fragment, it is finished first unless its pause already completed, and then run
		// inline on the calling thread. Without one, each pending, paused or failed fragment is
		// submitted to the executor.
		fragment?.let {
			if (!fragment.actionDoneAfterPaused){
				fragment.finish()
			}
			runFragment(superTask, fragment,false)
		} ?: superTask.cachedFragmentList.forEach { f ->
			if (f.status == "pending" || f.status == "paused" || f.status == "failed") {
				SuperDownload.executor.submit {
					downloadFragmentTask(this,superTask,f)
				}
			}
		}
	}

	/**
	 * Commands and fragment messages share one looper, so a handler that blocks delays the other
	 * kind of work too.
	 */
	private fun initCommandThread() {
		val thread = HandlerThread("DownloadService")
		thread.start()
		cmdServiceLooper = thread.looper
		cmdServiceHandler = CommandServiceHandler(cmdServiceLooper)
		msgServiceHandler = MessageServiceHandler(cmdServiceLooper)
	}


	inner class CommandServiceHandler(looper: Looper) : Handler(looper) {
		override fun handleMessage(msg: Message) {
			try {
				// A null or non-Intent obj reaches dispatchCommand as null and matches no command.
				val intent = msg.obj as? Intent
				dispatchCommand(intent)
			} catch (e: Exception) {
				// Any exception from a command is logged here, so one bad command does not end the
				// looper thread.
				LogUtils.errorWithCause("SuperDownload", "uncaught exception in CommandServiceHandler :${e.message}",e)
			}
		}
	}

	inner class MessageServiceHandler(looper: Looper) : Handler(looper) {
		override fun handleMessage(msg: Message) {
			try {
				when (msg.what) {
					// progress update
					1 -> {
						with(msg.obj as ProgressMsg) {
							this@DownloadService.apply {
								// Reason 1008 is set when a task is deleted while its fragments
								// are still running, so bytes they report afterwards are not
								// counted.
								if (superTask.reason != 1008) {
									superTask.currentBytes = superTask.currentBytes + bytesRead
								}
								// Progress bytes are added on every message, but the fragment and
								// task state are handled at most once per 600 ms, except when the
								// task is waiting.
								if (System.currentTimeMillis() - superTask.lastCheckTime > 600L || superTask.status == "waiting") {
									superTask.lastCheckTime = System.currentTimeMillis()
									handleFragmentMessage(superTask, fragment)
									if(AppFlags.isDebug){
										superTask.logMessage("fragment ${fragment.fragmentId} in progress. currentPosition ${fragment.currentPosition}", 4)
									}
								}
							}
						}
					}
					// fragment finished
					2 -> {
						with(msg.obj as ProgressMsg) {
							this@DownloadService.apply {
								superTask.logMessage("fragment ${fragment.fragmentId} download complete ${fragment.startPosition}-${fragment.endPosition}")
								handleFragmentMessage(superTask, fragment)
							}
						}
					}
					// invalid file
					3 ->{
						with(msg.obj as InvalidFileMsg) {
							this@DownloadService.apply {
								handleInvalidFile(fragment)
							}
						}
					}

					// download exception
					4 -> {
						with(msg.obj as ExceptionMsg) {
							this@DownloadService.apply {
								logDownloadException(superTask,exception,fragment)
								handleDownloadException(superTask,fragment,exception)
								// A retryable failure leaves the task paused; it may be queued for
								// restart with exceptionCausePause set to true.
								if(exception.isRetryableException()){
									synchronized(superTask){
										handleWaitingQueueAfterPause(superTask,true)
									}
								}
							}
						}
					}

					// network state changes
					5 -> {
						// Codes 5, 6 and 7 come from onConnectivityChanged and stand for
						// connectivity states 2, 1 and lost; the lost case arrives 2000 ms after
						// the change.
						this@DownloadService.apply {
							handleNetworkChange(2)
						}
					}
					6 -> {
						this@DownloadService.apply {
							handleNetworkChange(1)
						}
					}

					7 ->{
						this@DownloadService.apply {
							handleNetworkChange(0)
						}
					}

				}
			} catch (e: Exception) {
				LogUtils.errorWithCause("SuperDownload", "uncaught exception in MessageServiceHandler :${e.message}",e)
			}
		}
	}

	/**
	 * Runs in one transaction under the task's lock. A retryable exception, or a stalled fragment,
	 * sets both the task and the fragment to "paused". Otherwise the task stays "downloading" (or
	 * "waiting") while the fragment becomes "failed", so the other fragments keep going.
	 */
	private fun handleDownloadException(superTask: SuperTask, fragment: Fragment, exception: Exception) {
		synchronized(superTask) {
			SuperDownload.database.runInTransaction {
				superTask.status =
					if (!exception.isRetryableException() && !fragment.isStalled()) {
						if (superTask.status == "waiting") {
							"waiting"
						} else {
							"downloading"
						}
					} else {
						"paused"
					}
				// When the fragment has too many retries, BackupHost is enabled and no byte has
				// been received yet, the task is marked failed with the exception's error code.
				if(fragment.hasTooManyRetries() && BackupHost.isEnabled() && superTask.currentBytes < 1L){
					superTask.markFailed(exception.toErrorCode())
					superTask.logMessage("start download failed as exception overflow: ${exception.message}, switch to backup host!")
				}
				superTask.reasonMsg = exception.message
				// exceptionRefreshed is set on the first pause caused by an exception.
				// onFragmentMessage then keeps writing "paused" instead of the running status.
				if(!superTask.exceptionRefreshed && superTask.status == "paused"){
					superTask.exceptionRefreshed = true
				}
				superTask.update()
				superTask.refreshUiProgress()
				fragment.status =
					if (!exception.isRetryableException() && !fragment.isStalled()) {
						if (superTask.status == "waiting") {
							"waiting"
						} else {
							"failed"
						}
					} else {
						"paused"
					}
				fragment.reason = exception.toErrorCode()
				fragment.saveFragment()
			}
		}
	}

	/**
	 * Rewinds the fragment to startPosition and cancels it so that a later run downloads the whole
	 * range into the file again.
	 */
	private fun handleInvalidFile(fragment: Fragment) {
		with(fragment){
			status = "failed"
			currentPosition = startPosition
			cancel("invalidFile")
			persist()
		}
	}

	/**
	 * Only queued tasks that are paused but not by the user take part. Each records the transition
	 * from its lastNetworkType to the new type. Losing the network (0) turns queued waiting tasks
	 * into paused ones. Any other type tries to start waiting tasks.
	 */
	private fun handleNetworkChange(networkType: Int) {
		val pausedList = ArrayList<SuperTask>()
		waitingQueue.let { queue ->
			queue.forEach {
				if (it.status == "paused" && !it.pausedByUser) {
					pausedList.add(it)
				}
			}
		}
		pausedList.forEach {
			it.networkChange = NetworkChange.fromTransition(it.lastNetworkType, networkType)
			it.lastNetworkType = networkType
			it.logMessage("lastNetworkType = wifi, networkChange = ${it.networkChange}")
		}
		if (networkType == 0) {
			val waitingList = ArrayList<SuperTask>()
			waitingQueue.let { queue ->
				queue.forEach {
					if (it.status == "waiting") {
						waitingList.add(it)
					}
				}
			}
			waitingList.forEach {
				it.status = "paused"
				it.refreshUiProgress()
			}
		} else {
			startWaitingTasks()
		}
	}


	/**
	 * A task not already queued is offered back when shouldRestartTask allows it and the user did
	 * not pause it. A user pause instead frees a slot, so waiting tasks are started.
	 */
	private fun handleWaitingQueueAfterPause(superTask: SuperTask, exceptionCausePause:Boolean = false) {
		if(waitingQueue.find {
				it.taskId == superTask.taskId
			} == null){
			if(superTask.shouldRestartTask(exceptionCausePause) && !superTask.pausedByUser) {
				waitingQueue.offer(superTask)
				superTask.logMessage("handleWaitingQueueAfterPause runningTaskCount = ${SuperDownload.getRunningTaskCount()}")
			}
		}
		if (superTask.pausedByUser) {
			startWaitingTasks()
		}
	}


	/**
	 * The file is opened in "rwd" mode, so each content write goes to storage synchronously. It is
	 * sized to totalBytes and preallocated before any fragment writes at its offset, then closed.
	 * The fragments are started as a fresh download, not a resume.
	 */
	private fun prepareFile(superTask: SuperTask) {
		superTask.logMessage("packageName = ${superTask.packageName}, mTotal = ${superTask.totalBytes}")
		val file = File(superTask.getOrCreateLocalFileUri())
		if (!file.exists()) {
			file.createNewFile()
		}
		val raf = RandomAccessFile(file, "rwd")
		raf.setLength(superTask.totalBytes)
		raf.preallocateFile(superTask)
		raf.close()
		startTaskFragments(superTask)
	}

	/**
	 * Pausing, the status write and resetting the network baseline happen in one transaction. A
	 * later network change is then measured from the type seen at pause time.
	 */
	private fun pauseTaskInternal(superTask: SuperTask) {
		SuperDownload.database.runInTransaction {
			superTask.pauseTask()
			superTask.updateProgressAndStatus(superTask.currentBytes, "paused")
			superTask.lastNetworkType = NetworkMonitor.getNetworkType()
			superTask.networkChange = NetworkChange.NO_CHANGE
			superTask.logMessage("paused manually, lastNetworkType = ${superTask.lastNetworkType}, reset networkChange to NO_CHANGE!")
		}
	}

	private fun logDownloadException(superTask: SuperTask,exception: Exception,fragment: Fragment?){
		with(superTask){
			logMessage("exception! ${exception.javaClass.simpleName}-${exception.message}  networkType = ${NetworkMonitor.getNetworkTypeName()} , fragmentId = ${fragment?.fragmentId}", 0)
		}
		exception.printStackTrace()
	}

	/**
	 * The fragment is skipped when the task is waiting or markWaiting returns false. After the
	 * request ends, the fragment is finished. When it was the last busy fragment, the task's next
	 * step is chosen: a deferred delete, a restart that a resume had requested, a return to the
	 * queue if paused, or a queue entry if waiting.
	 */
	private fun runFragment(superTask:SuperTask, fragment: Fragment,isResume:Boolean) {
		if(superTask.isWaiting() || !fragment.markWaiting()){
			return
		}
		try {
			fragmentRequest(superTask,fragment,isResume)
		}catch (e:Exception){
			superTask.logMessage("fragmentId ${fragment.fragmentId} uncaught exception: ${e.message}", 0)
		}finally {
			fragment.finish()
			with(superTask) {
				if (allFragmentsIdle()) {
					persistTask(this)
					when {
						deletedByUser -> {
							deleteTask(this,"thread")
						}
						pausedByUser && pendingRetry -> {
							startDownload(this, true)
						}
					}
					when {
						isPaused() -> {
							handleWaitingQueueAfterPause(this)
						}
						isWaiting() -> {
							enqueueWaiting(this)
							ProgressMsg(this, fragment,-1).send(2)
						}
					}
				}
			}
			// After a success, rebalanceFragments may give this fragment a new range and reset it.
			// If it still reports success, the remaining fragments are dispatched and a finished
			// message is sent. Otherwise it runs again on its new range in this thread.
			if(fragment.isSuccessful()){
				if(SuperDownload.refragmentEnabled){
					rebalanceFragments(superTask,fragment)
				}
				if (fragment.isSuccessful()) {
					dispatchFragments(superTask)
					ProgressMsg(superTask, fragment,-1).send(2)
				} else {
					dispatchFragments(superTask,fragment)
				}
			}
		}
	}

	/**
	 * Nothing happens once currentPosition has reached endPosition, or when the user paused the
	 * task. A resume that canResume and shouldRetryAfterNetworkChange allow keeps reading from the
	 * fragment's saved stream instead of sending a new request.
	 */
	private fun fragmentRequest(superTask:SuperTask, fragment: Fragment,isResume: Boolean) {
		if(fragment.currentPosition < fragment.endPosition) {
			superTask.logMessage("threadId = ${Thread.currentThread().id}, fragment  ${fragment.fragmentId}:${fragment.currentPosition}-${fragment.endPosition}-${fragment.fallbackEnabled}")
			if (superTask.pausedByUser) {
				return
			}
			val startTime = System.currentTimeMillis()
			var reuseStream = false

			try {
				if(isResume && fragment.canResume() && superTask.shouldRetryAfterNetworkChange()){
					reuseStream = true
					val inputStream = fragment.inputStream!!
					writeFragmentStream(superTask,fragment,inputStream,fragment.randomAccessFile!!)
					superTask.logMessage("resume with same inputStream! fragmentId = ${fragment.fragmentId}")
					return
				}else {
					// Reason 1008 is cleared so a new run counts progress again.
					if(superTask.reason != null && superTask.reason == 1008){
						superTask.reason = null
					}
					if(superTask.status == "paused"){
						superTask.status = "connecting"
						superTask.refreshUiProgress()
					}
					var fragmentURL = superTask.uri!!
					// With several source hosts, a fragment without a sourceIndex takes its own
					// index in cachedFragmentList and keeps it on later retries.
					if (superTask.hasMultiSourceHosts()){
						if(fragment.sourceIndex < 0){
							fragment.sourceIndex = superTask.cachedFragmentList.indexOf(fragment)
						}
						fragmentURL = superTask.getMultiSourceUri(fragment.sourceIndex)
						superTask.logMessage("fragment with fragmentId = ${fragment.fragmentId} url: $fragmentURL")
					}

					// The HTTP range end is inclusive. Example: currentPosition 0 and endPosition
					// 1048575 asks for the first 1048576 bytes. Without range support the whole
					// body is requested.
					val requestBuilder = if (superTask.isRangeSupported()) {
						Request.Builder()
							.url(fragmentURL)
							.addHeader("Connection", "keep-alive")
							.addHeader("range", "bytes=${fragment.currentPosition}-${fragment.endPosition}")
					} else {
						Request.Builder()
							.url(fragmentURL)
							.addHeader("Connection", "keep-alive")
					}
					try {
						SuperDownload.headerDao.getHeadersByTaskId(superTask.taskId)?.let {
							for(header in it){
								header as TaskHeader
								requestBuilder.addHeader(header.header,header.value)
							}
						}
					} catch (e: Exception) {
						superTask.logMessage("add headers exception = ${e.message}", 0)
					}

					// The task tag is attached to the request, and fragment.start keeps the call,
					// so the fragment's cancel has a call to act on.
					val request = requestBuilder.tag(superTask.getTaskTag()).build()

					val call = DownloadClient.buildClient(fragment.fallbackEnabled,superTask.isMiniDown()).newCall(request)
					fragment.start(call)

					val response = call.execute()
					if (!response.isSuccessful) {
						response.close()
						// Status 416 restarts the download: the task is paused, every fragment is
						// reset to its start, and the file is sized again. Any other failed status
						// counts as one fragment failure with reason 1002.
						if (response.code != 416) {
							superTask.logMessage("threadId = ${Thread.currentThread().id}, fragmentId = ${fragment.fragmentId}, response code = ${response.code}", 0)
							onFragmentFailed(superTask, fragment, 1002)
						}else {
							// the requested range is no longer valid, so the download restarts from a fresh file
							pauseTaskInternal(superTask)
							resetFragments(superTask)
							prepareFile(superTask)
							superTask.logMessage("threadId = ${Thread.currentThread().id}, fragmentId = ${fragment.fragmentId}, wrong range ${fragment.startPosition}-${fragment.endPosition} ", 1)
						}
						return
					}
					// The other fragments start only after the server has answered the first
					// fragment's request.
					if (fragment == superTask.cachedFragmentList.getOrNull(0)) {
						startPendingFragments(superTask)
					}
					superTask.logMessage("threadId = ${Thread.currentThread().id}, fragment with fragmentId = ${fragment.fragmentId}, get response!")

					val responseBody = response.body!!
					responseBody.byteStream().use { inputStream ->
						RandomAccessFile(File(superTask.getOrCreateLocalFileUri()), "rwd").use {
							// The stream and file are kept on the fragment while writing, so a
							// resume after a network change can continue with them.
							fragment.inputStream = inputStream
							fragment.randomAccessFile = it
							writeFragmentStream(superTask,fragment,inputStream,it)
						}
					}
					// use has closed the stream: a resume asks for the range again instead of
					// reading the closed stream and failing first.
					fragment.inputStream = null
				}
			} catch (e: Exception) {
				// Failures are handled only when the task is not waiting. A one-second pause slows
				// retries unless the fragment stalled. The exception is then posted as message 4,
				// and the fragment may be dispatched again at once when
				// shouldRetryAfterNetworkChange holds and isRetryableException is false.
				fragment.inputStream = null
				if(!superTask.isWaiting()) {
					superTask.logMessage("downloadByRange ${fragment.fragmentId}  reuseStream-${reuseStream}  ${e.javaClass.simpleName} ${(System.currentTimeMillis() - startTime)}ms", 2)
					if (!fragment.isStalled()) {
						Thread.sleep(1000)
					}
					fragment.onError(e)
					ExceptionMsg(superTask,fragment,e).send()

					if(!fragment.isStalled() && !superTask.pausedByUser) {
						if(superTask.shouldRetryAfterNetworkChange() && !e.isRetryableException()) {
							dispatchFragments(
								superTask, if (fragment.status == "successful") {
									null
								} else {
									fragment
								}
							)
						}
					}
				}
			}
		}
	}

	/**
	 * Two modes. Without a reserved range, the fragment with the longest estimated remaining time
	 * gives up part of its range to the fragment that just finished. With a range reserved
	 * earlier, the finished fragment takes over that range from its nextFragment. The reason code
	 * records the outcome: 0 or 1 means a split happened, 2 to 7 mean none did. The finally block
	 * reports it whenever some remaining size was measured, including after the early returns.
	 */
	@Synchronized
	private fun rebalanceFragments(superTask: SuperTask, successFragment: Fragment) {
		val tracker = InstallTrackInfo.getTrackInfo(superTask.packageName)?.getRefragmentTracker()
		var reason = 0
		var maxDuration = Float.MIN_VALUE
		var slowFragment: Fragment? = null
		var remainSize = 0L
		try {
			val range = successFragment.range
			if (range == null) {
				// find the slowest and the fastest of the other fragments
				var minDuration = Float.MAX_VALUE
				var maxIndex = 0
				var minIndex = 0
				// Old reservations on the other fragments are cleared. Fragments with no positive
				// estimate are ignored; if none has one, maxDuration stays at Float.MIN_VALUE and
				// no split happens.
				superTask.cachedFragmentList.forEachIndexed { index, fragment ->
					if (fragment != successFragment) {
						fragment.range = null
						val duration = fragment.getEstimatedRemaining()
						if (duration > 0.0f) {
							if (duration > maxDuration) {
								maxDuration = duration
								maxIndex = index
							}
							if (duration < minDuration) {
								minDuration = duration
								minIndex = index
							}
						}
					}
				}
				remainSize = superTask.cachedFragmentList[maxIndex].getRemaining()
				slowFragment = superTask.cachedFragmentList[maxIndex]
				// A split needs more than minFragmentSize left and more than 8000 ms to go on the
				// slowest fragment.
				if (remainSize > minFragmentSize && maxDuration > 8000.0f) {
					val slow = superTask.cachedFragmentList[maxIndex]
					if (maxDuration - minDuration > 15000.0f) {
						// split the remaining bytes by the speed of the slow, fast and finished fragments
						val fast = superTask.cachedFragmentList[minIndex]
						val totalRemainSize = (fast.getRemaining() + remainSize).toFloat()
						val totalSpeed = slow.getSpeed() + fast.getSpeed() + successFragment.getSpeed()
						var successBytes = (successFragment.getSpeed() * totalRemainSize / totalSpeed).toLong()
						var fastBytes = (fast.getSpeed() * totalRemainSize / totalSpeed).toLong()
						// The split stops with reason 6 when the finished fragment would get under
						// 524288 bytes, or with reason 7 when the fast fragment's share is larger
						// than the finished one's.
						if (successBytes < 524288L) {
							superTask.logMessage("reFragmentTask ${successFragment.fragmentId} error remainSize ${remainSize * 1.0f / 1048576L}M successFragmentBytes ${successBytes * 1.0f / 1048576L}M ", 3)
							reason = 6
							return
						}
						if (fastBytes > successBytes) {
							superTask.logMessage("reFragmentTask ${successFragment.fragmentId} error remainSize ${remainSize * 1.0f / 1048576L}M minFragmentBytes ${successBytes * 1.0f / 1048576L}M ", 3)
							reason = 7
							return
						}
						// If the speed share is more than slow has left, the finished fragment
						// takes half instead and the fast fragment reserves nothing.
						if (successBytes > remainSize) {
							successBytes = remainSize / 2
							superTask.logMessage("reFragmentTask adjust size in half", 3)
							fastBytes = 0L
						}
						successFragment.endPosition = slow.endPosition
						successFragment.startPosition = successFragment.endPosition - successBytes
						slow.endPosition = successFragment.startPosition
						// The fast fragment reserves a tail of the slow fragment only when it
						// would get more than 512 KiB beyond its own remainder. In the example it
						// gets 3 MB - 2 MB = 1 MB, so it reserves the last 1 MB below slow.endPosition.
						if (fastBytes - fast.getRemaining() <= 524288L) {
							superTask.logMessage("reFragmentTask ${successFragment.fragmentId} for slow ${slow.fragmentId} remainSize ${remainSize * 1.0f / 1048576L}M  successRange ${successFragment.startPosition}-${successFragment.endPosition}")
						} else {
							val slowEnd = slow.endPosition
							val fastStart = slowEnd - (fastBytes - fast.getRemaining())
							// A reservation is kept only when its start falls strictly between
							// slow's current position and slow's end.
							if (fastStart > slow.currentPosition && fastStart < slowEnd) {
								fast.nextFragment = slow
								fast.range = Range(fastStart, slowEnd)
								superTask.logMessage("reFragmentTask ${successFragment.fragmentId} for slow ${slow.fragmentId} remainSize  ${remainSize * 1.0f / 1048576L}M/${totalRemainSize * 1.0f / 1048576L}M  successRange  ${successFragment.startPosition}-${successFragment.endPosition} minRange $fastStart-$slowEnd ")
							} else {
								superTask.logMessage("reFragmentTask  minFragment error for error range $fastStart-$slowEnd")
							}
						}
					} else {
						// When the estimates differ by 15000 ms or less, the finished fragment
						// takes the latter half. Example: 4 MB remaining gives it the last 2 MB.
						successFragment.endPosition = slow.endPosition
						val half = remainSize / 2
						successFragment.startPosition = successFragment.endPosition - half
						slow.endPosition = successFragment.startPosition
						superTask.logMessage("reFragmentTask ${successFragment.fragmentId} for slow ${slow.fragmentId} remainSize ${remainSize * 1.0f / 1048576L}M   ${successFragment.startPosition}-${successFragment.endPosition}")
					}
					// The finished fragment is reset to download its new range, and all fragment
					// bounds are saved in one transaction.
					successFragment.reset()
					SuperDownload.database.runInTransaction {
						for (fragment in superTask.cachedFragmentList) {
							fragment.persist()
						}
					}
				} else {
					reason = 2
					if (remainSize <= minFragmentSize && maxDuration <= 8000.0f) {
						reason = 4
					} else if (remainSize > minFragmentSize) {
						reason = 3
					}
					superTask.logMessage("reFragmentTask no need remainSize ${remainSize * 1.0f / 1048576L}M max Duration ${maxDuration / 1000}s reason $reason ", 3)
				}
			} else {
				// take over the range that was reserved for this fragment
				val slow = successFragment.nextFragment
				if (slow != null) {
					remainSize = slow.getRemaining()
					maxDuration = slow.getEstimatedRemaining()
					slowFragment = slow
					// The reservation applies only if it still lies ahead of slow's position and
					// slow still ends at the reserved upper bound. Example: slow at 10 MB,
					// reserved 12 to 13 MB, slow ending at 13 MB; the 2 MB gap is at least 524288
					// bytes, so the finished fragment takes 12 to 13 MB. A gap under 524288 bytes
					// gives it half of slow's remainder instead.
					if (range.lower - slow.currentPosition > 0L && slow.endPosition == range.upper) {
						if (slow.getRemaining() > minFragmentSize / 2) {
							successFragment.endPosition = range.upper
							if (range.lower - slow.currentPosition < 524288L) {
								successFragment.startPosition = successFragment.endPosition - slow.getRemaining() / 2
							} else {
								successFragment.startPosition = range.lower
							}
							superTask.logMessage("reFragmentTask ${successFragment.fragmentId} for slow ${slow.fragmentId} remainSize  ${slow.getRemaining() * 1.0f / 1048576L}M  with range ${successFragment.startPosition}-${successFragment.endPosition}")
							slow.endPosition = successFragment.startPosition
							SuperDownload.database.runInTransaction {
								slow.persist()
								successFragment.reset()
								successFragment.persist()
							}
							reason = 1
						} else {
							reason = 5
						}
					} else {
						reason = 5
					}
				}
				// The reservation is used at most once, whether or not it applied.
				successFragment.nextFragment = null
				successFragment.range = null
			}
		} finally {
			if (remainSize > 0L) {
				if (reason <= 1) {
					tracker?.onRefragment()
				}
				if (SuperDownload.refragmentTrackEnabled && tracker != null) {
					tracker.trackRefragment(remainSize, maxDuration, slowFragment?.getEstimatedRemaining() ?: 0.0f, reason)
				}
			}
		}
	}

	/**
	 * Runs in one transaction under the task's lock. The task becomes successful once currentBytes
	 * reaches totalBytes and every fragment is finished. The status check lets only the first such
	 * message mark completion and notify.
	 */
	private fun onFragmentMessage(superTask: SuperTask, fragment: Fragment) {
		var completed = false
		synchronized(superTask) {
			SuperDownload.database.runInTransaction {
				if (fragment.isSuccessful()) {
					superTask.updateProgress()
				}
				if (superTask.currentBytes >= superTask.totalBytes && superTask.allFragmentsFinished()) {
					if (superTask.status != "successful") {
						superTask.updateProgressAndStatus(superTask.totalBytes, "successful")
						superTask.logMessage("task download successful! runningTaskCount = ${SuperDownload.getRunningTaskCount()}")
						completed = true
						notifyDownloadComplete(superTask)
					}
				} else {
					updateProgressNotification(superTask)
					// A user pause or an exception-caused pause keeps the stored status "paused"
					// while fragments still report progress.
					if (!superTask.pausedByUser && !superTask.exceptionRefreshed) {
						superTask.updateProgressAndStatus(superTask.currentBytes)
					} else {
						superTask.updateProgressAndStatus(superTask.currentBytes, "paused")
					}
				}
			}
		}
		// Started after the transaction ends: startWaitingTasks holds the service's lock while it
		// writes tasks, so calling it inside the transaction could deadlock with that write.
		if (completed) {
			startWaitingTasks()
		}
	}

	private fun handleFragmentMessage(superTask: SuperTask, fragment: Fragment) {
		// A downloading fragment's position is saved at most once per 2000 ms, and not after the
		// task has failed.
		if (superTask.status != "failed" && System.currentTimeMillis() - superTask.lastUpdateTime > 2000L) {
			if (fragment.status == "downloading") {
				fragment.persist()
			}
			superTask.lastUpdateTime = System.currentTimeMillis()
		}
		// Messages for a failed task are ignored. A waiting task keeps status "waiting" while a
		// fragment from a fast pause and resume still reports.
		when (superTask.status) {
			"failed" -> {
				superTask.logMessage("receiving subsequent fragment failed message, ignore!")
			}
			"waiting" -> {
				superTask.logMessage("receive fragment ${fragment.fragmentId} is still downloading in waiting status, might be a quick pause/resume case!", 1)
				updateProgressNotification(superTask)
				superTask.updateProgressAndStatus(superTask.currentBytes, "waiting")
			}
			else -> {
				onFragmentMessage(superTask, fragment)
			}
		}
	}

	/**
	 * Reason 1002 is tolerated while the task is still connecting and fewer fragments have failed
	 * than fragmentCount. Example: with 4 fragments, the third failure is tolerated and the fourth
	 * fails the task. Any other reason fails the task at once.
	 */
	private fun onFragmentFailed(superTask: SuperTask, fragment: Fragment?, reason: Int) {
		synchronized(superTask) {
			SuperDownload.database.runInTransaction {
				fragment?.let {
					it.status = "failed"
					it.reason = reason
					it.saveFragment()
				}
				superTask.fragmentFailCount = superTask.fragmentFailCount + 1
				if (superTask.fragmentFailCount < superTask.fragmentCount && superTask.status == "connecting" && reason == 1002) {
					superTask.logMessage("${superTask.fragmentFailCount} fragment failed in total, still have chance to download success ...", 1)
				} else {
					if (reason == 1002) {
						superTask.logMessage("${superTask.fragmentFailCount} fragment failed in total! current task status = ${superTask.status}, refreshFail superTask!", 0)
					}
					superTask.status = "failed"
					superTask.reason = reason
					superTask.refreshUiProgress()
				}
			}
		}
	}

	/**
	 * Fragments are reset and saved one at a time, outside a transaction, and the task's byte
	 * count restarts at 0.
	 */
	private fun resetFragments(superTask: SuperTask) {
		superTask.cachedFragmentList.forEach {
			it.reset()
			it.persist()
		}
		superTask.currentBytes = 0
	}

	/**
	 * Every place in this class that persists a task delegates to SuperDownload.removeRunningTask
	 * here.
	 */
	private fun persistTask(superTask: SuperTask) {
		SuperDownload.removeRunningTask(superTask)
	}

	private fun resumeTask(superTask: SuperTask?,isResume:Boolean) {
		superTask?.apply {
			// Set before the fragments are checked: the last fragment to stop reads it after
			// marking itself idle, so a resume that finds it still running is never lost.
			superTask.pendingRetry = true
			// a fragment that is still running means the previous pause has not finished yet
			if (cachedFragmentList.any { fragment ->
					if (!fragment.actionDoneAfterPaused && fragment.status == "downloading" && !fragment.aborted) {
						// Running fragments are cancelled with 300L and the resume stops here.
						// pendingRetry then makes runFragment restart the task once the last
						// fragment is idle.
						fragment.cancel("resume", 300L)
						superTask.logMessage("fragment ${fragment.fragmentId} is not done yet ", 2)
					}
					!fragment.actionDoneAfterPaused
				}) {
				superTask.logMessage("Resume too quick! Pause action was NOT done yet.", 1)
				return
			}

			// The task leaves the queue before startDownload, which queues it again if no slot is
			// free.
			waitingQueue.find {
				it.taskId == superTask.taskId
			}?.apply {
				waitingQueue.remove(this)
			}
			startDownload(superTask, isResume)
		}
	}

	/**
	 * Synchronized on the service, like startDownload, so slot checks do not interleave. It does
	 * nothing when the running limit is reached, the queue is empty, or SuperDownload is
	 * suspended.
	 */
	@Synchronized
	private fun startWaitingTasks() {
		val download = SuperDownload

		if (download.getRunningTaskCount() >= download.maxRunningCount || waitingQueue.isEmpty() || download.suspended) {
			return
		}

		try {
			val failedTasks = ArrayList<SuperTask>()
			while (waitingQueue.isNotEmpty()) {
				// Tasks are taken in priority order. A task that can resume and gets a slot is
				// restarted; isResume is true when it has a recorded network type.
				val task = waitingQueue.poll() ?: continue

				when {
					task.canResume() && download.tryStartTask(task) -> {
						waitingQueue.remove(task)
						task.logMessage("resume ${task.packageName}   priority ${task.priority} size ${waitingQueue.size}", 3)
						var started = false
						checkNetworkThen(task, task.lastNetworkType) {
							started = true
							resumeTask(task,task.lastNetworkType != -1)
						}
						// A task stopped by the disk or network check gives its slot back and is
						// queued again unless it failed.
						if (!started) {
							persistTask(task)
							if (task.status != "failed") {
								failedTasks.add(task)
							}
						}
					}
					else -> {
						failedTasks.add(task)
					}
				}

				// The loop stops once running tasks or active threads reach their limits; tasks
				// not yet polled stay in the queue.
				if (download.getRunningTaskCount() >= download.maxRunningCount || download.getActiveThreadCount() >= download.getMaxThreadCount()) {
					break
				}
			}

			// Skipped tasks are added back only after the loop, so the same task is not polled
			// again in one pass.
			if (failedTasks.isNotEmpty()) {
				waitingQueue.addAll(failedTasks)
			}

		} catch (e: Exception) {
			TrackUtils.trackException(e,null,null)
		}
	}

	private fun startTaskFragments(superTask: SuperTask,isResume: Boolean = false) {
		try {
			// Fragments are loaded when the cached list is empty or its size differs from
			// fragmentCount. Stored fragments come first; with none stored and the task not
			// successful, new ones are created and saved in one transaction, each taking the id
			// saveFragment returns.
			superTask.cachedFragmentList.takeIf { it.isEmpty() || it.size != superTask.fragmentCount }?.let {
				var fragmentList: List<Fragment>

				with(SuperDownload) {
					fragmentList = fragmentDao.getFragmentsByTaskId(superTask.taskId)

					if(fragmentList.isEmpty()){
						if(taskDao.getTask(superTask.taskId)?.status == "successful"){
							superTask.logMessage("packageName = ${superTask.packageName}, support_range  = ${superTask.isRangeSupported()}")
						} else {
							database.runInTransaction {
								fragmentList = superTask.getFragmentList()
								fragmentList.forEach { it.fragmentId = it.saveFragment() }
							}
						}
					}
					superTask.cachedFragmentList = fragmentList
					superTask.updateProgress()
				}
			}

			// On resume, if every fragment succeeded the completion check runs with the last
			// fragment. Otherwise, at most DownloadConfig.taskThreadCount unfinished fragments are
			// submitted. A fresh start runs only the first fragment; the others start after its
			// response.
			if(isResume){
				val waitingFragments = superTask.cachedFragmentList.filter { !it.isSuccessful() }
				when {
					waitingFragments.isEmpty() -> {
						onFragmentMessage(superTask,superTask.cachedFragmentList.last())
					}
					else -> {
						for (waitingFragment in waitingFragments.subList(0, waitingFragments.size.coerceAtMost(DownloadConfig.taskThreadCount))) {
							SuperDownload.executor.submit {
								resumeFragment(this,superTask,waitingFragment,isResume)
							}
						}
					}
				}
			} else {
				SuperDownload.executor.submit {
					startFirstFragment(this,superTask,isResume)
				}
			}
		}catch (e:Exception){
			superTask.logMessage("startDownload exception = ${e.message}", 0)
		}
	}

	private fun dispatchCommand(intent: Intent?) {
		// Commands use the int extra "command_type", the long "task_id" and the long array
		// "task_ids". Each lookup tries taskMap before the database.
		val commandType = intent?.getIntExtra("command_type", -1)
		when {
			commandType == COMMAND.START.value -> {
				val taskId = intent!!.getLongExtra("task_id", -1L)
				var superTask: SuperTask? = null
				try {
					superTask = with(SuperDownload) {
						taskMap.get(taskId) ?: taskDao.getTask(taskId)
					}
				} catch (e: Exception) {
					LogUtils.warn("SuperDownload", "START exception = ${e.message}")
				}
				superTask?.apply {
					logMessage("START")
					ForegroundService.startForegroundService(this@DownloadService, this)
					checkNetworkThen(this) {
						startDownload(this)
					}
				}
			}
			commandType == COMMAND.RESUME.value -> {
				val taskId = intent!!.getLongExtra("task_id", -1L)
				var superTask: SuperTask? = null
				try {
					with(SuperDownload) {
						superTask =
							taskMap.get(taskId) ?: taskDao.getTask(taskId)
					}
				} catch (e: Exception) {
					LogUtils.warn("SuperDownload", "RESUME exception = ${e.message}")
				}
				superTask?.let {
					// A resume is ignored while the task is still downloading or after the user
					// deleted it.
					if (it.downloading || it.deletedByUser) return
					it.logMessage("RESUME")
					ForegroundService.startForegroundService(this@DownloadService, it)
					val isResume = it.lastNetworkType != -1
					checkNetworkThen(it) {
						resumeTask(it, isResume)
					}
				}
			}
			commandType == COMMAND.PAUSE.value -> {
				val taskId = intent!!.getLongExtra("task_id", -1L)
				// This lookup is not wrapped in its own try; an exception from it is logged by
				// CommandServiceHandler.
				val superTask = with(SuperDownload) {
					taskMap.get(taskId) ?: taskDao.getTask(taskId)
				}
				superTask?.apply {
					logMessage("PAUSE")
					ForegroundService.startForegroundService(this@DownloadService, this)
					pauseTaskInternal(this)
				}
			}
			commandType == COMMAND.DELETE.value -> {
				val taskId = intent!!.getLongExtra("task_id", -1L)
				var superTask: SuperTask? = null
				try {
					with(SuperDownload) {
						superTask =
							taskMap.get(taskId) ?: taskDao.getTask(taskId)
					}
				} catch (e: Exception) {
					LogUtils.warn("SuperDownload", "DELETE exception = ${e.message}")
				}
				superTask?.apply {
					logMessage("DELETE")
					ForegroundService.startForegroundService(this@DownloadService, this)
					if (!allFragmentsIdle()) {
						// fragments are still running, the task is deleted once they stop
						markFailed(1008)
						deletedByUser = true
					} else {
						deleteTask(this,"command")
					}
					// The file is deleted right away in both cases, even while fragments may still
					// be writing to it.
					val targetFile = File(localFileUri.toString())
					if (targetFile.exists()) {
						targetFile.delete()
					}
				}
			}
			// All tasks are paused in one transaction. The foreground state starts only when the
			// first id resolves to a task. The first task's status is written once more after the
			// transaction commits.
			commandType == COMMAND.BATCH_PAUSE.value -> {
				val taskIds = intent!!.getLongArrayExtra("task_ids")
				try {
					taskIds?.let { ids ->
						var firstTask: SuperTask? = null
						SuperDownload.database.runInTransaction {
							ids.forEachIndexed { index, id ->
								val task = SuperDownload.taskMap.get(id)
									?: SuperDownload.taskDao.getTask(id)
								if (task != null) {
									if (index == 0) {
										firstTask = task
										ForegroundService.startForegroundService(this@DownloadService, task)
									}
									task.pauseTask()
									task.updateProgressAndStatus(task.currentBytes, "paused")
									task.lastNetworkType = NetworkMonitor.getNetworkType()
									task.networkChange = NetworkChange.NO_CHANGE
								}
							}
						}
						firstTask?.let { task ->
							task.updateProgressAndStatus(task.currentBytes, "paused")
						}
					}
				} catch (e: Exception) {
					LogUtils.warn("SuperDownload", "batch pause exception = ${e.message}")
				}
			}
			commandType == COMMAND.BATCH_RESUME.value -> {
				val taskIds = intent!!.getLongArrayExtra("task_ids")
				try {
					taskIds?.let { ids ->
						val tasks = ArrayList<SuperTask>()
						ids.forEachIndexed { index, id ->
							val task = SuperDownload.taskMap.get(id) ?: SuperDownload.taskDao.getTask(id)
							if (task != null) {
								if (index == 0) {
									ForegroundService.startForegroundService(this@DownloadService, task)
								}
								// pendingRetry is set on every task before any resume. A task
								// whose pause is still finishing restarts when its last fragment
								// stops.
								task.pendingRetry = true
								tasks.add(task)
							}
						}
						for (task in tasks) {
							resumeTask(task,true)
						}
					}
				} catch (e: Exception) {
					LogUtils.warn("SuperDownload", "batch resume exception = ${e.message}")
				}
			}
			commandType == COMMAND.BATCH_DELETE.value -> {
				val taskIds = intent!!.getLongArrayExtra("task_ids")
				try {
					taskIds?.forEachIndexed { index, id ->
						val task = SuperDownload.taskMap.get(id) ?: SuperDownload.taskDao.getTask(id)
						if (task != null) {
							if (index == 0) {
								ForegroundService.startForegroundService(this@DownloadService, task)
							}
							deleteTask(task,"batch_command")
						}
					}
				} catch (e: Exception) {
					LogUtils.warn("SuperDownload", "batch delete exception = ${e.message}")
				}
			}
		}
	}


	private fun startFirstFragment(service: DownloadService,superTask: SuperTask,isResume: Boolean) {
		service.runFragment(superTask,superTask.cachedFragmentList[0],isResume)
	}

	private fun startPendingFragment(pendingFragment: Fragment,service: DownloadService,superTask: SuperTask) {
		if(pendingFragment.status == "pending"){
			service.runFragment(superTask,pendingFragment,false)
		}
	}

	private fun resumeFragment(service: DownloadService,superTask: SuperTask, waitingFragment: Fragment,isResume: Boolean) {
		service.runFragment(superTask,waitingFragment,isResume)
	}

	private fun downloadFragmentTask(
		service: DownloadService,
		superTask: SuperTask,
		nextFragment: Fragment
	) {
		service.runFragment(superTask,nextFragment,false)
	}

	/**
	 * bytesRead is added to the task's total by message 1. Finished messages (2) pass -1, which is
	 * not used.
	 */
	inner class ProgressMsg(val superTask: SuperTask,val fragment:Fragment,val bytesRead: Int) {
		fun send(msgWhat: Int) {
			val message = Message.obtain()
			message.what = msgWhat
			message.obj = this
			msgServiceHandler.sendMessage(message)
		}
	}

	inner class ExceptionMsg(val superTask: SuperTask,val fragment:Fragment,val exception:Exception){
		fun send() {
			val message = Message.obtain()
			message.what = 4
			message.obj = this
			msgServiceHandler.sendMessage(message)
		}
	}

	inner class InvalidFileMsg(val fragment:Fragment){
		fun send() {
			val message = Message.obtain()
			message.what = 3
			message.obj = this
			msgServiceHandler.sendMessage(message)
		}
	}

	/**
	 * Carries the network message code 5, 6 or 7. Nothing is sent until msgServiceHandler exists,
	 * so connectivity changes before the command thread starts are dropped. A positive delay posts
	 * the message later.
	 */
	inner class ForegroundHandler(private val what:Int) {

		fun send(delay: Long? = null) {
			if (!this@DownloadService::msgServiceHandler.isInitialized) {
				return
			}
			val message = Message.obtain()
			message.what = what
			message.obj = this
			if(delay != null && delay > 0L){
				msgServiceHandler.sendMessageDelayed(message,delay)
			}else {
				msgServiceHandler.sendMessage(message)
			}
		}
	}

	/**
	 * State 1 and state 2 are handled at once. Any other state is posted 2000 ms later and treated
	 * as no network.
	 */
	override fun onConnectivityChanged(state: Int) {
		LogUtils.info("SuperDownload","onNetWorkStateChange >>> : ${NetworkMonitor.getStateName(state)}")
		when (state) {
			1 -> {
				ForegroundHandler(6).send()
			}
			2 -> {
				ForegroundHandler(5).send()
			}
			else -> {
				// a lost connection is handled after a delay
				ForegroundHandler(7).send(2000L)
			}
		}
	}

}
