/*
 * Provides a Moshi adapter that reads a JSON string as an android.net.Uri and writes a Uri back as
 * its string form.
 */
package com.xiaomi.mipicks.openstore.core.utils

import android.net.Uri
import android.util.Log
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

internal abstract class UriAdapter {
    companion object {
        fun create(): JsonAdapter<Uri> {
            return object : JsonAdapter<Uri>() {
                @FromJson
                override fun fromJson(reader: JsonReader): Uri? {
                    // If the next token is not a string or parsing fails, the error is logged and
                    // null is returned instead of propagating.
                    return try {
                        Uri.parse(reader.nextString())
                    } catch (e: Exception) {
                        Log.e("UriAdapter", "parse error")
                        null
                    }
                }

                @ToJson
                override fun toJson(writer: JsonWriter, uri: Uri?) {
                    // A null Uri is written as JSON null rather than as an empty string.
                    if (uri == null) {
                        writer.nullValue()
                    } else {
                        val s = uri.toString()
                        writer.value(s)
                    }
                }
            }
        }
    }

}
