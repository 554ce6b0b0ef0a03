/*
 * Holds an app's package name, version codes and optional checksum map, serialized with Moshi.
 */
package com.xiaomi.mipicks.openstore.core.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class AppInfo(
    val packageName: String,
    var versionCode: Long = 0,
    var targetVersion: Long = -1,
    val apkChecksumMd5: Map<String, Any>? = null
)
