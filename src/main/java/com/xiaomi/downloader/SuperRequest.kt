/*
 * Holds the parameters of one download and turns them into a SuperTask record through toSuperTask.
 * Equality, hashing and toString cover the same fourteen properties, so two requests are equal
 * only when every one of them matches. All properties are mutable, so the hash code changes
 * whenever any of them is reassigned, and a request kept in a hash set or used as a map key must
 * not be changed.
 */
package com.xiaomi.downloader

import android.net.Uri
import com.xiaomi.downloader.database.SuperTask

class SuperRequest(
    private var uri: Uri,
    var packageName: String,
    var mimeType: String = "application/vnd.android.package-archive",
    var fileSize: Long = 0,
    var destinationUri: Uri? = null,
    var allowedOverMetered: Boolean = true,
    var headers: HashMap<*, *> = HashMap<Any, Any>(),
    var title: String? = null,
    private var description: String? = null,
    var notificationVisibility: Boolean = false, // 是否显示在通知栏
    var visibleInDownloadsUi: Boolean = true, // 是否在系统的下载管理器中显示
    var parallelDownloadCount: Int = 0, // 单文件的并行下载任务数量
    private var multiSourceHosts: List<*>? = null,
    private var priority: Int = 0
) {
    /**
     * Creates a request with an empty package name and every other property at its default; uri is
     * then assigned the same value the primary constructor already set.
     */
    constructor(
        mUri: Uri,
    ) : this(mUri, "") {
        uri = mUri
    }

    /**
     * Copies the request's fields into a new SuperTask; headers and parallelDownloadCount are not
     * set on the task.
     */
    fun toSuperTask() = SuperTask().apply {
        this.uri = this@SuperRequest.uri.toString()
        if (this@SuperRequest.destinationUri == null) this.localFileUri = null else this.localFileUri = this@SuperRequest.destinationUri!!.path
        this.totalBytes = this@SuperRequest.fileSize
        this.allowedOverMetered = this@SuperRequest.allowedOverMetered
        this.packageName = this@SuperRequest.packageName
        this.mimeType = this@SuperRequest.mimeType
        this.notificationVisibility = this@SuperRequest.notificationVisibility
        this.title = this@SuperRequest.title
        this.description = this@SuperRequest.description
        this.visibleInDownloadsUi = this@SuperRequest.visibleInDownloadsUi
        // Stamped at conversion time rather than when the request was built, so converting the
        // same request twice gives different timestamps.
        this.lastModifyTimeStamp = System.currentTimeMillis()
        // Each host entry is turned into a string with toString; a null list stays null rather
        // than becoming empty.
        this.multiSourceHosts = this@SuperRequest.multiSourceHosts?.map { it.toString() }
        this.priority = this@SuperRequest.priority
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuperRequest) return false

        if (uri != other.uri) return false
        if (packageName != other.packageName) return false
        if (mimeType != other.mimeType) return false
        if (fileSize != other.fileSize) return false
        if (destinationUri != other.destinationUri) return false
        if (allowedOverMetered != other.allowedOverMetered) return false
        // headers is compared by map contents, so two distinct maps with the same entries count as
        // equal.
        if (headers != other.headers) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (notificationVisibility != other.notificationVisibility) return false
        if (visibleInDownloadsUi != other.visibleInDownloadsUi) return false
        if (parallelDownloadCount != other.parallelDownloadCount) return false
        if (multiSourceHosts != other.multiSourceHosts) return false
        return priority == other.priority
    }

    /**
     * Folds each property in the same order as equals, using the usual multiplier 31; null
     * properties contribute 0, so a missing title adds nothing before the next multiplication.
     */
    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + (destinationUri?.hashCode() ?: 0)
        result = 31 * result + allowedOverMetered.hashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + notificationVisibility.hashCode()
        result = 31 * result + visibleInDownloadsUi.hashCode()
        result = 31 * result + parallelDownloadCount.hashCode()
        result = 31 * result + (multiSourceHosts?.hashCode() ?: 0)
        result = 31 * result + priority.hashCode()
        return result
    }

    override fun toString(): String {
        return "SuperRequest(uri=$uri, packageName=$packageName, mimeType=$mimeType, fileSize=$fileSize, destinationUri=$destinationUri, allowedOverMetered=$allowedOverMetered, headers=$headers, title=$title, description=$description, notificationVisibility=$notificationVisibility, visibleInDownloadsUi=$visibleInDownloadsUi, parallelDownloadCount=$parallelDownloadCount, multiSourceHosts=$multiSourceHosts, priority=$priority)"
    }
}
