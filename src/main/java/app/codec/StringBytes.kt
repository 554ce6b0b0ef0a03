/*
 * Packs several strings into one byte array, one byte per character, in array order.
 */
package app.codec

abstract class StringBytes {

    companion object {

        @JvmStatic
        fun toBytes(strings: Array<String>): ByteArray {
            // The size counts chars, and each char keeps only its low eight bits.
            val size = strings.sumOf { it.length }
            val target = ByteArray(size)
            var index = 0
            strings.forEach { str ->
                str.forEach { c ->
                    target[index++] = c.code.toByte()
                }
            }
            return target
        }
    }
}
