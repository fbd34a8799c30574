/*
 * Holds the stored auth token, which toAuthToken fills with encrypted text.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity

data class TokenEntity(
    val id: Int? = null,
    val authToken: String,
)
