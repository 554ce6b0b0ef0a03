/*
 * Carries the distributors string and rId, both read and written by OperatorBeanJsonAdapter.
 */
package com.xiaomi.mipicks.common.cloud

import bean.BaseBean
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OperatorBean constructor(
    val distributors: String,
    val rId: String
) : BaseBean()
