/*
 * Wraps a single sorry document string, with an id defaulting to null.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity

data class SorryEntity(
    val id: Int? = null,
    val sorryDocument: String,
)
