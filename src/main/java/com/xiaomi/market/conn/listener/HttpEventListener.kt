/*
 * Times each phase of an OkHttp call and shares the results. Each call gets its own listener from
 * one of the factories, with an id from a shared counter and its creation time as the zero point.
 * OkHttp's event callbacks then write millisecond offsets and durations into a per-call stats map.
 * callStart publishes that live map under the call id on a background executor. callEnd or
 * callFailed hands the map to every registered ResponseListener and then queues its removal, and
 * getStats returns a copy in between.
 */
package com.xiaomi.market.conn.listener

import android.os.SystemClock
import android.util.SparseArray
import com.xiaomi.market.util.AppFlags
import com.xiaomi.market.util.CollectionUtils
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.ThreadPools
import com.xiaomi.market.util.WeakReferenceUtils
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

class HttpEventListener(
    private val callId: Int,
    private val startTime: Long,
) : EventListener() {
    /**
     * Keyed by step name. "start", "finish" and "failed" hold offsets from startTime; "dns",
     * "proxy", "conn", "ssl", "req" and "resp" hold durations; "ttfb" and "size" hold running
     * totals. This same instance is what statsByCallId stores and what listeners receive.
     */
    private val stats = LinkedHashMap<String, Long>()
    /**
     * Filled only when AppFlags.isStaging is set, with entries such as "dns-40,dnsEnd-55," for the
     * log line written when the call ends.
     */
    private val timeline = StringBuilder()
    /**
     * Host name passed to listeners; it stays empty until dnsEnd, and the request URL's host is
     * the fallback at call end.
     */
    private var host = ""
    /**
     * Wall-clock time when the request was last fully written, set at the end of the headers and
     * again at the end of the body; ttfb is measured from it.
     */
    private var requestStartMillis: Long = 0
    private var requestBodyPending = true
    private var callStartElapsed = 0L
    private var remoteAddress: String = ""
    private var cacheStatus: String = ""
    private var cdnProvider: String = ""
    private var responseCode: Int = 0
    private var responseBodyBytes: Long = 0

    private fun notifyListeners(call: Call, success: Boolean) {
        for (weakReference in listeners) {
            weakReference.get()?.onCallFinished(callId, call, host, stats, success)
        }
    }

    /**
     * Closes a step opened by recordStepEnd. The stored value is the start mark minus earlier time
     * on this key, so the end mark minus it gives this round plus all earlier rounds. Does nothing
     * if the start event never stored the key.
     */
    private fun recordDuration(stepName: String, markName: String) {
        try {
            stats[stepName]?.let { stepStartCost ->
                stats[stepName] = markTime(markName, true) - stepStartCost
            }
        } catch (e: Exception) {
            LogUtils.debug("HttpEventListener", "stepName:${e.message}")
        }
    }

    /**
     * Opens a step by storing the current offset minus whatever duration the key already holds.
     * Example for the shared "req" key: headers run from 100 ms to 102 ms, giving 2; the body
     * starts at 103, so 101 is stored; the body ends at 110, and recordDuration leaves 9, the sum
     * of both parts.
     */
    private fun recordStepEnd(stepName: String, markName: String, isStartStep: Boolean) {
        try {
            stats[stepName] =
                markTime(markName, false) - (if (isStartStep) stats[stepName] ?: 0L else 0L)
        } catch (e: Exception) {
            LogUtils.debug("HttpEventListener", "stepName:${e.message}")
        }
    }

    /**
     * Returns milliseconds since the factory created this listener, measured on the wall clock;
     * isEnd changes only the timeline label.
     */
    private fun markTime(name: String, isEnd: Boolean): Long {
        val costTime = System.currentTimeMillis() - startTime
        if (AppFlags.isStaging) {
            timeline.append(name).append(if (isEnd) "End-" else "-").append(costTime).append(",")
        }
        return costTime
    }

    override fun callStart(call: Call) {
        try {
            callStartElapsed = SystemClock.elapsedRealtime()
            stats["start"] = markTime("start", false)

            // Save the stats to the global map on the background executor
            ThreadPools.logTrackExecutor.execute {
                // The live map is stored, not a copy, so getStats sees later steps as they are
                // written. Because the put is queued, getStats called right after callStart can
                // still return null.
                putStats(this@HttpEventListener)
            }

            // Notify listeners that the call has started
            listeners.forEach { weakReference ->
                weakReference.get()?.onCallStart(callId, call)
            }
        } catch (e: Exception) {
            LogUtils.debug("HttpEventListener", "callStart:${e.message}")
        }
    }

    override fun callEnd(call: Call) {
        try {
            // "finish" is the total time since the listener was created, which
            // MiniCardDownloadListener adds up as elapsed time.
            stats["finish"] = markTime("end", false)
            if (AppFlags.isStaging) {
                LogUtils.debug("HttpEventListener", "callId-$callId: $timeline ")
            }
            // dnsEnd sets host only when a DNS lookup event arrived; otherwise the URL host is
            // used so that listeners still get a name.
            if (host.isEmpty()) {
                host = call.request().url.host
            }
            // Listeners run synchronously on the thread that delivers this event and receive the
            // live map; cleared weak references are skipped.
            notifyListeners(call, true)

            // Remove the stats from the global map on the background executor
            ThreadPools.logTrackExecutor.execute {
                // Queued on the same executor as putStats, so the id drops out of getStats only
                // after this task runs.
                removeStatsOnEnd(this@HttpEventListener)
            }
        } catch (e: Exception) {
            LogUtils.debug("HttpEventListener", "callEnd:${e.message}")
        }
    }

    override fun callFailed(call: Call, ioe: IOException) {
        try {
            // Same total-time offset as "finish", stored under a different key so listeners can
            // tell failures apart.
            stats["failed"] = markTime("failed", false)
            if (AppFlags.isStaging) {
                LogUtils.debug("HttpEventListener", "callId-$callId: $timeline ")
            }
            if (host.isEmpty()) {
                host = call.request().url.host
            }
            notifyListeners(call, false)

            // Remove the stats from the global map on the background executor
            ThreadPools.logTrackExecutor.execute {
                removeStatsOnFail(this@HttpEventListener)
            }
        } catch (e: Exception) {
            LogUtils.debug("HttpEventListener", "callFailed:${e.message}")
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        recordStepEnd("dns", "dns", true)
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        recordDuration("dns", "dns")
        // Stores the queried domain name, not the resolved address.
        host = domainName
    }

    override fun proxySelectStart(call: Call, url: HttpUrl) {
        recordStepEnd("proxy", "proxySelect", true)
    }

    override fun proxySelectEnd(call: Call, url: HttpUrl, proxies: List<Proxy>) {
        recordDuration("proxy", "proxySelect")
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        recordStepEnd("conn", "connect", true)
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
    ) {
        recordDuration("conn", "connect")
    }

    override fun secureConnectStart(call: Call) {
        recordStepEnd("ssl", "secureConnect", true)
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        recordDuration("ssl", "secureConnect")
    }

    override fun requestHeadersStart(call: Call) {
        recordStepEnd("req", "requestHeader", true)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        recordDuration("req", "requestHeader")
        // If a body follows, requestBodyEnd moves this mark again, so ttfb counts from the last
        // byte written.
        requestStartMillis = System.currentTimeMillis()
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        recordDuration("resp", "responseHeader")
        // Each missing header becomes an empty string rather than null.
        remoteAddress = response.headers["xm-remote-address"] ?: ""
        cacheStatus = response.headers["xm-cache-status"] ?: ""
        cdnProvider = response.headers["xm-cdn-prov"] ?: ""
        responseCode = response.code
    }

    override fun requestBodyStart(call: Call) {
        recordStepEnd("req", "requestBody", true)
        requestBodyPending = false
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        recordDuration("req", "requestBody")
        requestStartMillis = System.currentTimeMillis()
    }

    override fun responseHeadersStart(call: Call) {
        recordStepEnd("resp", "responseHeader", true)
    }

    override fun responseBodyStart(call: Call) {
        try {
            // Adds the time from the last request write to the first response byte onto any
            // earlier total, so repeated responses within one call add up; for example, a write at
            // 500 and a body start at 580 adds 80.
            stats["ttfb"] = (System.currentTimeMillis() - requestStartMillis) + (stats["ttfb"] ?: 0L)
        } catch (_: Exception) {
        }
        recordStepEnd("resp", "responseBody", true)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        try {
            // Whole kilobytes, truncated for each body and then summed: 3000 bytes adds 2, and a
            // body under 1024 bytes adds 0.
            stats["size"] = (byteCount / 1024) + (stats["size"] ?: 0L)
        } catch (_: Exception) {
        }
        recordDuration("resp", "responseBody")
        responseBodyBytes = byteCount
    }

    companion object {
        /**
         * Maps each call id to its live stats map; entries are added and removed only by tasks on
         * logTrackExecutor.
         */
        private val statsByCallId = SparseArray<LinkedHashMap<String, Long>>()
        /**
         * Holds listeners through weak references, so registering one does not keep it alive. The
         * copy-on-write set lets callbacks iterate while others add or remove listeners.
         */
        private val listeners = CollectionUtils.newCopyOnWriteArraySet() as MutableSet<WeakReference<ResponseListener>>
        /**
         * Shared by both factories, so ids are unique across them; the first id is 1.
         */
        private val callIdCounter = AtomicInteger(1)

        private fun removeStatsOnEnd(listener: HttpEventListener) {
            statsByCallId.remove(listener.callId)
        }

        private fun removeStatsOnFail(listener: HttpEventListener) {
            statsByCallId.remove(listener.callId)
        }

        private fun putStats(listener: HttpEventListener) {
            statsByCallId.put(listener.callId, listener.stats)
        }

        @JvmField
        val FACTORY = EventListener.Factory { call ->
            val id = callIdCounter.getAndIncrement()
            HttpEventListener(id, System.currentTimeMillis())
        }

        /**
         * Behaves the same as FACTORY and uses the same counter, but is built lazily on first use.
         */
        val DownloaderFactory: EventListener.Factory by lazy {
            EventListener.Factory { call ->
                val id = callIdCounter.getAndIncrement()
                HttpEventListener(id, System.currentTimeMillis())
            }
        }

        fun getStats(callId: Int): Map<String, Long>? {
            return try {
                // Returns a snapshot copy, or null when the id was never published, has already
                // been removed, or the lookup throws.
                statsByCallId.get(callId)?.let { HashMap(it) }
            } catch (e: Exception) {
                null
            }
        }

        fun addListener(responseListener: ResponseListener) {
            WeakReferenceUtils.addWeakReference(listeners, responseListener)
        }

        fun removeListener(responseListener: ResponseListener?) {
            WeakReferenceUtils.removeWeakReference(listeners, responseListener)
        }
    }
}
