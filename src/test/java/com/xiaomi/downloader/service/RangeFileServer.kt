/*
 * Logs each request's Range header and answers it from the array with a Content-Range and the
 * clamped length. The body is written in two halves, with the optional gate awaited between them.
 * Handlers run on a cached pool, so several fragments are served at once and a reply held at the
 * gate blocks only its own thread.
 */
package com.xiaomi.downloader.service

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 * Serves one byte array over HTTP on 127.0.0.1 and answers Range requests with 206, or with 416
 * when refuseRanges is set. With a gate set, each reply stops halfway until the gate opens.
 */
class RangeFileServer(private val data: ByteArray) : AutoCloseable {
    val ranges = CopyOnWriteArrayList<String>()
    @Volatile var refuseRanges = false
    @Volatile var gate: CountDownLatch? = null
    /**
     * Port 0 lets the system pick a free loopback port; url reads the port back from the bound
     * address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange -> exchange.use { reply(it) } }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}/app.apk"

    private fun reply(exchange: HttpExchange) {
        // A request without a Range header is logged and served as the whole file.
        val range = exchange.requestHeaders.getFirst("Range") ?: "bytes=0-${data.size - 1}"
        ranges.add(range)
        if (refuseRanges) {
            exchange.sendResponseHeaders(416, -1)
            return
        }
        val (first, last) = range.removePrefix("bytes=").split("-").map { it.toInt() }
        // Clamps to the last byte: with a 98,304-byte array, "bytes=90000-200000" is served as
        // 90000-98303.
        val end = minOf(last, data.size - 1)
        exchange.responseHeaders.add("Content-Range", "bytes $first-$end/${data.size}")
        exchange.sendResponseHeaders(206, (end - first + 1).toLong())
        // For first 0 and end 99, half is 50: bytes 0 to 49 are written and flushed, and bytes 50
        // to 99 follow once the gate opens.
        val half = first + (end - first + 1) / 2
        exchange.responseBody.write(data, first, half - first)
        exchange.responseBody.flush()
        gate?.await()
        exchange.responseBody.write(data, half, end + 1 - half)
    }

    override fun close() = server.stop(0)
}
