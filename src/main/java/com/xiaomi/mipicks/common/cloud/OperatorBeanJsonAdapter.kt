/*
 * Moshi adapter that reads and writes OperatorBean as a JSON object with two required string
 * fields, distributors and rId.
 */
package com.xiaomi.mipicks.common.cloud

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OperatorBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OperatorBean>() {
  /**
   * selectName returns 0 for distributors, 1 for rId and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("distributors", "rId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "distributors")

  override fun fromJson(reader: JsonReader): OperatorBean {
    var distributors: String? = null
    var rId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws unexpectedNull; an absent field is caught after endObject by
        // missingProperty.
        0 -> distributors = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distributors", "distributors", reader)
        1 -> rId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rId", "rId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown fields are skipped, so extra keys in the input do not fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OperatorBean(
        distributors = distributors ?: throw Util.missingProperty("distributors", "distributors", reader),
        rId = rId ?: throw Util.missingProperty("rId", "rId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OperatorBean?) {
    // Nullable values must go through nullSafe(); a null reaching here throws.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("distributors")
    stringAdapter.toJson(writer, value_.distributors)
    writer.name("rId")
    stringAdapter.toJson(writer, value_.rId)
    writer.endObject()
  }

  /**
   * Capacity 34 is the exact length of GeneratedJsonAdapter(OperatorBean): 21 + 12 + 1.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OperatorBean").append(')')
  }
}
