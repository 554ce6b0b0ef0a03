/*
 * Keeps one shared Moshi instance and helpers that use it for JSON text and reply messages. Moshi
 * consults adapters in the order they were added, so the Uri and map adapters take precedence over
 * the reflection-based Kotlin factory, which handles all other classes.
 */
package com.xiaomi.mipicks.openstore.core.utils

import android.text.TextUtils
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.xiaomi.mipicks.openstore.core.EventMsg

internal abstract class MoshiProvider {

    companion object {

        val moshi = Moshi.Builder()
            .add(UriAdapter.create())
            .add(DynamicMapAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()

        fun <T> toJson(msg: T?, cls: Class<T>): String {
            val jsonAdapter = moshi.adapter<T>(cls)
            return jsonAdapter.toJson(msg)
        }

        fun <T> fromJson(msg: String, cls: Class<T>): T? {
            // Parse and adapter errors come back as null, just as a JSON null does.
            return try {
                val jsonAdapter = moshi.adapter<T>(cls)
                jsonAdapter.fromJson(msg)
            } catch (e: Exception) {
                null
            }
        }

        fun withValue(msg: EventMsg, code: Int, value: String = ""): EventMsg {

            return EventMsg(
                MsgCenterConfig.processName,
                msg.processName,
                msg.category,
                msg.categoryVersion,
                msg.event,
                if (TextUtils.isEmpty(value)) {
                    // Empty text is replaced by its JSON form, the two characters "", so the built
                    // message carries a non-empty value.
                    toJson(value, String::class.java)
                } else {
                    value
                },
                null,
                code
            )
        }
    }
}
