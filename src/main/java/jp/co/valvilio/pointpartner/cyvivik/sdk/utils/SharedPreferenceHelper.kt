/*
 * Stores several strings in one private SharedPreferences file: a device id, error and sorry
 * document contents, and two URLs, each with save, get and remove functions. Saves skip empty
 * strings, so an empty value never replaces a stored one; gets return null when nothing is stored.
 * Every write uses apply(), which updates the in-memory copy at once and writes to disk in the
 * background. The auth token key can only be removed here.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * this class help to use shared preference
 */
internal open class SharedPreferenceHelper(context: Context) {
    /**
     * Opened once per instance; Android caches preferences by file name, so all instances read and
     * write the same data.
     */
    private val sharedPreferences = getSharedPreferences(context)
    private fun getSharedPreferences(context: Context): SharedPreferences {
        // MODE_PRIVATE restricts the file to this app.
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

    fun saveDeviceIdInSP(deviceId: String) {
        // An empty id is ignored and any previous id stays; removeDeviceIdInSP is the only way to
        // clear it.
        if (deviceId.isNotEmpty()) {
            this.sharedPreferences.edit().apply {
                putString(PREF_DEVICE_ID, deviceId)
                // apply() writes asynchronously, but a get right after still sees the new value
                // from memory.
                apply()
            }
        }
    }

    fun getDeviceIdFromSP(): String? {
        // The null default lets callers tell an absent value apart from a stored one.
        return sharedPreferences.getString(PREF_DEVICE_ID, null)
    }

    fun removeDeviceIdInSP() {
        this.sharedPreferences.edit().apply {
            remove(PREF_DEVICE_ID)
            apply()
        }
    }

    fun saveErrorDocumentInSP(content: String) {
        // Same empty-skip rule as the device id; the whole content string is kept as one value.
        if (content.isNotEmpty()) {
            this.sharedPreferences.edit().apply {
                putString(ERROR_DOCUMENT, content)
                apply()
            }
        }
    }

    fun getErrorDocumentFromSP(): String? {
        return sharedPreferences.getString(ERROR_DOCUMENT, null)
    }

    fun removeErrorDocumentFromSP() {
        this.sharedPreferences.edit().apply {
            remove(ERROR_DOCUMENT)
            apply()
        }
    }

    fun saveSorryDocumentInSP(content: String) {
        if (content.isNotEmpty()) {
            this.sharedPreferences.edit().apply {
                putString(SORRY_DOCUMENT, content)
                apply()
            }
        }
    }

    fun getSorryDocumentFromSP(): String? {
        return sharedPreferences.getString(SORRY_DOCUMENT, null)
    }

    fun removeSorryDocumentFromSP() {
        this.sharedPreferences.edit().apply {
            remove(SORRY_DOCUMENT)
            apply()
        }
    }

    fun saveAuthTokenUrlInSP(url: String) {
        if (url.isNotEmpty()) {
            this.sharedPreferences.edit().apply {
                putString(
                    AUTH_TOKEN_URL,
                    url.removeSuffix("/")
                )
                apply()
            }
        }
    }

    fun getAuthTokenUrlFromSP(): String? {
        return sharedPreferences.getString(AUTH_TOKEN_URL, null)
    }

    fun removeAuthTokenUrlFromSP() {
        this.sharedPreferences.edit().apply {
            remove(AUTH_TOKEN_URL)
            apply()
        }
    }

    fun saveLoginUrlInSP(url: String) {
        if (url.isNotEmpty()) {
            this.sharedPreferences.edit().apply {
                // Normalised the same way as the auth token URL.
                putString(LOGIN_URL, url.removeSuffix("/"))
                apply()
            }
        }
    }

    fun getLoginUrlFromSP(): String? {
        return sharedPreferences.getString(LOGIN_URL, null)
    }

    fun removeLoginUrlFromSP() {
        this.sharedPreferences.edit().apply {
            remove(LOGIN_URL)
            apply()
        }
    }

    /**
     * No function here writes AUTH_TOKEN; this only deletes whatever is stored under that key.
     */
    fun removeAuthTokenFromSP() {
        this.sharedPreferences.edit().apply {
            remove(AUTH_TOKEN)
            apply()
        }
    }

    companion object {
        /**
         * Renaming any of these keys or the file name orphans values already saved under the old
         * name.
         */
        const val SHARED_PREF_NAME = "pref"
        const val PREF_DEVICE_ID = "device-id"
        const val ERROR_DOCUMENT = "error_document"
        const val SORRY_DOCUMENT = "sorry_document"
        const val AUTH_TOKEN = "auth-token"
        const val AUTH_TOKEN_URL = "auth_token_url"
        const val LOGIN_URL = "login_url"
    }
}
