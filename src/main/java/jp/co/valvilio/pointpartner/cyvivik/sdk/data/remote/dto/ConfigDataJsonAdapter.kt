/*
 * Converts between JSON objects and ConfigData, mapping the snake_case keys to camelCase
 * properties. fromJson collects each known field into a nullable local while skipping unknown
 * names. After the object closes, it builds ConfigData and raises a missing-property error for any
 * required string left null. skipSorryPage is optional and stays null if absent. toJson writes the
 * four fields in declaration order, each through the same adapters used for reading.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ConfigDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfigData>() {
  /**
   * The index of each name here sets the when branches in fromJson: 0 skipSorryPage, 1
   * initial_url, 2 token_url, 3 device_id. Reordering these names means renumbering those
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("skipSorryPage",
      "initial_url",
      "token_url",
      "device_id")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "skipSorryPage")

  /**
   * A single String adapter serves all three required fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "initialUrl")

  override fun toString(): String = "GeneratedJsonAdapter(ConfigData)"

  override fun fromJson(reader: JsonReader): ConfigData {
    var skipSorryPage: List<String>? = null
    var initialUrl: String? = null
    var tokenUrl: String? = null
    var deviceId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // skipSorryPage may be null or missing, and it passes through as null without error.
        0 -> skipSorryPage = nullableListOfStringAdapter.fromJson(reader)
        // An explicit JSON null for any required string throws at once, before the remaining
        // fields are read.
        1 -> initialUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("initialUrl",
            "initial_url", reader)
        2 -> tokenUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tokenUrl",
            "token_url", reader)
        3 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "device_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"initial_url":"a","token_url":"b"} completes the loop but throws here, because
    // deviceId was never set.
    return ConfigData(
        skipSorryPage = skipSorryPage,
        initialUrl = initialUrl ?: throw Util.missingProperty("initialUrl", "initial_url", reader),
        tokenUrl = tokenUrl ?: throw Util.missingProperty("tokenUrl", "token_url", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ConfigData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("skipSorryPage")
    // A null skipSorryPage goes through the nullable list adapter instead of throwing.
    nullableListOfStringAdapter.toJson(writer, value_.skipSorryPage)
    writer.name("initial_url")
    stringAdapter.toJson(writer, value_.initialUrl)
    writer.name("token_url")
    stringAdapter.toJson(writer, value_.tokenUrl)
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.endObject()
  }
}
