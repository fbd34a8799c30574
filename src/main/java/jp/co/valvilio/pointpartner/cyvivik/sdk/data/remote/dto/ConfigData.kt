/*
 * Carries a configuration payload made of an optional skipSorryPage string list and three required
 * strings: initial_url, token_url and device_id.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigData(
  @Json(name = "skipSorryPage") val skipSorryPage: List<String>?,
  @Json(name = "initial_url") val initialUrl: String,
  @Json(name = "token_url") val tokenUrl: String,
  @Json(name = "device_id") val deviceId: String
)
