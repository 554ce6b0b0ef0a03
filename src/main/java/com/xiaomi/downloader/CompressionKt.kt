@file:JvmName("CompressionKt")

package com.xiaomi.downloader

/**
 * 获取支持的压缩算法
 * @return 支持的压缩算法列表
 */
fun getSupportedAlgorithms(): List<String> {
    return listOf("zstd", "deflater")
}

/**
 * 检查是否支持指定的压缩算法
 * @param algorithms 算法名称
 * @return 是否支持
 */
fun isSupportedAlgorithm(algorithms: String): Boolean {
    return try {
        // Exact, case-sensitive match: "zstd" passes, "ZSTD" does not.
        algorithms in getSupportedAlgorithms()
    } catch (e: Exception) {
        false
    }
}

/**
 * Always returns "0,1".
 */
fun joinedIndices(): String =
    listOf(0, 1).joinToString(",")
