/*
 * Converts JSON objects to and from Map<String, Any?> for Moshi, and keeps whole numbers as Int or
 * Long instead of Double. fromJson reads an object key by key and recurses into nested objects.
 * toJson writes each entry according to its runtime type and recurses into nested maps.
 * MoshiProvider registers an instance, and Moshi finds the two methods through their @FromJson and
 * @ToJson marks.
 */
package com.xiaomi.mipicks.openstore.core.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class DynamicMapAdapter : JsonAdapter<Map<String, Any?>>() {
    @FromJson
    override fun fromJson(reader: JsonReader): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>() // 手动指定为 MutableMap
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            val value: Any? = when (reader.peek()) {
                JsonReader.Token.NUMBER -> {
                    // Every number is first read as a Double and then narrowed: 3.0 becomes Int 3,
                    // 5000000000.0 is outside the Int range and becomes Long 5000000000, and 2.5
                    // stays a Double.
                    val num = reader.nextDouble()
                    if (num % 1 == 0.0) {
                        if (num <= Int.MAX_VALUE && num >= Int.MIN_VALUE) num.toInt() else num.toLong()
                    } else num
                }
                JsonReader.Token.STRING -> reader.nextString()
                JsonReader.Token.BOOLEAN -> reader.nextBoolean()
                JsonReader.Token.NULL -> reader.nextNull<Any>()
                // A nested object goes through this same method, which opens it with beginObject
                // and closes it with endObject, so the reader ends up just after that object.
                JsonReader.Token.BEGIN_OBJECT -> fromJson(reader) // 递归解析
                JsonReader.Token.BEGIN_ARRAY -> {
                    val list = mutableListOf<Any?>() // 手动指定为 MutableList
                    reader.beginArray()
                    while (reader.hasNext()) {
                        // Array elements are read by Moshi's generic readJsonValue rather than by
                        // this method, so numbers inside arrays come back as Double and objects
                        // inside them as plain Maps.
                        list.add(reader.readJsonValue())
                    }
                    reader.endArray()
                    list
                }
                else -> {
                    reader.skipValue() // 跳过未知类型
                    null
                }
            }
            map[name] = value
        }
        reader.endObject()
        return map
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Map<String, Any?>?) {
        writer.beginObject()
        value?.forEach { (k, v) ->
            writer.name(k)
            when (v) {
                is Int -> writer.value(v.toLong())
                is Long -> writer.value(v)
                is Double -> writer.value(v)
                is String -> writer.value(v)
                is Boolean -> writer.value(v)
                is Map<*, *> -> toJson(writer, v as Map<String, Any?>) // 递归
                is List<*> -> {
                    writer.beginArray()
                    v.forEach { item ->
                        when (item) {
                            is Int -> writer.value(item.toLong())
                            is Long -> writer.value(item)
                            is Double -> writer.value(item)
                            is String -> writer.value(item)
                            is Boolean -> writer.value(item)
                            is Map<*, *> -> toJson(writer, item as Map<String, Any?>) // 递归
                            is List<*> -> writer.jsonValue(item)
                            null -> writer.nullValue()
                            else -> writer.nullValue()
                        }
                    }
                    writer.endArray()
                }
                null -> writer.nullValue()
                else -> writer.nullValue()
            }
        }
        writer.endObject()
    }

}
