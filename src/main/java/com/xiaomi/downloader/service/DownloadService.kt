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
		 * The remote value is never allowed below 1 MiB. Example: a value of 524288 becomes
		 * 1048576. The default is 1310720.
		 */
		private val minFragmentSize = (FirebaseConfig.getPrimitiveValue("minRefragmentSize", 1310720L) as Number).toLong().coerceAtLeast(1048576L)
		/**
		 * Shared by every instance. The poll order comes from SuperTask's own ordering.
		 */
		val waitingQueue = PriorityBlockingQueue<SuperTask>()
	}


	@Volatile
	private var downloadWatcher:DownloadWatcher ?= null
	@Volatile
	private lateinit var cmdServiceLooper: Looper
	@Volatile
	private lateinit var cmdServiceHandler: CommandServiceHandler
	@Volatile
	private lateinit var msgServiceHandler: Handler

	private val binder = ServiceBinder(this)
	class ServiceBinder(downloadService: DownloadService) : Binder() {
		// A client that holds the binder does not keep the service alive. getService returns null
		// once the service is collected.
		private val serviceRef : WeakReference<DownloadService> = WeakReference(downloadService)
		fun getService() : DownloadService? {
			return serviceRef.get()
		}
	}

	override fun onBind(intent: Intent): IBinder {
		LogUtils.info("SuperDownload", "onBind")
		return binder
	}

	private fun pauseOtherPackageTasks(superTask: SuperTask) {
		SuperDownload.onTaskStarted(superTask)
		// An exclusive task pauses the active tasks of other packages. Tasks of its own package
		// keep running.
		if (superTask.isExclusive()) {
			SuperDownload.getActiveTasks().let { array ->
				for (t in array.indices) {
					array.getOrNull(t)?.let {
						if (it.packageName != superTask.packageName) {
							it.pauseForExclusive()
						}
					}
				}
			}
		}
	}

	private fun enqueueWaiting(task: SuperTask) {
		// A task is queued at most once per taskId.
		waitingQueue.find {
			it.taskId == task.taskId
		} ?: waitingQueue.offer(task)
	}

	private fun startPendingFragments(superTask: SuperTask) {
		if (superTask.fragments.size > 1) {
			// Fragment 0 is already running. Example: 5 fragments with maxThreadCount 3 start
			// fragments 1 and 2 here. The rest start later through dispatchFragments.
			for (pendingFragment in superTask.fragments.subList(1, superTask.fragments.size.coerceAtMost(superTask.maxThreadCount))) {
				SuperDownload.getExecutor().submit{
					startPendingFragment(pendingFragment,this,superTask)
				}
			}
		}
	}

	override fun onCreate() {
		super.onCreate()
		LogUtils.info("SuperDownload", "DownloadService onCreate!")
		// The listener is added before the handlers exist. ForegroundHandler drops messages until
		// they are set.
		ConnectivityChangedReceiver.addListener(this)
		initCommandThread()
		if(FirebaseConfig.enableDownloadWatcher()) {
			downloadWatcher = DownloadWatcher(cmdServiceLooper,this)
		}
	}

	override fun onDestroy() {
		downloadWatcher?.stop()
		downloadWatcher = null
		ForegroundService.dismissForeground(this)
		cmdServiceLooper.quitSafely()
		with(SuperDownload) {
			release()
			ConnectivityChangedReceiver.removeListener(this@DownloadService)
			forEachTask(getTaskMap()) { task ->
				task.pause()
			}
		}
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		val msg = cmdServiceHandler.obtainMessage()
		msg.obj = intent
		// false means the looper has quit, so a new command thread is started and the message is
		// sent again.
		if (!cmdServiceHandler.sendMessage(msg)) {
			initCommandThread()
			cmdServiceHandler.sendMessage(msg)
		}
		downloadWatcher?.start()
		// After a sticky restart the intent is null, and dispatchCommand then matches no command.
		return START_STICKY
	}

	override fun onTimeout(startId: Int, fgsType: Int) {
		super.onTimeout(startId, fgsType)
		// The service must stop soon after the foreground time limit is reached.
		LogUtils.error("DownloadService", "dataSync foreground service timeout reached")
		stopSelf()
	}

	private fun deleteTask(superTask: SuperTask?,from:String) {
		superTask ?: return
		with(SuperDownload) {
			// The task leaves the map and its running slot before its fragments are cancelled.
			// Database errors are reported, not thrown.
			getTaskMap().remove(superTask.taskId)

			persistTask(superTask)

			try {
				for (fragment in superTask.fragments) {
					fragment.cancel("delete")
				}
				taskDao().deleteById(superTask.taskId)
			} catch (e: Exception) {
				superTask.report("deleteTask exception = ${e.message}", 0)
			}
			onTaskDeleted(superTask.taskId)

			val isTaskInQueue = waitingQueue.remove(superTask)
			val isSuccess = superTask.status == "successful"
			val isFailed = superTask.status == "failed"

			// && binds tighter than ||. Waiting tasks start when the deleted task was neither
			// queued nor successful, or when it failed.
			if (!isTaskInQueue && !isSuccess || isFailed) {
				superTask.log("deleteTask! title = ${superTask.title}, packageName = ${superTask.packageName}, runningTaskCount = ${getRunningTaskCount()}")
				startWaitingTasks()
			}
			// The foreground notice is dismissed only when no task is running.
			if (getRunningTaskCount() == 0) {
				ForegroundService.dismissForeground(this@DownloadService)
			}
		}
	}

	private fun writeFragmentStream(superTask: SuperTask, fragment: Fragment, inputStream: InputStream, randomAccessFile: RandomAccessFile) {
		// A stopped fragment writes nothing. The task status moves from connecting to downloading
		// only when bytes are about to be read.
		if(fragment.isStopped()){
			return
		}
		if(superTask.status == "connecting") {
			superTask.status = "downloading"
		}
		val buffer = ByteArray(8192)
		var length: Int
		try {
			// A failed seek resets the task's progress once. hasResetProgress keeps it from
			// repeating.
			randomAccessFile.seek(fragment.position)
		}catch (e:Exception){
			if(!superTask.hasResetProgress()){
				superTask.resetProgress()
				superTask.update()
			}
		}
		// downloaded is never less than the bytes already written for this fragment. Example:
		// start 1000 and position 1500 give at least 500.
		if (fragment.downloaded < fragment.position - fragment.start){
			fragment.downloaded = fragment.position - fragment.start
		}
		length = inputStream.read(buffer)
		fragment.pendingBytes = 0
		// Backdating by 350 ms makes the first chunk pass the 300 ms check, so progress is
		// reported at once.
		fragment.lastProgressTime = System.currentTimeMillis() - 350
		while (length > 0) {
			if(!superTask.isFileValid()){
				InvalidFileMsg(fragment).send()
				return
			}
			randomAccessFile.write(buffer, 0, length)
			fragment.position = fragment.position + length
			fragment.downloaded = fragment.downloaded + length

			// end can be lowered while this loop runs, when rebalanceFragments gives the tail to
			// another fragment.
			if (fragment.isStopped() || fragment.position > fragment.end) {
				return
			}
			fragment.pendingBytes = fragment.pendingBytes + length
			// progress is reported at most every 300 ms or every 1 MB
			if (System.currentTimeMillis() - fragment.lastProgressTime > 300L || fragment.pendingBytes > 1048576) {
				ProgressMsg(superTask, fragment, fragment.pendingBytes).send(1)
				fragment.lastProgressTime = System.currentTimeMillis()
				fragment.pendingBytes = 0
			}
			length = inputStream.read(buffer)
		}
	}

	private fun checkNetworkThen(superTask:SuperTask,curNetworkType:Int? = null,action:()->Unit){
		// Lack of disk space fails the task with 1007 before the network is checked.
		if(!superTask.hasEnoughSpace()){
			superTask.report("not enough disk space!", 0)
			superTask.markError(1007)
			superTask.notifyStatusChange(superTask.reason)
			return
		}
		val curNetwork = curNetworkType?:NetworkMonitor.getNetworkType()
		superTask.log("curNetwork = $curNetwork, superTask.networkChange = ${superTask.networkChange}")
		// Type 0 means no network. The task is only reported, not failed or queued.
		if (curNetwork == 0) {
			superTask.report("has no network!", 0)
		} else {
			action()
		}
	}

	@Synchronized
	private fun startDownload(superTask: SuperTask, isResume: Boolean = false) {
		superTask.log("downloading with superDownload! title = ${superTask.title}, url = ${superTask.url}")
		with(SuperDownload) {
			getTaskMap().put(superTask.taskId, superTask)
			superTask.onDownloadStart()
			// A task without a free running slot waits in the queue instead.
			if (tryStartTask(superTask)) {
				superTask.status = "connecting"
				superTask.notifyStatusChange()
				superTask.log("runningTaskCount = ${getRunningTaskCount()}, start Downloading!")
				pauseOtherPackageTasks(superTask)
				if (isResume) {
					startTaskFragments(superTask,true)
				} else {
					val currentNetworkType = NetworkMonitor.getNetworkType()
					// -1 means no network type has been recorded yet. RESUME and startWaitingTasks
					// treat a recorded type as a resume.
					if(superTask.lastNetworkType == -1){
						superTask.lastNetworkType = currentNetworkType
						superTask.networkChange = NetworkChange.NO_CHANGE
					}
					prepareFile(superTask)
				}
			} else {
				superTask.log("runningTaskCount = ${getRunningTaskCount()}, waiting in the Queue!")
				superTask.status = "waiting"
				enqueueWaiting(superTask)
				superTask.notifyStatusChange()
			}
		}
	}


	// Restarts the given fragment, or every pending, paused or failed fragment when none is given
	private fun dispatchFragments(superTask: SuperTask, fragment:Fragment? = null) {
		fragment?.let {
			if (!fragment.isIdle()){
				fragment.markIdle()
			}
			runFragment(superTask, fragment,false)
		} ?: superTask.fragments.forEach { f ->
			if (f.status == "pending" || f.status == "paused" || f.status == "failed") {
				SuperDownload.getExecutor().submit {
					downloadFragmentTask(this,superTask,f)
				}
			}
		}
	}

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
				val intent = msg.obj as? Intent
				dispatchCommand(intent)
			} catch (e: Exception) {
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
								// Bytes are not counted while reason is 1008, the code the DELETE
								// command marks while fragments are still running.
								if (superTask.reason != 1008) {
									superTask.currentBytes = superTask.currentBytes + bytesRead
								}
								// Listeners are updated at most every 600 ms per task, and always
								// while the task is waiting.
								if (System.currentTimeMillis() - superTask.lastProgressTime > 600L || superTask.status == "waiting") {
									superTask.lastProgressTime = System.currentTimeMillis()
									handleFragmentMessage(superTask, fragment)
									if(AppFlags.isDebug){
										superTask.report("fragment ${fragment.fragmentId} in progress. currentPosition ${fragment.position}", 4)
									}
								}
							}
						}
					}
					// fragment finished
					2 -> {
						with(msg.obj as ProgressMsg) {
							this@DownloadService.apply {
								superTask.log("fragment ${fragment.fragmentId} download complete ${fragment.start}-${fragment.end}")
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

	private fun handleDownloadException(superTask: SuperTask, fragment: Fragment, exception: Exception) {
		synchronized(superTask) {
			SuperDownload.getDatabase().runInTransaction {
				// Without a retryable exception, a running fragment keeps the task downloading (or
				// waiting), since it is retried at once. Otherwise the task is paused.
				superTask.status =
					if (!exception.isRetryableException() && !fragment.isStopped()) {
						if (superTask.status == "waiting") {
							"waiting"
						} else {
							"downloading"
						}
					} else {
						"paused"
					}
				// The task switches to the backup host only when nothing has been downloaded and
				// the fragment's exceptions have overflowed.
				if(fragment.isExceptionOverflow() && BackupHost.isEnabled() && superTask.currentBytes < 1L){
					superTask.markError(exception.toErrorCode())
					superTask.log("start download failed as exception overflow: ${exception.message}, switch to backup host!")
				}
				superTask.errorMessage = exception.message
				// exceptionPaused makes onFragmentMessage report paused instead of progress.
				if(!superTask.exceptionPaused && superTask.status == "paused"){
					superTask.exceptionPaused = true
				}
				superTask.update()
				superTask.notifyStatusChange()
				// The fragment status follows the same rule as the task, with failed in place of
				// downloading.
				fragment.status =
					if (!exception.isRetryableException() && !fragment.isStopped()) {
						if (superTask.status == "waiting") {
							"waiting"
						} else {
							"failed"
						}
					} else {
						"paused"
					}
				fragment.errorCode = exception.toErrorCode()
				fragment.save()
			}
		}
	}

	private fun handleInvalidFile(fragment: Fragment) {
		with(fragment){
			status = "failed"
			// The whole fragment is downloaded again from its start.
			position = start
			cancel("invalidFile")
			update()
		}
	}

	private fun handleNetworkChange(networkType: Int) {
		val pausedList = ArrayList<SuperTask>()
		waitingQueue.let { queue ->
			queue.forEach {
				// Only tasks paused without a user request get their network change recorded.
				if (it.status == "paused" && !it.isPauseRequested()) {
					pausedList.add(it)
				}
			}
		}
		pausedList.forEach {
			it.networkChange = NetworkChange.of(it.lastNetworkType, networkType)
			it.lastNetworkType = networkType
			it.log("lastNetworkType = wifi, networkChange = ${it.networkChange}")
		}
		// When the network is lost, waiting tasks become paused. Any other change tries to start
		// waiting tasks.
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
				it.notifyStatusChange()
			}
		} else {
			startWaitingTasks()
		}
	}


	private fun handleWaitingQueueAfterPause(superTask: SuperTask, exceptionCausePause:Boolean = false) {
		if(waitingQueue.find {
				it.taskId == superTask.taskId
			} == null){
			if(shouldRequeue(superTask,exceptionCausePause)) {
				waitingQueue.offer(superTask)
				superTask.log("handleWaitingQueueAfterPause runningTaskCount = ${SuperDownload.getRunningTaskCount()}")
			}
		}
		// Only a requested pause frees a slot for waiting tasks.
		if (superTask.isPauseRequested()) {
			startWaitingTasks()
		}
	}


	private fun prepareFile(superTask: SuperTask) {
		superTask.log("packageName = ${superTask.packageName}, mTotal = ${superTask.total}")
		val file = File(superTask.downloadPath)
		if (!file.exists()) {
			file.createNewFile()
		}
		// setLength sizes the file to the full total before any fragment writes at its own offset.
		val raf = RandomAccessFile(file, "rwd")
		raf.setLength(superTask.total)
		preallocateFile(raf, superTask)
		raf.close()
		startTaskFragments(superTask)
	}

	private fun pauseTaskInternal(superTask: SuperTask) {
		SuperDownload.getDatabase().runInTransaction {
			superTask.pause()
			superTask.refreshProgress(superTask.currentBytes, "paused")
			superTask.lastNetworkType = NetworkMonitor.getNetworkType()
			superTask.networkChange = NetworkChange.NO_CHANGE
			superTask.log("paused manually, lastNetworkType = ${superTask.lastNetworkType}, reset networkChange to NO_CHANGE!")
		}
	}

	private fun logDownloadException(superTask: SuperTask,exception: Exception,fragment: Fragment?){
		with(superTask){
			report("exception! ${exception.javaClass.simpleName}-${exception.message}  networkType = ${NetworkMonitor.getNetworkTypeName()} , fragmentId = ${fragment?.fragmentId}", 0)
		}
		exception.printStackTrace()
	}

	private fun runFragment(superTask:SuperTask, fragment: Fragment,isResume:Boolean) {
		// Nothing is requested while the task waits or when tryStart refuses the fragment.
		if(superTask.isWaiting() || !fragment.tryStart()){
			return
		}
		try {
			fragmentRequest(superTask,fragment,isResume)
		}catch (e:Exception){
			superTask.report("fragmentId ${fragment.fragmentId} uncaught exception: ${e.message}", 0)
		}finally {
			// This always runs, so the fragment becomes idle even after an exception.
			fragment.markIdle()
			with(superTask) {
				// Only the last fragment to stop releases the running slot and acts on a pending
				// delete or resume.
				if (isAllFragmentsStopped()) {
					persistTask(this)
					when {
						deletePending -> {
							deleteTask(this,"thread")
						}
						// A resume that arrived while fragments were still stopping is carried out
						// here.
						isPauseRequested() && resumePending -> {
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
			// A completed fragment may take over part of a slow one. If it did, it is run again on
			// the new range. Otherwise the remaining pending, paused or failed fragments are
			// started.
			if(fragment.isCompleted()){
				if(SuperDownload.isRefragmentEnabled()){
					rebalanceFragments(superTask,fragment)
				}
				if (fragment.isCompleted()) {
					dispatchFragments(superTask)
					ProgressMsg(superTask, fragment,-1).send(2)
				} else {
					dispatchFragments(superTask,fragment)
				}
			}
		}
	}

	private fun fragmentRequest(superTask:SuperTask, fragment: Fragment,isResume: Boolean) {
		if(fragment.position < fragment.end) {
			superTask.log("threadId = ${Thread.currentThread().id}, fragment  ${fragment.fragmentId}:${fragment.position}-${fragment.end}-${fragment.clientId}")
			if (superTask.isPauseRequested()) {
				return
			}
			val startTime = System.currentTimeMillis()
			var reuseStream = false

			try {
				// On resume, the stream and file kept on the fragment are used again instead of a
				// new request, when the task allows it.
				if(isResume && fragment.hasStream() && superTask.canReuseStream()){
					reuseStream = true
					val inputStream = fragment.inputStream!!
					writeFragmentStream(superTask,fragment,inputStream,fragment.randomAccessFile!!)
					superTask.log("resume with same inputStream! fragmentId = ${fragment.fragmentId}")
					return
				}else {
					// Reason 1008 is cleared when a new request is made.
					if(superTask.reason != null && superTask.reason == 1008){
						superTask.reason = null
					}
					if(superTask.status == "paused"){
						superTask.status = "connecting"
						superTask.notifyStatusChange()
					}
					var fragmentURL = superTask.url!!
					if (superTask.hasMultipleUrls()){
						// A negative index means none is assigned yet. The fragment's place in the
						// list then chooses its URL.
						if(fragment.index < 0){
							fragment.index = superTask.fragments.indexOf(fragment)
						}
						fragmentURL = superTask.getUrl(fragment.index)
						superTask.log("fragment with fragmentId = ${fragment.fragmentId} url: $fragmentURL")
					}

					// The Range header asks for position to end. It is sent only when the server
					// supports ranges.
					val requestBuilder = if (superTask.supportRange) {
						Request.Builder()
							.url(fragmentURL)
							.addHeader("Connection", "keep-alive")
							.addHeader("range", "bytes=${fragment.position}-${fragment.end}")
					} else {
						Request.Builder()
							.url(fragmentURL)
							.addHeader("Connection", "keep-alive")
					}
					try {
						SuperDownload.headerDao().getHeaders(superTask.taskId)?.let {
							for(header in it){
								requestBuilder.addHeader(header.key,header.value)
							}
						}
					} catch (e: Exception) {
						superTask.report("add headers exception = ${e.message}", 0)
					}

					val request = requestBuilder.tag(superTask.requestTag).build()

					val call = DownloadClient.getClient(fragment.clientId,superTask.clientMode).newCall(request)
					fragment.call = call

					val response = call.execute()
					if (!response.isSuccessful) {
						if (response.code != 416) {
							superTask.report("threadId = ${Thread.currentThread().id}, fragmentId = ${fragment.fragmentId}, response code = ${response.code}", 0)
							onFragmentFailed(superTask, fragment, 1002)
						}else {
							// the requested range is no longer valid, so the download restarts from a fresh file
							pauseTaskInternal(superTask)
							resetFragments(superTask)
							prepareFile(superTask)
							superTask.report("threadId = ${Thread.currentThread().id}, fragmentId = ${fragment.fragmentId}, wrong range ${fragment.start}-${fragment.end} ", 1)
						}
						return
					}
					// Only a successful response to fragment 0 starts the other fragments. No
					// extra connections are opened before the server has answered once.
					if (fragment == superTask.fragments.getOrNull(0)) {
						startPendingFragments(superTask)
					}
					superTask.log("threadId = ${Thread.currentThread().id}, fragment with fragmentId = ${fragment.fragmentId}, get response!")

					val responseBody = response.body!!
					responseBody.byteStream().use { inputStream ->
						RandomAccessFile(File(superTask.downloadPath), "rwd").use {
							fragment.inputStream = inputStream
							fragment.randomAccessFile = it
							writeFragmentStream(superTask,fragment,inputStream,it)
						}
					}
				}
			} catch (e: Exception) {
				if(!superTask.isWaiting()) {
					superTask.report("downloadByRange ${fragment.fragmentId}  reuseStream-${reuseStream}  ${e.javaClass.simpleName} ${(System.currentTimeMillis() - startTime)}ms", 2)
					// A fragment that is not stopped waits 1 s before its exception is reported
					// and retried.
					if (!fragment.isStopped()) {
						Thread.sleep(1000)
					}
					fragment.lastException = e
					ExceptionMsg(superTask,fragment,e).send()

					if(!fragment.isStopped() && !superTask.isPauseRequested()) {
						// Only a non-retryable exception is retried at once. A retryable one
						// pauses the task and puts it back in the waiting queue (message 4). A
						// fragment that already succeeded redispatches the other fragments
						// instead.
						if(canRetry(superTask) && !e.isRetryableException()) {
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
	 * Called when a fragment finishes. If the finished fragment holds no reserved range, it takes
	 * over the tail of the slowest remaining fragment. If it holds one, it takes that range over.
	 * The reason code is tracked in the finally block: 0 means a split was made, 1 means a
	 * reserved range was taken, 2 to 7 mean nothing was moved.
	 */
	@Synchronized
	private fun rebalanceFragments(superTask: SuperTask, successFragment: Fragment) {
		val tracker = InstallTrackInfo.findByPackage(superTask.packageName)?.getRefragmentTracker()
		var reason = 0
		// Float.MIN_VALUE is the smallest positive float, not a negative one. If no other fragment
		// has a positive duration, maxIndex stays 0 and the 8000 ms check below fails.
		var maxDuration = Float.MIN_VALUE
		var slowFragment: Fragment? = null
		var remainSize = 0L
		try {
			val range = successFragment.targetRange
			if (range == null) {
				// find the slowest and the fastest of the other fragments
				var minDuration = Float.MAX_VALUE
				var maxIndex = 0
				var minIndex = 0
				superTask.fragments.forEachIndexed { index, fragment ->
					if (fragment != successFragment) {
						fragment.targetRange = null
						val duration = fragment.remainingDuration
						// Fragments whose remaining duration is zero or negative take no part in
						// choosing the slowest or the fastest.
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
				remainSize = superTask.fragments[maxIndex].remainingSize
				slowFragment = superTask.fragments[maxIndex]
				// A split needs the slow fragment to have more than minFragmentSize left and more
				// than 8 s to go.
				if (remainSize > minFragmentSize && maxDuration > 8000.0f) {
					val slow = superTask.fragments[maxIndex]
					// A gap of more than 15 s between the slowest and fastest fragment splits the
					// work by speed. Example: slow has 8 MB left, fast has 2 MB left, and the
					// speeds of slow, fast and finished are 1, 3 and 6. Then totalRemainSize is 10
					// MB, successBytes is 6 MB and fastBytes is 3 MB.
					if (maxDuration - minDuration > 15000.0f) {
						// split the remaining bytes by the speed of the slow, fast and finished fragments
						val fast = superTask.fragments[minIndex]
						val totalRemainSize = (fast.remainingSize + remainSize).toFloat()
						val totalSpeed = slow.speed + fast.speed + successFragment.speed
						var successBytes = (successFragment.speed * totalRemainSize / totalSpeed).toLong()
						var fastBytes = (fast.speed * totalRemainSize / totalSpeed).toLong()
						// A share below 512 KiB is not worth a new request, so the split is
						// abandoned with reason 6.
						if (successBytes < 524288L) {
							superTask.report("reFragmentTask ${successFragment.fragmentId} error remainSize ${remainSize * 1.0f / 1048576L}M successFragmentBytes ${successBytes * 1.0f / 1048576L}M ", 3)
							reason = 6
							return
						}
						// The split is abandoned when the fast fragment would get more than the
						// finished one.
						if (fastBytes > successBytes) {
							superTask.report("reFragmentTask ${successFragment.fragmentId} error remainSize ${remainSize * 1.0f / 1048576L}M minFragmentBytes ${successBytes * 1.0f / 1048576L}M ", 3)
							reason = 7
							return
						}
						// If the share exceeds what the slow fragment has left, it is cut to half.
						// fastBytes 0 then makes the check below skip the reservation for the fast
						// fragment.
						if (successBytes > remainSize) {
							successBytes = remainSize / 2
							superTask.report("reFragmentTask adjust size in half", 3)
							fastBytes = 0L
						}
						successFragment.end = slow.end
						// The finished fragment takes the last successBytes of the slow fragment's
						// range. The slow fragment's end moves down to meet it.
						// writeFragmentStream stops the slow fragment once its position passes the
						// new end.
						successFragment.start = successFragment.end - successBytes
						slow.end = successFragment.start
						// The fast fragment reserves a tail of the slow fragment only when it
						// would get more than 512 KiB beyond its own remainder. In the example it
						// gets 3 MB - 2 MB = 1 MB, so it reserves the last 1 MB below slow.end.
						if (fastBytes - fast.remainingSize <= 524288L) {
							superTask.log("reFragmentTask ${successFragment.fragmentId} for slow ${slow.fragmentId} remainSize ${remainSize * 1.0f / 1048576L}M  successRange ${successFragment.start}-${successFragment.end}")
						} else {
							val slowEnd = slow.end
							val fastStart = slowEnd - (fastBytes - fast.remainingSize)
							// The reserved start must lie inside the part the slow fragment has
							// not yet written.
							if (fastStart > slow.position && fastStart < slowEnd) {
								fast.slowFragment = slow
								// This range is taken over by the else branch below when the fast
								// fragment finishes.
								fast.targetRange = Range(fastStart, slowEnd)
								superTask.log("reFragmentTask ${successFragment.fragmentId} for slow ${slow.fragmentId} remainSize  ${remainSize * 1.0f / 1048576L}M/${totalRemainSize * 1.0f / 1048576L}M  successRange  ${successFragment.start}-${successFragment.end} minRange $fastStart-$slowEnd ")
							} else {
								superTask.log("reFragmentTask  minFragment error for error range $fastStart-$slowEnd")
							}
						}
					} else {
						// Example for the even split: 4 MB left in the slow fragment gives its
						// last 2 MB to the finished fragment.
						successFragment.end = slow.end
						val half = remainSize / 2
						successFragment.start = successFragment.end - half
						slow.end = successFragment.start
						superTask.log("reFragmentTask ${successFragment.fragmentId} for slow ${slow.fragmentId} remainSize ${remainSize * 1.0f / 1048576L}M   ${successFragment.start}-${successFragment.end}")
					}
					// runFragment checks isCompleted again after this call. A fragment that is no
					// longer complete is run again on its new range.
					successFragment.reset()
					SuperDownload.getDatabase().runInTransaction {
						for (fragment in superTask.fragments) {
							fragment.update()
						}
					}
				} else {
					reason = 2
					// Reason 4 means too little is left and it would finish soon. Reason 3 means
					// enough is left but it finishes within 8 s. Reason 2 means too little is left
					// but it takes long.
					if (remainSize <= minFragmentSize && maxDuration <= 8000.0f) {
						reason = 4
					} else if (remainSize > minFragmentSize) {
						reason = 3
					}
					superTask.report("reFragmentTask no need remainSize ${remainSize * 1.0f / 1048576L}M max Duration ${maxDuration / 1000}s reason $reason ", 3)
				}
			} else {
				// take over the range that was reserved for this fragment
				val slow = successFragment.slowFragment
				if (slow != null) {
					remainSize = slow.remainingSize
					maxDuration = slow.remainingDuration
					slowFragment = slow
					// The reservation holds only while the slow fragment has not reached
					// range.lower and its end has not moved since the reservation was made.
					if (range.lower - slow.position > 0L && slow.end == range.upper) {
						if (slow.remainingSize > minFragmentSize / 2) {
							successFragment.end = range.upper
							// When the slow fragment is within 512 KiB of the reserved start, half
							// of its remainder is taken instead.
							if (range.lower - slow.position < 524288L) {
								successFragment.start = successFragment.end - slow.remainingSize / 2
							} else {
								successFragment.start = range.lower
							}
							superTask.log("reFragmentTask ${successFragment.fragmentId} for slow ${slow.fragmentId} remainSize  ${slow.remainingSize * 1.0f / 1048576L}M  with range ${successFragment.start}-${successFragment.end}")
							slow.end = successFragment.start
							SuperDownload.getDatabase().runInTransaction {
								slow.update()
								successFragment.reset()
								successFragment.update()
							}
							reason = 1
						} else {
							reason = 5
						}
					} else {
						reason = 5
					}
				}
				// The reservation is used at most once, whether or not it was taken.
				successFragment.slowFragment = null
				successFragment.targetRange = null
			}
		} finally {
			// Nothing is tracked when no fragment had bytes left. Only reasons 0 and 1 count as a
			// refragment.
			if (remainSize > 0L) {
				if (reason <= 1) {
					tracker?.onRefragment()
				}
				if (SuperDownload.isRefragmentTrackEnabled() && tracker != null) {
					tracker.trackRefragment(remainSize, maxDuration, slowFragment?.remainingDuration ?: 0.0f, reason)
				}
			}
		}
	}

	private fun onFragmentMessage(superTask: SuperTask, fragment: Fragment) {
		synchronized(superTask) {
			SuperDownload.getDatabase().runInTransaction {
				if (fragment.isCompleted()) {
					superTask.updateFragmentState()
				}
				// The successful status is set only once, so startWaitingTasks and onTaskCompleted
				// run once per task.
				if (superTask.currentBytes >= superTask.total && superTask.isAllFragmentsDone()) {
					if (superTask.status != "successful") {
						superTask.refreshProgress(superTask.total, "successful")
						superTask.log("task download successful! runningTaskCount = ${SuperDownload.getRunningTaskCount()}")
						startWaitingTasks()
						onTaskCompleted(superTask)
					}
				} else {
					updateForegroundNotification(superTask)
					if (!superTask.isPauseRequested() && !superTask.exceptionPaused) {
						superTask.notifyProgress(superTask.currentBytes)
					} else {
						superTask.refreshProgress(superTask.currentBytes, "paused")
					}
				}
			}
		}
	}

	private fun handleFragmentMessage(superTask: SuperTask, fragment: Fragment) {
		// A downloading fragment's row is saved at most every 2 s.
		if (superTask.status != "failed" && System.currentTimeMillis() - superTask.lastUpdateTime > 2000L) {
			if (fragment.status == "downloading") {
				fragment.update()
			}
			superTask.lastUpdateTime = System.currentTimeMillis()
		}
		when (superTask.status) {
			"failed" -> {
				superTask.log("receiving subsequent fragment failed message, ignore!")
			}
			"waiting" -> {
				superTask.report("receive fragment ${fragment.fragmentId} is still downloading in waiting status, might be a quick pause/resume case!", 1)
				updateForegroundNotification(superTask)
				superTask.refreshProgress(superTask.currentBytes, "waiting")
			}
			else -> {
				onFragmentMessage(superTask, fragment)
			}
		}
	}

	private fun onFragmentFailed(superTask: SuperTask, fragment: Fragment?, reason: Int) {
		synchronized(superTask) {
			SuperDownload.getDatabase().runInTransaction {
				fragment?.let {
					it.status = "failed"
					it.errorCode = reason
					it.save()
				}
				superTask.failedFragmentCount = superTask.failedFragmentCount + 1
				// HTTP failures (1002) while connecting are tolerated until every fragment has
				// failed. Example: with 4 fragments, the fourth failure fails the task. Any other
				// reason fails it at once.
				if (superTask.failedFragmentCount < superTask.fragmentCount && superTask.status == "connecting" && reason == 1002) {
					superTask.report("${superTask.failedFragmentCount} fragment failed in total, still have chance to download success ...", 1)
				} else {
					if (reason == 1002) {
						superTask.report("${superTask.failedFragmentCount} fragment failed in total! current task status = ${superTask.status}, refreshFail superTask!", 0)
					}
					superTask.status = "failed"
					superTask.reason = reason
					superTask.notifyStatusChange(reason)
				}
			}
		}
	}

	private fun persistTask(superTask: SuperTask) {
		SuperDownload.removeRunningTask(superTask)
	}

	private fun resumeTask(superTask: SuperTask?,isResume:Boolean) {
		superTask?.apply {
			// a fragment that is still running means the previous pause has not finished yet
			if (fragments.any { fragment ->
					if (!fragment.isIdle() && fragment.isRunning() && !fragment.isInterrupted()) {
						fragment.cancelLater("resume", 300L)
						superTask.report("fragment ${fragment.fragmentId} is not done yet ", 2)
					}
					!fragment.isIdle()
				}) {
				superTask.report("Resume too quick! Pause action was NOT done yet.", 1)
				superTask.resumePending = true
				return
			}

			waitingQueue.find {
				it.taskId == superTask.taskId
			}?.apply {
				waitingQueue.remove(this)
			}
			startDownload(superTask, isResume)
		}
	}

	@Synchronized
	private fun startWaitingTasks() {
		val download = SuperDownload

		// Nothing starts while all running slots are taken, the queue is empty or downloads are
		// suspended.
		if (download.getRunningTaskCount() >= download.getMaxRunningCount() || waitingQueue.isEmpty() || download.isSuspended()) {
			return
		}

		try {
			val failedTasks = ArrayList<SuperTask>()
			while (waitingQueue.isNotEmpty()) {
				// poll removes the task. Tasks that cannot start are collected and added back
				// after the loop, so the loop does not take them again.
				val task = waitingQueue.poll() ?: continue

				when {
					canResume(task) && download.tryStartTask(task) -> {
						waitingQueue.remove(task)
						task.report("resume ${task.packageName}   priority ${task.priority} size ${waitingQueue.size}", 3)
						checkNetworkThen(task, task.lastNetworkType) {
							// Tasks that have a recorded network type resume their fragments
							// instead of preparing the file again.
							resumeTask(task,task.lastNetworkType != -1)
						}
					}
					else -> {
						failedTasks.add(task)
					}
				}

				// Polling stops once running slots or threads are used up. Tasks not yet polled
				// stay queued.
				if (download.getRunningTaskCount() >= download.getMaxRunningCount() || download.getActiveThreadCount() >= download.getMaxThreadCount()) {
					break
				}
			}

			if (failedTasks.isNotEmpty()) {
				waitingQueue.addAll(failedTasks)
			}

		} catch (e: Exception) {
			TrackUtils.trackException(e,null,null)
		}
	}

	private fun startTaskFragments(superTask: SuperTask,isResume: Boolean = false) {
		try {
			// Fragments are loaded only when the list is empty or its size differs from
			// fragmentCount. A successful task with no stored fragments gets none.
			superTask.fragments.takeIf { it.isEmpty() || it.size != superTask.fragmentCount }?.let {
				var fragmentList: List<Fragment>

				with(SuperDownload) {
					fragmentList = fragmentDao().getFragments(superTask.taskId)

					if(fragmentList.isEmpty()){
						if(taskDao().getById(superTask.taskId)?.status == "successful"){
							superTask.log("packageName = ${superTask.packageName}, support_range  = ${superTask.supportRange}")
						} else {
							getDatabase().runInTransaction {
								fragmentList = superTask.createFragments()
								fragmentList.forEach { it.dbId = it.save() }
							}
						}
					}
					superTask.fragments = fragmentList
					superTask.updateFragmentState()
				}
			}

			if(isResume){
				val waitingFragments = superTask.fragments.filter { !it.isCompleted() }
				when {
					// When every fragment is complete, one fragment message is enough to finish
					// the task.
					waitingFragments.isEmpty() -> {
						onFragmentMessage(superTask,superTask.fragments.last())
					}
					else -> {
						// At most getResumeThreadCount fragments restart at once.
						for (waitingFragment in waitingFragments.subList(0, waitingFragments.size.coerceAtMost(DownloadConfig.getResumeThreadCount()))) {
							SuperDownload.getExecutor().submit {
								resumeFragment(this,superTask,waitingFragment,isResume)
							}
						}
					}
				}
			} else {
				// A fresh start runs only fragment 0. The others start once it gets a response.
				SuperDownload.getExecutor().submit {
					startFirstFragment(this,superTask,isResume)
				}
			}
		}catch (e:Exception){
			superTask.report("startDownload exception = ${e.message}", 0)
		}
	}

	private fun dispatchCommand(intent: Intent?) {
		val commandType = intent?.getIntExtra("command_type", -1)
		when {
			commandType == COMMAND.START.value -> {
				val taskId = intent!!.getLongExtra("task_id", -1L)
				var superTask: SuperTask? = null
				try {
					superTask = with(SuperDownload) {
						getTaskMap().get(taskId) ?: taskDao().getById(taskId)
					}
				} catch (e: Exception) {
					LogUtils.warn("SuperDownload", "START exception = ${e.message}")
				}
				superTask?.apply {
					log("START")
					ForegroundService.showForeground(this@DownloadService, this)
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
							getTaskMap().get(taskId) ?: taskDao().getById(taskId)
					}
				} catch (e: Exception) {
					LogUtils.warn("SuperDownload", "RESUME exception = ${e.message}")
				}
				superTask?.let {
					// A busy task or one waiting to be deleted ignores RESUME.
					if (it.isBusy() || it.deletePending) return
					it.log("RESUME")
					ForegroundService.showForeground(this@DownloadService, it)
					val isResume = it.lastNetworkType != -1
					checkNetworkThen(it) {
						resumeTask(it, isResume)
					}
				}
			}
			commandType == COMMAND.PAUSE.value -> {
				val taskId = intent!!.getLongExtra("task_id", -1L)
				// This lookup is not in its own try. An exception here reaches
				// CommandServiceHandler's catch.
				val superTask = with(SuperDownload) {
					getTaskMap().get(taskId) ?: taskDao().getById(taskId)
				}
				superTask?.apply {
					log("PAUSE")
					ForegroundService.showForeground(this@DownloadService, this)
					pauseTaskInternal(this)
				}
			}
			commandType == COMMAND.DELETE.value -> {
				val taskId = intent!!.getLongExtra("task_id", -1L)
				var superTask: SuperTask? = null
				try {
					with(SuperDownload) {
						superTask =
							getTaskMap().get(taskId) ?: taskDao().getById(taskId)
					}
				} catch (e: Exception) {
					LogUtils.warn("SuperDownload", "DELETE exception = ${e.message}")
				}
				superTask?.apply {
					log("DELETE")
					ForegroundService.showForeground(this@DownloadService, this)
					// Deletion is deferred until every fragment stops. runFragment then calls
					// deleteTask.
					if (!isAllFragmentsStopped()) {
						// fragments are still running, the task is deleted once they stop
						markError(1008)
						deletePending = true
					} else {
						deleteTask(this,"command")
					}
					// The saved file is removed at once, whether deletion is immediate or
					// deferred.
					val targetFile = File(savePath.toString())
					if (targetFile.exists()) {
						targetFile.delete()
					}
				}
			}
			commandType == COMMAND.BATCH_PAUSE.value -> {
				val taskIds = intent!!.getLongArrayExtra("task_ids")
				try {
					taskIds?.let { ids ->
						var firstTask: SuperTask? = null
						SuperDownload.getDatabase().runInTransaction {
							ids.forEachIndexed { index, id ->
								val task = SuperDownload.getTaskMap().get(id)
									?: SuperDownload.taskDao().getById(id)
								if (task != null) {
									if (index == 0) {
										firstTask = task
										ForegroundService.showForeground(this@DownloadService, task)
									}
									task.pause()
									task.lastNetworkType = NetworkMonitor.getNetworkType()
									task.networkChange = NetworkChange.NO_CHANGE
								}
							}
						}
						firstTask?.let { task ->
							task.refreshProgress(task.currentBytes, "paused")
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
							val task = SuperDownload.getTaskMap().get(id) ?: SuperDownload.taskDao().getById(id)
							if (task != null) {
								if (index == 0) {
									ForegroundService.showForeground(this@DownloadService, task)
								}
								task.resumePending = true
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
						val task = SuperDownload.getTaskMap().get(id) ?: SuperDownload.taskDao().getById(id)
						if (task != null) {
							if (index == 0) {
								ForegroundService.showForeground(this@DownloadService, task)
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
		service.runFragment(superTask,superTask.fragments[0],isResume)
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

	inner class ForegroundHandler(private val what:Int) {

		fun send(delay: Long? = null) {
			// Connectivity callbacks can come before initCommandThread has set the handler.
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

	override fun onConnectivityChanged(state: Int) {
		LogUtils.info("SuperDownload","onNetWorkStateChange >>> : ${NetworkMonitor.getStateName(state)}")
		// States 1 and 2 map to messages 6 and 5, which pass network types 1 and 2. Any other
		// state passes 0.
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
