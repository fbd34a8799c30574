package jp.co.valvilio.pointpartner.cyvivik.sdk.domain.model

/**
 * The server config as the screen uses it: where to log in, where to get the auth token, and the
 * device id the server issued for this installation.
 */
data class ConfigInfo(
    val loginUrl: String,
    val authTokenUrl: String,
    val deviceId: String
)
