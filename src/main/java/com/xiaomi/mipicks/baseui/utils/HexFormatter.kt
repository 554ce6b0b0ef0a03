/*
 * Formats one byte as two lowercase hex digits; -1 gives ff.
 */
package com.xiaomi.mipicks.baseui.utils

internal object HexFormatter : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence = String.format("%02x", b)
}
