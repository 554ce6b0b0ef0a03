/*
 * Converts AppInfo to and from JSON. fromJson reads fields by name, and a bit mask records which
 * defaulted parameters were present. When all were present it calls the primary constructor;
 * otherwise it calls Kotlin's synthetic default-arguments constructor, looked up by reflection
 * once and cached. toJson always writes all four fields in a fixed order.
 */
package com.xiaomi.mipicks.openstore.core.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util as JsonAdapterUtil

import java.lang.reflect.Constructor

class AppInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AppInfo>() {

    /**
     * The index of each name here is the branch number used by selectName in fromJson.
     */
    private val options =
        JsonReader.Options.of("packageName", "versionCode", "targetVersion", "apkChecksumMd5")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "packageName")

    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "versionCode")

    private val nullableMapOfStringAnyAdapter = moshi.adapter<Map<String, @JvmSuppressWildcards Any>?>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        emptySet(),
        "apkChecksumMd5"
    )

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("AppInfo").append(')')
    }

    /**
     * Volatile makes a constructor cached by one thread visible to others. A race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AppInfo>? = null
    override fun fromJson(reader: JsonReader): AppInfo {
        var packageName: String? = null
        var versionCode = 0L
        // This 0 is used only if the JSON has targetVersion; otherwise the mask makes the
        // constructor apply its default of -1.
        var targetVersion = 0L
        var apkChecksumMd5: Map<String, Any>? = null
        // All bits start set. Bits with values 2, 4 and 8 stand for versionCode, targetVersion and
        // apkChecksumMd5, and a cleared bit means the value was read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    packageName = stringAdapter.fromJson(reader)
                        ?: throw JsonAdapterUtil.unexpectedNull("packageName", "packageName", reader)
                }
                1 -> {
                    versionCode = longAdapter.fromJson(reader)
                        ?: throw JsonAdapterUtil.unexpectedNull("versionCode", "versionCode", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    targetVersion = longAdapter.fromJson(reader)
                        ?: throw JsonAdapterUtil.unexpectedNull("targetVersion", "targetVersion", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    apkChecksumMd5 = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 is all ones with bits 2, 4 and 8 cleared, meaning all three optional fields
        // were present. For example, JSON with only packageName and versionCode leaves mask
        // 0xfffffffd, so the reflective path runs. Its still-set bits 4 and 8 make targetVersion
        // -1 and apkChecksumMd5 null.
        return if (mask == 0xfffffff1.toInt()) {
            AppInfo(
                packageName = packageName
                    ?: throw JsonAdapterUtil.missingProperty("packageName", "packageName", reader),
                versionCode = versionCode,
                targetVersion = targetVersion,
                apkChecksumMd5 = apkChecksumMd5
            )
        } else {
            // Kotlin's defaults constructor takes the four parameters plus the int mask and a
            // marker parameter, matched here by DEFAULT_CONSTRUCTOR_MARKER.
            val localConstructor = constructorRef ?: AppInfo::class.java.getDeclaredConstructor(
                String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Map::class.java, Int::class.javaPrimitiveType,
                JsonAdapterUtil.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { constructorRef = it }
            localConstructor.newInstance(
                packageName ?: throw JsonAdapterUtil.missingProperty("packageName", "packageName", reader),
                versionCode,
                targetVersion,
                apkChecksumMd5,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppInfo?) {
        // A null AppInfo is rejected here; writing null needs the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("packageName")
        stringAdapter.toJson(writer, value_.packageName)
        writer.name("versionCode")
        longAdapter.toJson(writer, value_.versionCode)
        writer.name("targetVersion")
        longAdapter.toJson(writer, value_.targetVersion)
        writer.name("apkChecksumMd5")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.apkChecksumMd5)
        writer.endObject()
    }
}
