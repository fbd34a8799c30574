package jp.co.valvilio.pointpartner.cyvivik.sdk.data.mapper

import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.ConfigEntity
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.TokenEntity
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto.AuthorizeDto
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto.ConfigData
import jp.co.valvilio.pointpartner.cyvivik.sdk.domain.model.ConfigInfo
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.KeyStoreHelper

/* Remote Mapper */

internal fun AuthorizeDto.toAuthToken(): TokenEntity = KeyStoreHelper.encryptData(auth)
    ?.let { TokenEntity(authToken = it) }
    ?: throw IllegalStateException("Failed to encrypt auth token")

/**
 * URLs lose one trailing "/" before storage, while toConfigInfo passes them on unchanged, so
 * the two mappings can yield different strings.
 */
internal fun ConfigData.toConfigEntity() = ConfigEntity(
    deviceId = deviceId,
    authTokenUrl = tokenUrl.removeSuffix("/"),
    loginUrl = initialUrl.removeSuffix("/")
)

/* Local Mapper */

internal fun TokenEntity.decryptAuthToken(): String? = KeyStoreHelper.decryptData(authToken)
    ?: authToken

/* UI Mapper */

internal fun ConfigData.toConfigInfo(): ConfigInfo {
    // Reads the raw initialUrl and tokenUrl, with no "/" handling and no encryption.
    return run {
        ConfigInfo(
            loginUrl = initialUrl,
            authTokenUrl = tokenUrl,
            deviceId = deviceId
        )
    }
}
