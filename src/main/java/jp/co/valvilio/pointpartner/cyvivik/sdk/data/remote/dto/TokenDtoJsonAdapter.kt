/*
 * Converts between JSON objects and TokenDto. The nested data object is delegated to the
 * AuthorizeDto adapter, and result is handled by a nullable String adapter. Unknown names are
 * skipped along with their values. Neither field is required, so a missing key leaves null. toJson
 * writes data and then result.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TokenDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TokenDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "result")

  private val nullableAuthorizeDtoAdapter: JsonAdapter<AuthorizeDto?> =
      moshi.adapter(AuthorizeDto::class.java, emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "result")

  override fun toString(): String = "GeneratedJsonAdapter(TokenDto)"

  override fun fromJson(reader: JsonReader): TokenDto {
    var data: AuthorizeDto? = null
    var result: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a data object is present but lacks authorization, the error is thrown from the
        // AuthorizeDto adapter, and this read aborts.
        0 -> data = nullableAuthorizeDtoAdapter.fromJson(reader)
        1 -> result = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with only {"result":"x"} yields TokenDto(data = null, result = "x").
    return TokenDto(
        data = data,
        result = result
    )
  }

  override fun toJson(writer: JsonWriter, value_: TokenDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableAuthorizeDtoAdapter.toJson(writer, value_.data)
    writer.name("result")
    nullableStringAdapter.toJson(writer, value_.result)
    writer.endObject()
  }
}
