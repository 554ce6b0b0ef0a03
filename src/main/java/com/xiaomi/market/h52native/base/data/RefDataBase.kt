/*
 * Base for data objects that keep a resolved RefInfo. Its fields are marked @Transient, so
 * serializers that honor transient skip them.
 */
package com.xiaomi.market.h52native.base.data

import com.xiaomi.market.model.RefInfo
import java.lang.ref.WeakReference
import ref.RefHolder

abstract class RefDataBase {
    @Transient
    private var key: String? = null
    @Transient
    private var counter = 0
    @Transient
    @Volatile
    private var refInfo: RefInfo? = null
    @Transient
    protected lateinit var weakContext: WeakReference<*>

    abstract fun resolveRef(ref: String, refPosition: Long): RefInfo?

    open fun getKey(): String? {
        return key
    }

    fun getCounter(): Int {
        return counter
    }

    fun getRefInfo(): RefInfo? {
        return refInfo
    }

    /**
     * The subclass resolves the stored ref and position. The old track params are merged into a
     * new result, and a null result keeps the old info.
     */
    private fun updateRefInfo(refHolder: RefHolder) {
        val oldRefInfo = refHolder.refInfo
        val newRefInfo = resolveRef(oldRefInfo.ref, oldRefInfo.refPosition)
        newRefInfo?.addTrackParams(oldRefInfo.trackParams)
        refInfo = newRefInfo ?: oldRefInfo
    }
}
