/*
 * Handles events tagged "App": call logs the whole message as an error under the "CommonCall" tag,
 * and convert always returns an empty string.
 */
package app.event2

import app.event.TagEventHandler
import app.logging.Logger
import com.xiaomi.mipicks.openstore.core.EventMsg

object AppEventHandler : TagEventHandler("App") {
    override fun call(msg: EventMsg) {
        msg.event
        Logger.error("CommonCall", "eventName is $msg ")
    }

    override fun convert(msg: EventMsg): String {
        msg.event
        return ""
    }
}
