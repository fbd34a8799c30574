/*
 * Wraps a single error document string, with an id defaulting to null.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity

data class NetworkErrorEntity(
    val id: Int? = null,
    val errorDocument: String
)
