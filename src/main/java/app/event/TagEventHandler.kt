/*
 * Abstract EventHandler that returns its constructor tag from getTag. Subclasses implement call
 * and convert, and may override the empty onIdle.
 */
package app.event

import com.xiaomi.mipicks.openstore.core.EventMsg

abstract class TagEventHandler(private val tag: String) : EventHandler {
    override fun getTag(): String? {
        return tag
    }

    abstract override fun call(msg: EventMsg)
    abstract fun convert(msg: EventMsg): String?
    open fun onIdle() {}
}
