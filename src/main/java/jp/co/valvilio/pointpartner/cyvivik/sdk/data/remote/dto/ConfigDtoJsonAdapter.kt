/*
 * Converts between JSON objects and ConfigDto. The nested data object is delegated to the
 * ConfigData adapter, and result is handled by a nullable String adapter. Unknown names are
 * skipped with their values. Because neither field is required, reading never fails on absence.
 * toJson writes data and then result.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfigDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "result")

  private val nullableConfigDataAdapter: JsonAdapter<ConfigData?> =
      moshi.adapter(ConfigData::class.java, emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "result")

  override fun toString(): String = "GeneratedJsonAdapter(ConfigDto)"

  override fun fromJson(reader: JsonReader): ConfigDto {
    var data: ConfigData? = null
    var result: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Parsing the nested object is delegated to the ConfigData adapter obtained from Moshi.
        // Its missing- or null-field errors therefore surface from inside this read.
        0 -> data = nullableConfigDataAdapter.fromJson(reader)
        1 -> result = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} yields ConfigDto(data = null, result = null).
    return ConfigDto(
        data = data,
        result = result
    )
  }

  override fun toJson(writer: JsonWriter, value_: ConfigDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableConfigDataAdapter.toJson(writer, value_.data)
    writer.name("result")
    nullableStringAdapter.toJson(writer, value_.result)
    writer.endObject()
  }
}
