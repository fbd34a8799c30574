/*
 * Holds the single required authorization string from a JSON object.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthorizeDto(@Json(name = "authorization") val auth: String)
