/*
 * Gathers the lines that HttpLoggingInterceptor emits for one exchange into a per-thread buffer
 * and writes them as a single debug entry. A GET or POST start line clears the buffer, lines
 * shaped like JSON are unescaped, and the "<-- END HTTP" line flushes the text.
 */
package app.network

import app.log.Logger
import okhttp3.logging.HttpLoggingInterceptor
import trace.Timeline

class HttpLogger : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        Timeline.begin("log")

        val b = threadLocalBuilder
        if(b.get() == null) {
            b.set(StringBuilder())
        }

        var message = message
        // Only GET and POST start lines reset the buffer, so other methods append to the previous
        // text.
        if(message.startsWith("--> POST") || message.startsWith("--> GET")) {
            val builder = b.get()
            builder?.setLength(0)
        }

        if((message.startsWith("{") && message.endsWith("}")) ||
            message.startsWith("[") && message.endsWith("]")) {
            message = StringUnescaper.unescape(message)
        }

        val builder = b.get()
        builder?.append("$message\n")

        if(message.startsWith("<-- END HTTP")) {
            // Flushing is serialized on the logger instance, and the buffer is kept until the next
            // start line.
            synchronized(this@HttpLogger) {
                val builder = b.get()
                Logger.debug("ConnectionV2", builder?.toString())
            }
        }

        Timeline.end()
    }

    companion object {
        private val threadLocalBuilder = ThreadLocal<StringBuilder>()
    }
}
