/*
 * Abstract EventHandler base whose subclasses build a message from an EventMsg and supply start
 * and stop hooks.
 */
package app.event

import com.xiaomi.mipicks.openstore.core.EventMsg

abstract class SimpleEventHandler(private val tag: String) : EventHandler {
    abstract fun buildMessage(msg: EventMsg): String?
    abstract fun onStart()
    abstract fun onStop()
}
