package app.network

object StringUnescaper {
    fun unescape(theString: String): String {
        val len = theString.length
        // The output is never longer than the input, because each escape shrinks.
        val buffer = StringBuffer(len)
        var idx = 0
        while (idx < len) {
            val aChar = theString[idx++]
            if (aChar != '\\') {
                buffer.append(aChar)
                continue
            }

            var out = theString[idx++]
            when (out) {
                'u' -> {
                    var value = 0
                    for (i in 0..3) {
                        // Each digit shifts the value left by four bits, so "00e9" gives
                        // 14*16+9=233, which is 'é'. Any non-hex digit throws.
                        val hexDigit = theString[idx++]
                        value = when (hexDigit) {
                            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' -> (value shl 4) + hexDigit.code - '0'.code
                            'a', 'b', 'c', 'd', 'e', 'f' -> (value shl 4) + 10 + hexDigit.code - 'a'.code
                            'A', 'B', 'C', 'D', 'E', 'F' -> (value shl 4) + 10 + hexDigit.code - 'A'.code
                            else -> throw IllegalArgumentException("Malformed   \\uxxxx   encoding.")
                        }
                    }
                    buffer.append(value.toChar())
                    continue
                }
                't' -> {
                    out = '\t'
                }
                'r' -> {
                    out = '\r'
                }
                'n' -> {
                    out = '\n'
                }
                'f' -> {
                    out = '\u000C'
                }
                else -> {}
            }
            // For other characters, the escaped one is appended as it is, so \" gives " and \\
            // gives \.
            buffer.append(out)
        }
        return buffer.toString()
    }
}
