/*
 * Persists per-package progress for reporting a fixed set of mini card events, one row per package
 * as the unique packageName index enforces. A report is built by create and looked up through
 * findByPackageName's 16-entry access-ordered cache. recordMonitorEvent then stamps an event time
 * and sets status 1. The reporter reads nextEvent, then calls updateLastReportedIndex on success
 * or recordRetry on failure; both move lastReportedIndex forward and let updateStatus settle
 * status to 2 or 4. Each state change is written back through DbEntity.update.
 */
package com.xiaomi.market.db.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.ThreadUtils

/**
 * miniCard 上报数据库实体，用于存储需要上报的 miniCard 事件数据和状态
 * @property packageName 应用包名
 * @property versionCode 应用版本号
 * @property ref ref 信息
 * @property reportUrl 上报地址
 * @property monitorTypesStr 监听的事件类型字符串，逗号分隔
 * @property errorTypesStr 监听的错误类型字符串，逗号分隔
 * @property eventTimesStr 事件时间字符串，逗号分隔
 * @property lastReportedIndex 最后一个已上报事件的索引
 * @property retryNum 重试次数
 * @property status 状态：0-空，1-事件数据已更新，2-已记录的事件均已上报，等待新事件，4-结束
 * @property reportId 自增主键ID
 */
