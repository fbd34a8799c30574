/*
 * Converts between JSON objects and AuthorizeDto, mapping the JSON name authorization to the auth
 * property. Reading matches each name against a prebuilt options table, keeps the last
 * authorization value seen, and skips unknown names together with their values. Writing emits that
 * one field inside an object.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthorizeDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AuthorizeDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("authorization")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "auth")

  override fun toString(): String = "GeneratedJsonAdapter(AuthorizeDto)"

  override fun fromJson(reader: JsonReader): AuthorizeDto {
    var auth: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but JSON-null authorization fails immediately with an unexpected-null error,
        // naming both the property and the JSON key.
        0 -> auth = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auth",
            "authorization", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object that lacks the key, such as {}, gets through the loop with auth still null and
    // throws a missing-property error here.
    return AuthorizeDto(
        auth = auth ?: throw Util.missingProperty("auth", "authorization", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AuthorizeDto?) {
    // A null value cannot be written by this adapter itself; callers must wrap it with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("authorization")
    stringAdapter.toJson(writer, value_.auth)
    writer.endObject()
  }
}
