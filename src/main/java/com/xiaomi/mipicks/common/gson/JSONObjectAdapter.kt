/*
 * Gson adapter base for org.json values. Subclasses supply read and write for JSONObject. The
 * inner JSONArrayAdapter reads an array token by token and sends each nested object back through
 * that read. Writing hands the array's toString text to out.r.
 */
package com.xiaomi.mipicks.common.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.json.JSONArray
import org.json.JSONObject

abstract class JSONObjectAdapter : TypeAdapter<JSONObject>() {

    private val jsonArrayAdapter by lazy { JSONArrayAdapter() }

    private fun readJSONObject(reader: JsonReader): JSONObject = read(reader)

    inner class JSONArrayAdapter : TypeAdapter<JSONArray>() {

        override fun read(reader: JsonReader): JSONArray {
            reader.beginArray()
            val array = JSONArray()
            var peek = reader.peek()
            // Loops until END_ARRAY. Any token other than an object, number, string or boolean
            // goes to skipValue and is not added, including nested arrays and nulls.
            while (peek != JsonToken.END_ARRAY) {
                when (peek) {
                    // Nested objects go through the subclass's read, so array and object parsing
                    // recurse into each other.
                    JsonToken.BEGIN_OBJECT -> array.put(readJSONObject(reader))
                    // Numbers are kept as their string text, so 3 is stored as the string "3" in
                    // the JSONArray.
                    JsonToken.NUMBER, JsonToken.STRING -> array.put(reader.nextString())
                    JsonToken.BOOLEAN -> array.put(reader.nextBoolean())
                    else -> reader.skipValue()
                }
                peek = reader.peek()
            }
            reader.endArray()
            return array
        }

        override fun write(out: JsonWriter, value: JSONArray) {
            writeJsonArray(out, value)
        }

        fun writeJsonArray(out: JsonWriter, value: JSONArray) {
            out.r(value.toString())
        }
    }
}
