/*
 * Judges whether a buffer holds text by checking at most 16 code points from a copy of its first
 * 64 bytes.
 */
package app.io

import okio.Buffer
import java.io.EOFException

fun Buffer.isPlainText(): Boolean {
    try {
        val prefix = Buffer()
        copyTo(prefix, 0L, minOf(size, 64L))
        repeat(16) {
            if (prefix.exhausted()) return true
            val codePoint = prefix.readUtf8CodePoint()
            // Whitespace controls such as tab and newline are allowed.
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }

        return true
    } catch (_: EOFException) {
        return false
    }
}
