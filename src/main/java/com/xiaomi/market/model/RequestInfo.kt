/*
 * Holds the request data used to build digests; which fields matter depends on the cache type.
 */
package com.xiaomi.market.model

import com.xiaomi.market.conn.RequestParams

data class RequestInfo(
    val url: String,
    val parameter: RequestParams? = null,
    val packageName: String? = null,
    val digestParams: LinkedHashMap<String, String>? = null
)
