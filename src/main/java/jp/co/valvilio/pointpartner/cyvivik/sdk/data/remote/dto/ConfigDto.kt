/*
 * Wraps a response whose data object and result string may each be null or absent.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigDto(
  @Json(name = "data") val data: ConfigData?,
  @Json(name = "result") val result: String?
)
