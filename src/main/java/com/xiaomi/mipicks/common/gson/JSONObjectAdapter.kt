package com.xiaomi.mipicks.common.gson

import com.google.gson.o_2
import com.google.gson.stream.JsonToken
import org.json.JSONArray
import org.json.JSONObject

abstract class JSONObjectAdapter : o_2<JSONObject>() {

    private val jsonArrayAdapter by lazy { JSONArrayAdapter() }

    private fun readJSONObject(reader: e5.a_2): JSONObject = b(reader)

    inner class JSONArrayAdapter : o_2<JSONArray>() {

        override fun b(reader: e5.a_2): JSONArray {
            reader.a()
            val array = JSONArray()
            var peek = reader.T()
            // Loops until END_ARRAY. Any token other than an object, number, string or boolean
            // goes to n0 and is not added, including nested arrays and nulls.
            while (peek != JsonToken.END_ARRAY) {
                when (peek) {
                    JsonToken.BEGIN_OBJECT -> array.put(readJSONObject(reader))
                    JsonToken.NUMBER, JsonToken.STRING -> array.put(reader.P())
                    JsonToken.BOOLEAN -> array.put(reader.w())
                    else -> reader.n0()
                }
                peek = reader.T()
            }
            reader.j()
            return array
        }

        override fun d(out: e5.b_2, value: JSONArray) {
            writeJsonArray(out, value)
        }

        fun writeJsonArray(out: e5.b_2, value: JSONArray) {
            // The array is written as its toString text in one call, not element by element.
            out.r(value.toString())
        }
    }
}
