/*
 * Glide model loader that downloads a TrackableImageModel over OkHttp and hands Glide an in-memory
 * InputStream. buildLoadData keys the load on aliPicUrl and creates an ImageDataFetcher. The
 * fetcher enqueues a request for the model's current URL, stamped with a trackLoadTime value that
 * the LoadTimeInterceptor given to the client builder strips. Every response or failure is traced
 * through RemoteImageTracer. A failed load switches the shared model to originalUrl and tries once
 * more before reporting failure to Glide.
 */
package com.xiaomi.mipicks.common.image

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.xiaomi.mipicks.common.image.MarketAppGlideModule.TrackableImageModel
import com.xiaomi.mipicks.platform.net.NetworkParam
import com.xiaomi.mipicks.platform.net.OkHttpClientFactory
import com.xiaomi.mipicks.platform.util.IOUtils
import imagetrack.RemoteImageTracer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

class ImageModelLoader : ModelLoader<TrackableImageModel, InputStream> {

    private val httpClient = OkHttpClientFactory.createClientBuilder(NetworkParam(1))
        .a(LoadTimeInterceptor())
        .build()

    override fun buildLoadData(
        model: TrackableImageModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The key stays aliPicUrl even after a retry moves the model's currentUrl to originalUrl.
        return ModelLoader.LoadData(ObjectKey(model.aliPicUrl), ImageDataFetcher(this.httpClient, model))
    }

    override fun handles(model: TrackableImageModel) = true

    class ImageDataFetcher(
        private val httpClient: OkHttpClient,
        private val model: TrackableImageModel
    ) : DataFetcher<InputStream> {

        /**
         * This is only the starting capacity of the output buffer in readFully, which grows as
         * bytes arrive.
         */
        private val bufferSize = 512

        override fun getDataClass() = InputStream::class.java
        override fun cleanup() {}
        override fun getDataSource() = DataSource.REMOTE

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            enqueueRequest(this.httpClient, model, callback)
        }

        override fun cancel() {}

        private fun enqueueRequest(
            client: OkHttpClient,
            model: TrackableImageModel,
            callback: DataFetcher.DataCallback<in InputStream>
        ) {
            // Each attempt gets a fresh trackLoadTime stamp, so a retry measures its own time.
            val request = Request.Builder()
                .url(model.withLoadTime(model.currentUrl))
                .build()
            client.newCall(request).enqueue(object : Callback {
                // Per-attempt flag: each enqueueRequest call creates a new callback, so a retry
                // starts with it false.
                private var succeeded = false

                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (response.isSuccessful) {
                            response.body?.let {
                                // succeeded becomes true only when the body is non-null and
                                // onDataReady returns without throwing; an unsuccessful status or
                                // a null body leaves it false.
                                callback.onDataReady(readFully(it.byteStream()))
                                succeeded = true
                            }
                        }
                        RemoteImageTracer.traceRemoteImage(succeeded, model.resolvedUrl, response.message)
                    } catch (ex: Exception) {
                        RemoteImageTracer.traceRemoteImage(succeeded, model.resolvedUrl, ex.message)
                    } finally {
                        // These steps run on every path. Closing the response does not affect the
                        // stream given to Glide, because readFully has already copied the body
                        // into memory.
                        call.cancel()
                        response.close()
                        retryOrFail()
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    call.cancel()
                    RemoteImageTracer.traceRemoteImage(succeeded, model.resolvedUrl, e.message)
                    retryOrFail()
                }

                // Falls back to the original URL once before reporting failure
                private fun retryOrFail() {
                    // Example: with aliPicUrl A and originalUrl B, a failure on A sets currentUrl
                    // to B and sends a second request. If B also fails, currentUrl equals
                    // originalUrl and onLoadFailed is called. When A equals B, failure is reported
                    // after the first attempt.
                    if (succeeded) return

                    if (model.currentUrl != model.originalUrl) {
                        model.updateUrl(model.originalUrl)
                        enqueueRequest(client, model, callback)
                    } else {
                        callback.onLoadFailed(Exception("try async reload image failed"))
                    }
                }
            })
        }

        private fun readFully(inputStream: InputStream): InputStream {
            // Reads the body to its end in 1024-byte chunks and returns a byte-array-backed copy,
            // so the caller can close the response right afterwards.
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
         * Query parameter name shared by withLoadTime, resolveUrl and LoadTimeInterceptor; its
         * value is an elapsedRealtime stamp.
         */
        internal const val TRACK_PARAM_KEY = "trackLoadTime"
    }
}
