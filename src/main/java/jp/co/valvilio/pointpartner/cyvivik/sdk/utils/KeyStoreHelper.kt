package jp.co.valvilio.pointpartner.cyvivik.sdk.utils

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Keeps the auth token encrypted at rest with an AES key that lives in the Android keystore.
 * The stored form is Base64 of the 12-byte IV followed by the AES/GCM cipher text.
 */
internal object KeyStoreHelper {
    private const val ANDROID_KEY_STORE = "AndroidKeyStore"
    private const val KEY_ALIAS = "cyvivik_auth_token"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_LENGTH = 12
    private const val TAG_LENGTH = 128

    /**
     * Call before encryptData or decryptData. The key is made once and stays under KEY_ALIAS
     * across app runs.
     */
    fun generateKeyIfNecessary() {
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
            keyGenerator.init(
                KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
            keyGenerator.generateKey()
        }
    }

    /** Null when the key is missing or the cipher fails. */
    fun encryptData(data: String): String? = try {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is passed, so the keystore picks a fresh random one for each call, and cipher.iv
        // reads it back.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey())
        // The tag is appended to the cipher text. A 5-byte token gives 12 + 5 + 16 = 33 bytes,
        // which is 44 Base64 characters.
        Base64.encodeToString(cipher.iv + cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }

    /** Null when the text is not something encryptData made with this key. */
    fun decryptData(data: String): String? = try {
        val bytes = Base64.decode(data, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(TAG_LENGTH, bytes, 0, IV_LENGTH))
        // Input shorter than 12 bytes, a changed byte or a different key fails here and ends in
        // the catch.
        String(cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    private fun secretKey(): SecretKey {
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
        // A missing alias makes this cast throw on null; both callers turn that into null.
        return keyStore.getKey(KEY_ALIAS, null) as SecretKey
    }
}
