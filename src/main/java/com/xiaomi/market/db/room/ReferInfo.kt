/*
 * Room entity holding install referrer data for a package in refer_info, indexed but not unique on
 * packageName. Rows are read through the companion's findByPackageName and written either through
 * its insert or through the inherited DbEntity methods.
 */
package com.xiaomi.market.db.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 渠道参加
 */
@Entity(
    tableName = "refer_info",
    indices = [Index("packageName")]
)
class ReferInfo(
    @ColumnInfo(name = "packageName")
    var packageName: String
) : DbEntity() {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "referId")
    var referId: Long = 0

    /**
     * referId stays 0 until Room generates it on insert.
     */
    override fun getId(): Long {
        return referId
    }

    /**
     * 读取安装推荐来源
     **/
    @ColumnInfo(name = "install_referrer")
    var installReferrer: String? = null

    /**
     * 首次广告点击时间戳
     **/
    @ColumnInfo(name = "referrer_click_timestamp_seconds")
    var referrerClickTimestampSeconds: Long? = 0

    /**
     * 安装开始时间戳
     **/
    @ColumnInfo(name = "install_begin_timestamp_seconds")
    var installBeginTimestampSeconds: Long? = 0

    /**
     * 服务端首次广告点击时间戳 秒级
     **/
    @ColumnInfo(name = "referrer_click_timestamp_server_seconds")
    var referrerClickTimestampServerSeconds: Long? = 0

    /**
     * 服务端安装开始时间戳 秒级
     **/
    @ColumnInfo(name = "install_begin_timestamp_server_seconds")
    var installBeginTimestampServerSeconds: Long? = 0

    /**
     * 安装的版本
     **/
    @ColumnInfo(name = "install_version")
    var installVersion: String? = null

    override val dao: ReferInfoDao
        get() = RoomDb.database.referInfoDao()

    /**
     * Equality and hashCode use packageName only, so two rows for the same package compare equal
     * whatever their ids or referrer data.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReferInfo

        if (packageName != other.packageName) return false

        return true
    }

    override fun hashCode(): Int {
        return packageName.hashCode()
    }

    override fun toString(): String {
        return "ReferInfo(packageName='$packageName', install_referrer=$installReferrer, referrer_click_timestamp_seconds=$referrerClickTimestampSeconds, install_begin_timestamp_seconds=$installBeginTimestampSeconds, referrer_click_timestamp_server_seconds=$referrerClickTimestampServerSeconds, install_begin_timestamp_server_seconds=$installBeginTimestampServerSeconds, install_version=$installVersion)"
    }

    companion object {
        /**
         * Several rows can share a package; only the first element of the DAO's list is returned,
         * or null when the list is empty.
         */
        fun findByPackageName(pkg: String): ReferInfo? {
            val referInfoList = RoomDb.database.referInfoDao().findByPackageName(pkg)
            if (referInfoList.isEmpty()) {
                return null
            }
            return referInfoList[0]
        }

        /**
         * Writes through insertReferInfo directly, so unlike DbEntity.insert it neither sets
         * createTime nor catches exceptions.
         */
        fun insert(referInfo: ReferInfo): Long {
            return RoomDb.database.referInfoDao().insertReferInfo(referInfo)
        }
    }
}
