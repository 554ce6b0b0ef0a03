package com.xiaomi.mipicks.common.image

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.d_2
import com.xiaomi.mipicks.common.image.MarketAppGlideModule.TrackableImageModel
import com.xiaomi.mipicks.platform.net.NetworkParam
import com.xiaomi.mipicks.platform.net.OkHttpClientFactory
import com.xiaomi.mipicks.platform.util.IOUtils
import e0.n_2
import imagetrack.RemoteImageTracer
import okhttp3.e_2
import okhttp3.f_2
import okhttp3.u_2
import okhttp3.v_2
import okhttp3.x_2
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

class ImageModelLoader : n_2<TrackableImageModel, InputStream> {

    /**
     * One client per loader, with LoadTimeInterceptor attached so the trackLoadTime parameter is
     * handled before the request goes out.
     */
    private val httpClient = OkHttpClientFactory.createClientBuilder(NetworkParam(1))
        .a(LoadTimeInterceptor())
        .c()

    override fun b(
        model: TrackableImageModel,
        width: Int,
        height: Int,
        options: a0.d_2
    ): n_2.a_2<InputStream> {
        // The key is built from aliPicUrl even when the fetcher ends up loading originalUrl.
        return n_2.a_2(q0.d_2(model.aliPicUrl), ImageDataFetcher(this.httpClient, model))
    }

    /**
     * Accepts every model.
     */
    override fun a(model: TrackableImageModel) = true

    class ImageDataFetcher(
        private val httpClient: u_2,
        private val model: TrackableImageModel
    ) : d_2<InputStream> {

        private val bufferSize = 512

        override fun a() = InputStream::class.java
        override fun b() {}
        override fun d() = DataSource.REMOTE

        override fun e(priority: Priority, callback: d_2.a_2<in InputStream>) {
            enqueueRequest(this.httpClient, model, callback)
        }

        /**
         * Does nothing, so an enqueued request runs to completion.
         */
        override fun cancel() {}

        private fun enqueueRequest(
            client: u_2,
            model: TrackableImageModel,
            callback: d_2.a_2<in InputStream>
        ) {
            val request = v_2.a_2()
                .r(model.withLoadTime(model.currentUrl))
                .b()
            client.z(request).B(object : f_2 {
                // Shared by both callbacks of this request. retryOrFail reads it to decide whether
                // to stop.
                private var succeeded = false

                override fun a(call: e_2, response: x_2) {
                    try {
                        if (response.s()) {
                            response.a()?.let {
                                callback.f(readFully(it.a()))
                                succeeded = true
                            }
                        }
                        RemoteImageTracer.traceRemoteImage(succeeded, model.resolvedUrl, response.v())
                    } catch (ex: Exception) {
                        RemoteImageTracer.traceRemoteImage(succeeded, model.resolvedUrl, ex.message)
                    } finally {
                        // Always closes the call and response, then runs retryOrFail, which
                        // returns at once after a success.
                        call.cancel()
                        response.close()
                        retryOrFail()
                    }
                }

                override fun b(call: e_2, e: IOException) {
                    call.cancel()
                    RemoteImageTracer.traceRemoteImage(succeeded, model.resolvedUrl, e.message)
                    retryOrFail()
                }

                // Falls back to the original URL once before reporting failure
                private fun retryOrFail() {
                    if (succeeded) return

                    // Retries at most once. After updateUrl, currentUrl equals originalUrl, so a
                    // second failure reports the error. If the two URLs match from the start,
                    // there is no retry.
                    if (model.currentUrl != model.originalUrl) {
                        model.updateUrl(model.originalUrl)
                        enqueueRequest(client, model, callback)
                    } else {
                        callback.c(Exception("try async reload image failed"))
                    }
                }
            })
        }

        /**
         * Buffers the whole body in memory, so the returned stream stays readable after the
         * response is closed in finally.
         */
        private fun readFully(inputStream: InputStream): InputStream {
            val outputStream = ByteArrayOutputStream(bufferSize)
            val buffer = ByteArray(1024)
            var len: Int
            while (inputStream.read(buffer, 0, buffer.size).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)
            }
            outputStream.flush()
            val sourceBytes = outputStream.toByteArray()
            IOUtils.closeQuietly(inputStream)
            IOUtils.closeQuietly(outputStream)
            return ByteArrayInputStream(sourceBytes)
        }
    }

    companion object {
        /**
         * Query parameter shared by TrackableImageModel, ImageModelLoader and LoadTimeInterceptor.
         */
        internal const val TRACK_PARAM_KEY = "trackLoadTime"
    }
}
