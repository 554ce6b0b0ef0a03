/*
 * Lets selected market hosts send gzip bodies through a custom header pair, not the standard
 * encoding headers. For a listed host the request gets GetApps-Accept-Encoding: gzip; if the
 * response's GetApps-Content-Encoding is gzip, the body is wrapped in a GzipSource and returned
 * decompressed. Other hosts and non-gzip responses pass through unchanged.
 */
package network

import com.xiaomi.market.util.StringUtils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.GzipSource
import okio.buffer
import java.io.IOException
import java.util.Locale

class GzipResponseInterceptor : Interceptor {
    companion object {
        private val MW_SERVER_LIST = listOf(
                "global.market.example",
                "sg.global.market.example",
                "in.global.market.example",
                "ru.global.market.example",
                "eu.global.market.example"
        )

        private const val GETAPPS_ACCEPT_ENCODING = "GetApps-Accept-Encoding"
        private const val GETAPPS_CONTENT_ENCODING = "GetApps-Content-Encoding"

        private const val GZIP = "gzip"
    }

    /**
     * Checks whether the incoming response was gzipped.
     *
     * @return true if it is recognized gzipped header, false otherwise
     */
    private fun isGzipEncoded(response: Response): Boolean {
        var encoding = response.header(GETAPPS_CONTENT_ENCODING)
        if (StringUtils.isEmpty(encoding)) {
            // Fall back to the lower-case header name
            encoding = response.header(GETAPPS_CONTENT_ENCODING.lowercase(Locale.ROOT))
        }
        // Compared ignoring case, so "GZIP" matches; a missing header is null and gives false.
        return GZIP.equals(encoding, ignoreCase = true)
    }

    private fun decodeResponse(request: Request, response: Response): Response {
        val encoded = response.body ?: return response

        val builder = response.newBuilder().request(request) // Add request
        // The encoding header and Content-Length are removed because they describe the compressed
        // bytes, not the decoded body.
        val strippedHeaders = response.headers.newBuilder()
                .removeAll(GETAPPS_CONTENT_ENCODING)
                .removeAll("Content-Length")
                .build()
        builder.headers(strippedHeaders)

        val source = GzipSource(encoded.source()).buffer()
        val contentType = response.header("Content-Type")
        // Length -1 marks the decoded size as unknown; the original Content-Type is kept, and an
        // unparsable one becomes a null media type.
        builder.body(source.asResponseBody(contentType?.toMediaTypeOrNull(), -1))

        return builder.build()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Matched against the exact host name, so any host outside the list skips both the header
        // and decoding.
        if (!MW_SERVER_LIST.contains(request.url.host)) {
            return chain.proceed(request)
        }

        val requestBuilder = request.newBuilder()
        requestBuilder.header(GETAPPS_ACCEPT_ENCODING, GZIP)
        val response = chain.proceed(requestBuilder.build())

        if (!isGzipEncoded(response)) {
            return response
        }

        return decodeResponse(request, response)
    }
}
