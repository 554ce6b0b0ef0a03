/*
 * Returns block's result for the stored value when it is set; otherwise it returns the fallback's
 * result.
 */
package com.xiaomi.mipicks.common.util

/**
 * 如果对象不为空，则执行block，否则执行传入的函数
 */
class KotlinExtensionMethodsNotNullOrElse1 : Function1<Function0<*>, Any?> {
    var thisNotNullOrElse: Any? = null
    var block: Function1<Any, Any>? = null
    override fun invoke(p1: Function0<*>): Any? {
        return if (thisNotNullOrElse != null) {
            block!!.invoke(thisNotNullOrElse!!)
        } else {
            p1.invoke()
        }
    }
}
