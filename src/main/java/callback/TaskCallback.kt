package callback

/**
 * One change of a download task, handed to a dispatcher that tells the task's listeners.
 */
interface TaskCallback {
    fun onTaskChanged()
}
