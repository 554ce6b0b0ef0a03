package com.xiaomi.downloader.database

/**
 * Placeholder implementation of the refreshUiProgress listener.
 */
internal object RefreshUiProgressNoOp : () -> Unit {

    /**
     * Has no state or side effects, so one shared instance serves all callers.
     */
    override fun invoke() = doNothing()

    private fun doNothing() {
    }
}