@Entity(
    tableName = "minicard_event_report",
    indices = [
        Index("packageName", unique = true),
    ],
)
class MiniCardEventReport(
    @ColumnInfo(name = "packageName") var packageName: String,
    @ColumnInfo(name = "versionCode") var versionCode: Int,
    @ColumnInfo(name = "ref") var ref: String,
    @ColumnInfo(name = "reportUrl") var reportUrl: String,
    @ColumnInfo(name = "monitorTypesStr") var monitorTypesStr: String,
    @ColumnInfo(name = "errorTypesStr") val errorTypesStr: String = "",
    @ColumnInfo(name = "eventTimesStr") var eventTimesStr: String = "",
    @ColumnInfo(name = "lastReportedIndex") var lastReportedIndex: Int = -1,
    @ColumnInfo(name = "retryNum") var retryNum: Int = 0,
    @ColumnInfo(name = "status") var status: Int = 0,
) : DbEntity() {

    /**
     * Zero means unset, so Room generates the id on insert; getId, and through it delete, use this
     * value.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "reportId")
    var reportId: Long = 0

    /**
     * Not a column; volatile so a change made on one thread is seen by others.
     */
    @Ignore
    @Volatile
    var isReporting: Boolean = false

    /**
     * Filled lazily by monitorTypes and never cleared, so a later change to monitorTypesStr is not
     * picked up.
     */
    @Ignore
    private var monitorTypesCache: IntArray = intArrayOf()

    @Ignore
    private var eventTimesCache: LongArray = longArrayOf()

    override fun getId(): Long {
        return reportId
    }

    /**
     * Empty pieces are filtered, so an empty string gives an empty array, which is then parsed
     * again on every read.
     */
    val monitorTypes: IntArray
        get() {
            if (monitorTypesCache.isEmpty()) {
                monitorTypesCache = monitorTypesStr.split(",").filter { it.isNotEmpty() }.map { it.toInt() }.toIntArray()
            }
            return monitorTypesCache
        }

    /**
     * Index i holds the time of monitorTypes[i], or 0 when that event has not happened. An empty
     * string is not split, since its single empty piece would fail toLong.
     */
    val eventTimes: LongArray
        get() {
            if (eventTimesCache.isEmpty() && eventTimesStr.isNotEmpty()) {
                eventTimesCache = eventTimesStr.split(",").map { it.toLong() }.toLongArray()
            }
            return eventTimesCache
        }

    fun isUpdated(): Boolean {
        return status == 1
    }

    fun isPending(): Boolean {
        return status == 2
    }

    fun isExhausted(): Boolean {
        return status == 4
    }

    /**
     * Compares only configuration fields, not progress such as eventTimesStr or status. On a
     * change newReport replaces the cached entry for its package; this instance and its row are
     * not modified.
     */
    fun updateIfChanged(newReport: MiniCardEventReport): Boolean {
        val changed = newReport.reportUrl != reportUrl ||
           newReport.monitorTypesStr != monitorTypesStr ||
           newReport.errorTypesStr != errorTypesStr ||
           newReport.ref != ref ||
           newReport.versionCode != versionCode
        if (changed) {
            synchronized(cache) { cache[newReport.packageName] = newReport }
        }
        return changed
    }

    /**
     * Returns false and writes nothing for type 5, an exhausted report, an unmonitored type, or a
     * type at or before lastReportedIndex. Otherwise it stamps the time, sets status 1 and
     * persists.
     */
    fun recordMonitorEvent(eventType: Int): Boolean {
        // 类型 5 的事件不记录
        if (eventType == 5) return false
        val current = this
        if (current.isExhausted()) {
            return false
        }
        val index = current.monitorTypes.indexOf(eventType)
        if (index < 0 || index <= lastReportedIndex) return false
        // The array grows to index + 1 if shorter. For example, with monitorTypes [7,1,2] and times
        // [1000], recording type 2 gives [1000, 0, now]. A lower index keeps the later times.
        val newTimes = LongArray(maxOf(index + 1, current.eventTimes.size)).apply {
            for (i in indices) {
                this[i] = when {
                    i == index -> System.currentTimeMillis()
                    i < current.eventTimes.size -> current.eventTimes[i]
                    // 未发生的事件，置0
                    else -> 0L
                }
            }
        }
        eventTimesCache = newTimes
        eventTimesStr = eventTimesCache.joinToString(",")
        status = 1
        update()
        return true
    }

    fun discard() {
        synchronized(cache) { cache.remove(packageName) }
        delete()
    }

    /**
     * On the fourth failure (retryNum above 3) the event is given up as if reported:
     * lastReportedIndex moves to it and the count resets. Unmonitored or already passed types
     * return before update, so their incremented count stays only in memory.
     */
    fun recordRetry(eventType: Int) {
        retryNum += 1
        // 第4次就丢弃
        val index = monitorTypes.indexOf(eventType).takeIf { it > lastReportedIndex } ?: return
        if (retryNum > 3) {
            lastReportedIndex = index
            retryNum = 0
            updateStatus(eventType)
        }
        update()
    }

    /**
     * Called once eventType is reported; unmonitored or already passed types are ignored without
     * writing.
     */
    fun updateLastReportedIndex(eventType: Int) {
        val index = monitorTypes.indexOf(eventType).takeIf { it > lastReportedIndex } ?: return
        lastReportedIndex = index
        retryNum = 0
        updateStatus(eventType)
        update()
    }

    /**
     * Returns the next recorded event after lastReportedIndex as a type-to-time pair, or null when
     * there is none. Zero times are skipped, but only up to the last index. Example: with times
     * [1000, 0, 5000] and lastReportedIndex 0, index 1 is skipped and the result is
     * (monitorTypes[2], 5000).
     */
    fun nextEvent(): Pair<Int, Long>? {
        if (lastReportedIndex >= eventTimes.lastIndex || eventTimes.isEmpty()) {
            return null
        }
        // 跳过0时间的事件
        var index = lastReportedIndex + 1
        while (index < eventTimes.lastIndex && eventTimes[index] <= 0L) {
            index++
        }
        return monitorTypes[index] to eventTimes[index]
    }

    private fun updateStatus(eventType: Int) {
        // 已上报到最后一个记录的事件时更新状态；全部事件已记录或类型为 8、6 时结束
        if (lastReportedIndex >= eventTimes.lastIndex) {
            status = 2
            // Example: monitorTypes [7,1,2] and times [1000,0,3000]; reaching index 2 sets status
            // 2, then 4 in the same call, since three times cover all three types.
            if (eventTimes.size >= monitorTypes.size || eventType == 8 || eventType == 6) {
                status = 4
            }
        }
    }

    override val dao: BaseDao
        get() = RoomDb.database.miniCardEventReportDao()

    /**
     * Covers the ten constructor columns only; reportId, createTime and in-memory fields are
     * ignored, as they are in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MiniCardEventReport) return false

        return packageName == other.packageName &&
                versionCode == other.versionCode &&
                ref == other.ref &&
                reportUrl == other.reportUrl &&
                monitorTypesStr == other.monitorTypesStr &&
                errorTypesStr == other.errorTypesStr &&
                eventTimesStr == other.eventTimesStr &&
                lastReportedIndex == other.lastReportedIndex &&
                retryNum == other.retryNum &&
                status == other.status
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + versionCode
        result = 31 * result + ref.hashCode()
        result = 31 * result + reportUrl.hashCode()
        result = 31 * result + monitorTypesStr.hashCode()
        result = 31 * result + errorTypesStr.hashCode()
        result = 31 * result + eventTimesStr.hashCode()
        result = 31 * result + lastReportedIndex
        result = 31 * result + retryNum
        result = 31 * result + status
        return result
    }

    override fun toString(): String {
        return "MiniCardEventReport(packageName=$packageName, versionCode=$versionCode, ref=$ref, " +
           "reportUrl=$reportUrl, monitorTypesStr=$monitorTypesStr, errorTypesStr=$errorTypesStr, " +
           "eventTimesStr=$eventTimesStr, lastReportedIndex=$lastReportedIndex, retryNum=$retryNum, " +
           "status=$status)"
    }

    companion object {
        /**
         * Known types in a fixed order; create orders monitorTypesStr by this list. Inside
         * instance code the unqualified name means the parsed property, which is why create uses
         * the qualified access.
         */
        val monitorTypes: Array<Int> = arrayOf(7, 1, 2, 3, 4, 8, 6)

        @JvmStatic
        fun create(ref: String, appInfo: AppInfo, reportUrl: String, monitorTypes: IntArray): MiniCardEventReport {
            val monitorTypesIntersect = MiniCardEventReport.monitorTypes.filter { monitorTypes.indexOf(it) >= 0 }
            // Example: requested [2, 7, -1, 99] keeps [7, 2]. The input is longer than that, so
            // errorTypesStr takes the negatives, giving "-1", and 99 ends up in neither string.
            val errorTypesStr =
                if (monitorTypes.size > monitorTypesIntersect.size) {
                    monitorTypes.filter { it < 0 }.joinToString(",")
                } else {
                    ""
                }
            return MiniCardEventReport(
                packageName = appInfo.packageName,
                versionCode = appInfo.versionCode,
                ref = ref,
                reportUrl = reportUrl,
                monitorTypesStr = monitorTypesIntersect.joinToString(","),
                errorTypesStr = errorTypesStr,
            )
        }

        /**
         * 按访问顺序的缓存，超过16条时移除最久未访问的
         * */
        private val cache = object : LinkedHashMap<String, MiniCardEventReport>(10, 0.75f, true) {
            // Access order makes reads refresh an entry, so once a put pushes the size above 16
            // the least recently used entry is dropped.
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, MiniCardEventReport>): Boolean {
                return size > 16
            }
        }

        /**
         * 先查缓存，没有再查数据库，没有取到就为null
         * */
        @JvmStatic
        fun findByPackageName(packageName: String): MiniCardEventReport? {
            // The lock spans the database query, so concurrent lookups cache one instance per
            // package. Callers share that instance, so changes made through it are seen by every
            // holder.
            return synchronized(cache) {
                cache[packageName] ?: run {
                    RoomDb.database
                       .miniCardEventReportDao().findByPackageName(packageName)
                       ?.apply { cache[packageName] = this }
                }
            }
        }

        @JvmStatic
        fun removeAsync(packageName: String) {
             // Runs off the calling thread; it deletes the row before dropping the cache entry and
             // logs any exception.
             ThreadUtils.runInAsyncTask {
                 try {
                     findByPackageName(packageName)?.apply {
                         delete()
                         synchronized(cache) { cache.remove(packageName) }
                     }
                 } catch (e: Exception) {
                    LogUtils.errorMessage("RoomDb", "packageName = $packageName, remove ${this::class.simpleName} exception = ${e.message}")
                }
             }
        }
    }
}
