package com.xiaomi.downloader.database

data class TaskHeader(
    val taskId: Long,

    val header: String,

    val value: String
) {
    /**
     * Prints as "Header(...)" rather than the data-class default "TaskHeader(...)".
     */
    override fun toString(): String {
        return "Header(taskId=$taskId, header=$header, value=$value)"
    }
}
