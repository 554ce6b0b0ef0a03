/*
 * Room entity holding one request header name and value per task; its rows are deleted along with
 * the parent SuperTask row.
 */
package com.xiaomi.downloader.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The composite key lets each header name appear only once per task.
 */
@Entity(
    tableName = "Header",
    primaryKeys = ["taskId", "header"],
    foreignKeys = [ForeignKey(entity = SuperTask::class, parentColumns = ["taskId"], childColumns = ["taskId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("taskId")]
)
data class TaskHeader(
    val taskId: Long,

    val header: String,

    val value: String
) {
    override fun toString(): String {
        return "Header(taskId=$taskId, header=$header, value=$value)"
    }
}
