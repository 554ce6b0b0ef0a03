/*
 * Base for Room entities that save, update and delete themselves through the DAO each subclass
 * supplies. insert stamps createTime before writing, update runs the beforeUpdate hook first, and
 * delete removes the row by getId(). Every failure is logged and swallowed, not thrown.
 */
package com.xiaomi.market.db.room

import com.xiaomi.market.util.LogUtils

/**
 * 增删改功能
 * 注意事项：
 *   不支持级联删除、更新。即当前实体有多个关联实体，仅对当前实体增删改，不触发关联实体的增删改
 */
abstract class DbEntity {
    protected abstract val dao: BaseDao

    abstract fun getId(): Long

    var createTime = 0L

    /**
     * 更新前的钩子函数，子类可按需覆写
     */
    protected open fun beforeUpdate() {}

    /**
     * 插入前调用：createTime 未设置时，设置为当前时间
     */
    protected open fun ensureCreateTime() {
        createTime = createTime.takeIf { it > 0 } ?: System.currentTimeMillis()
    }

    fun insert(): Long {
        try {
            ensureCreateTime()
            return dao.insert(this)
        } catch (e: Exception) {
            LogUtils.errorMessage("RoomDb", "id = ${getId()}, save ${this::class.simpleName} exception = ${e.message}")
        }
        // 0 signals a failed insert; otherwise the result is the row id the DAO returned.
        return 0
    }

    fun update() {
        try {
            beforeUpdate()
            dao.update(this)
        } catch (e: Exception) {
            LogUtils.errorMessage("RoomDb", "id = ${getId()}, update ${this::class.simpleName} exception = ${e.message}")
        }
    }

    fun delete() {
        try {
            dao.deleteById(getId())
        } catch (e: Exception) {
            LogUtils.errorMessage("RoomDb", "id = ${getId()}, delete ${this::class.simpleName} exception = ${e.message}")
        }
    }
}
