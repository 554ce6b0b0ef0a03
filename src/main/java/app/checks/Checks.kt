/*
 * Defines fail(), which always throws IllegalStateException with the given or default message.
 */
package app.checks

import java.util.concurrent.ConcurrentHashMap

private val cache = ConcurrentHashMap<Any, Any>()

fun fail(message: String = "should not be called"): Nothing {
    throw IllegalStateException(message.toString())
}
