/*
 * Asks a fixed set of hosts for gzip-compressed responses through a custom request and response
 * header pair, and inflates those responses before the caller sees them. intercept matches the
 * request host, adds the custom request header, and then checks the custom response header. Only
 * when that header says gzip is the body wrapped in a streaming decompressor, with the encoding
 * and length headers removed. Requests to other hosts, and responses without the gzip marker, pass
 * through unchanged.
 */
package app.network

import com.xiaomi.mipicks.platform.util.StringUtils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.GzipSource
import okio.buffer
import java.util.Locale

class GzipResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The host must match a list entry exactly, so an unlisted subdomain such as
        // "api.global.market.store.example" is sent without the header.
        if (!PROJECT_URL_LIST.contains(request.url.host)) {
            return chain.proceed(request);
        }
        // header() replaces any existing value of the custom header instead of adding a second
        // one.
        return chain.proceed(request.newBuilder().header(REQUEST_CONTENT_ENCODING, CONTENT_ENCODING_GZIP).build())
            .let {
                if (!isGzipEncoded(it)) {
                    it
                } else {
                    // The original request is passed, so the rebuilt response reports the request
                    // without the added header.
                    decompressResponse(request, it)
                }
            }
    }

    private fun isGzipEncoded(response: Response): Boolean {
        var contentEncoding = response.header(RESPONSE_CONTENT_ENCODING)
        if (StringUtils.isTextEmpty(contentEncoding)) {
            contentEncoding = response.header(RESPONSE_CONTENT_ENCODING.lowercase(Locale.ROOT))
        }
        // The comparison ignores case, so "GZIP" also counts, while a missing header gives false.
        return CONTENT_ENCODING_GZIP.equals(contentEncoding, ignoreCase = true)
    }

    private fun decompressResponse(request: Request, response: Response): Response {
        // A response with no body is returned as it is, still carrying its encoding headers.
        val body = response.body ?: return response
        val builder = response.newBuilder().request(request)
        // The inflated body no longer matches the compressed byte count or the encoding marker, so
        // both headers are removed.
        builder.headers(
            response.headers.newBuilder().removeAll(RESPONSE_CONTENT_ENCODING).removeAll(CONTENT_LENGTH)
                .build()
        )
        // Decompression is lazy, so bytes are inflated only as the caller reads the returned body.
        val gzippedResponseBody = GzipSource(body.source())
        val contentType: String? = response.header(CONTENT_TYPE)
        // A length of -1 marks it as unknown, and a missing or unparseable Content-Type gives a
        // null media type.
        builder.body(gzippedResponseBody.buffer().asResponseBody(contentType?.toMediaTypeOrNull(), -1L))
        return builder.build()
    }

    companion object {
        private const val CONTENT_LENGTH = "Content-Length"
        private const val CONTENT_TYPE = "Content-Type"
        private const val CONTENT_ENCODING_GZIP = "gzip"
        private const val REQUEST_CONTENT_ENCODING = "GetApps-Accept-Encoding"
        private const val RESPONSE_CONTENT_ENCODING = "GetApps-Content-Encoding"

        private val PROJECT_URL_LIST = listOf(
            "global.market.store.example",
            "sg.global.market.store.example",
            "in.global.market.store.example",
            "ru.global.market.store.example",
            "eu.global.market.store.example",
        )
    }
}
