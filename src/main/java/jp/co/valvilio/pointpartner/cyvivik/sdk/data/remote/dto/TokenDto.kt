/*
 * Wraps a token response: a nullable AuthorizeDto under data and a nullable result string.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenDto(
  @Json(name = "data") val data: AuthorizeDto?,
  @Json(name = "result") val result: String?
)
