/*
 * Runs block with both stored values when both are set; otherwise it runs the passed fallback.
 */
package com.xiaomi.mipicks.common.util

/**
 * 如果first和second都不为空，则执行block，否则执行传入的函数
 */
class KotlinExtensionMethodsAllNotNullOrElse1 : Function1<Function0<*>, Unit> {

    var first: Any? = null
    var second: Any? = null
    var block: ((first: Any, second: Any) -> Unit)? = null

    override operator fun invoke(p1: Function0<*>) {
        if (first == null || second == null) {
            p1.invoke()
        } else {
            // block must be assigned before invoke whenever both values are non-null.
            block!!.invoke(first!!, second!!)
        }
    }
}
