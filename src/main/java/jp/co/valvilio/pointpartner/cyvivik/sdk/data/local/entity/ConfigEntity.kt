/*
 * Holds a device id and two URLs, with an id defaulting to null.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity

data class ConfigEntity(
    val id: Int? = null,
    val deviceId: String,
    val authTokenUrl: String,
    val loginUrl: String
)
