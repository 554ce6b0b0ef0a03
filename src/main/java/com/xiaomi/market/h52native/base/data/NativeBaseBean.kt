/*
 * Base class for native page components that holds per-component metadata (type, position, data
 * MD5) and the RefInfo used for exposure tracking. initRefInfo must be called first: it stores the
 * ref position and the page context, then resolves refInfo now or later on the main thread.
 * getItemRefInfo and getItemRefInfoAsync return the cached refInfo, resolve it on demand, or give
 * an "unknown" placeholder once the context is gone.
 */
package com.xiaomi.market.h52native.base.data

import androidx.annotation.CallSuper
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.ui.BaseFragment
import com.xiaomi.market.util.ThreadUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nativecomponent.INativeComponent
import nativecontext.INativeContext

abstract class NativeBaseBean
    : INativeComponent {

    @Transient
    private var componentType: String? = null

    @Transient
    private var componentPosition = 0

    @Transient
    private var componentDataMD5: String? = null

    @Transient
    private var itemRefPosition = 0L

    // 曝光界面传给曝光打点使用的参数
    @Volatile
    @Transient
    var refInfo: RefInfo? = null
        private set

    // lateinit, so either getter throws before initRefInfo has run. Held weakly so the bean does
    // not keep the context reachable.
    @Transient
    protected lateinit var weakContext: WeakReference<INativeContext<BaseFragment>>

    /**
     * 实现类创建Ref信息
     */
    abstract fun createRefInfo(
        ref: String,
        position: Long,
    ): RefInfo?

    /**
     * 解析ref信息
     */
    private fun INativeContext<BaseFragment>.resolveRefInfo() {
        val pageRefInfo = this.pageRefInfo
        val parentRef = pageRefInfo.ref
        // The subclass builds a component ref from the page ref and this item's position, and it
        // inherits the page's source.
        val componentRef = createRefInfo(parentRef, itemRefPosition)?.apply {
            source = pageRefInfo.source
        }
        // If createRefInfo returns null, the page's own RefInfo is used unchanged.
        refInfo = componentRef ?: pageRefInfo
    }

    override fun getItemRefInfoAsync(listener: (refInfo: RefInfo) -> Unit) {
        if (refInfo == null) {
            // A collected context yields a placeholder that is not cached, so a later call tries
            // again.
            val context = weakContext.get() ?: run {
                listener(RefInfo("unknown", -1L))
                return
            }
            // Resolution runs off the main thread, and the listener is always called back on Main.
            context.coroutineScope.launch(Dispatchers.Default) {
                context.resolveRefInfo()
                withContext(Dispatchers.Main) {
                    listener(refInfo!!)
                }
            }
        } else {
            listener(refInfo!!)
        }
    }

    override fun getItemRefInfo(): RefInfo {
        if (refInfo == null) {
            weakContext.get()?.apply {
                resolveRefInfo()
            } ?: run {
                return RefInfo("unknown", -1L)
            }
        }
        return refInfo!!
    }

    open fun getComponentDataMD5(): String? = componentDataMD5

    fun getComponentPosition(): Int = componentPosition

    open fun getComponentType(): String? = componentType

    fun setComponentDataMD5(md5: String) {
        componentDataMD5 = md5
    }

    fun setComponentPosition(position: Int) {
        componentPosition = position
    }

    fun setComponentType(dataType: String) {
        componentType = dataType
    }

    @CallSuper
    open fun initRefInfo(
        iNativeContext: INativeContext<BaseFragment>,
        refPosition: Long,
        async: Boolean = true,
    ) {
        itemRefPosition = refPosition
        weakContext = WeakReference(iNativeContext)
        // When async, resolution is posted to the main thread, so refInfo may still be null right
        // after this returns.
        if (async) {
            ThreadUtils.runOnMainThread {
                iNativeContext.resolveRefInfo()
            }
        } else {
            iNativeContext.resolveRefInfo()
        }
    }
}
