/*
 * Serializable time-limited discount holding a level, discount rate, expiry timestamp and expiry
 * text, all private and nullable; equals, hashCode and toString each use all four.
 */
package com.xiaomi.mipicks.common.model.business

import java.io.Serializable

class LimitDiscount : Serializable {
    /**
     * 等级
     */
    private var level: Int? = null

    /**
     * 折扣率
     */
    private var discount: Float? = null

    /**
     * 过期时间戳
     */
    private var expireTimestamp: Long? = null

    /**
     * 过期时间文案
     */
    private var expireText: String? = null

    override fun toString(): String {
        return "LimitDiscount(level=$level, discount=$discount, expireTimestamp=$expireTimestamp, expireText=$expireText)"
    }

    override fun hashCode(): Int {
        // An Int hashes to itself, so level seeds the result directly; level 2 with the other
        // fields null gives 2, 62, 1922, then 59582.
        var result = level ?: 0
        result = 31 * result + (discount?.hashCode() ?: 0)
        result = 31 * result + (expireTimestamp?.hashCode() ?: 0)
        result = 31 * result + (expireText?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any object that is not a LimitDiscount, null included, is unequal.
        if (other !is LimitDiscount) return false

        if (level != other.level) return false
        if (discount != other.discount) return false
        if (expireTimestamp != other.expireTimestamp) return false
        if (expireText != other.expireText) return false

        return true
    }

}
