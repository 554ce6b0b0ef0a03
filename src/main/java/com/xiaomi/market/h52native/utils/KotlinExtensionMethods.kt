/*
 * Top-level helpers for null checks, Boolean and Float to Int conversion, string parsing and
 * coroutine async that turns failures into null. Parse and async failures are logged under logTag
 * instead of thrown. The OrElse helpers run nothing by themselves: they return a function that
 * must be called with a fallback block.
 */
package com.xiaomi.market.h52native.utils

import com.xiaomi.market.util.Logger
import com.xiaomi.market.util.NumberUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * 类似TS中的 !==空 才会继续执行
 */
inline fun <A, B> whenBothNotNull(a: A?, b: B?, block: (A, B) -> Unit) {
    if (a != null && b != null) block(a, b)
}

/**
 * 类似TS中的 !==空 才会继续执行，否则做别的事（即 an if else block）
 */
inline fun <A, B> allNotNullOrElse(a: A?, b: B?, crossinline block: (A, B) -> Unit): (() -> Unit) -> Unit {
    // Nothing runs until the returned function is called. For example, allNotNullOrElse(1, null) {
    // a, b -> }() { fallback() } runs fallback().
    return { defaultBlock: () -> Unit ->
        if (a != null && b != null) block(a, b) else defaultBlock()
    }
}

/**
 * Boolean 转换为 Int
 */
fun Boolean.toInt(): Int {
    return if (this) {
        1
    } else {
        0
    }
}

/**
 * Float 转换为 Int
 */
fun Float.toInt(): Int {
    return NumberUtils.toInt(this)
}

/**
 * Float 转换为 Int
 */
fun Float.toIntCompat(): Int {
    return NumberUtils.toIntCompat(this)
}

/**
 * 为空时才执行 block
 */
inline fun <T> T?.ifNull(block: (T?) -> Unit) {
    // The block is only reached when the receiver is null, so its argument is always null.
    if (null == this) block(this)
}

/**
 * 类似TS中的 !==空 才会继续执行，否则做别的事（即 an if else block）
 */
inline fun <T, R> T?.notNullOrElse(crossinline block: (T) -> R): (() -> R) -> R {
    return { defaultBlock: () -> R -> (if (this == null) defaultBlock() else block(this)) }
}

/**
 * Deferred的异步扩展方法, a safe method of async()
 */
inline fun <T> CoroutineScope.safeAsync(crossinline block: suspend () -> T): Deferred<T?> {
    return async {
        try {
            // Any Exception from the block is logged, and the Deferred completes with null instead
            // of failing. Errors are not caught.
            block()
        } catch (e: Exception) {
            Logger.e(logTag, e.message, e)
            null
        }
    }
}

/**
 * 字符串转换为 Boolean?类型
 */
inline fun String.toBooleanOrNull() = try {
    // The result is true only for "true", ignoring case. Any other text gives false.
    toBoolean()
} catch (e: NumberFormatException) {
    Logger.w(logTag, "toBooleanWithSafe catch exception= $e")
    null
}

/**
 * 字符串转换为 Int?类型
 */
inline fun String.toIntOrNull() = try {
    // For example, "12" gives 12, while "1.5" throws NumberFormatException, which is logged and
    // gives null.
    toInt()
} catch (e: NumberFormatException) {
    Logger.w(logTag, "toIntWithSafe catch exception= $e")
    null
}

/**
 * 字符串转换为 Long?类型
 */
inline fun String.toLongOrNull() = try {
    toLong()
} catch (e: NumberFormatException) {
    Logger.w(logTag, "toLongWithSafe catch exception= $e")
    null
}

/**
 * This tag is shared by every log call in this file.
 */
const val logTag = "KtExtension"
