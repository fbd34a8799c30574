/*
 * Decrypts an AES/CBC/PKCS5-padded message with a key string carrying both the AES key and the IV.
 * Both inputs are Base64-decoded, the key bytes are split into key and IV, and the plaintext is
 * read as UTF-8. Any failure returns an empty string instead of throwing.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.utils

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptionUtils {

    companion object {
        /**
         * Sizes are in bits, so dividing by 8 gives byte offsets: the key is bytes 0 to 15 and the
         * IV bytes 16 to 31.
         */
        private const val KEY_LENGTH = 128
        private const val IV_LENGTH = 128

        private fun fromString(encodedKey: String): ByteArray {
            val bytes: ByteArray =
                encodedKey.toByteArray(Charset.forName("UTF-8"))
            return Base64.decode(bytes, Base64.NO_PADDING or Base64.NO_WRAP)
        }

        // The serialized key holds the AES key bytes followed by the IV bytes.
        private fun getIv(keyIv: ByteArray): ByteArray =
            keyIv.copyOfRange(KEY_LENGTH / 8, (KEY_LENGTH + IV_LENGTH) / 8)
        private fun getKey(keyIv: ByteArray): ByteArray =
            keyIv.copyOfRange(0, KEY_LENGTH / 8)

        fun decrypt(encryptedMessage: String, serializedKey: String): String {
            var codeResult = ""
            try {
                val encryptedMsg = fromString(encryptedMessage)
                val keyIv = fromString(serializedKey)
                val rawKey: ByteArray = getKey(keyIv)
                val ivParam: ByteArray = getIv(keyIv)
                val ivSpec = IvParameterSpec(ivParam)
                val skeySpec = SecretKeySpec(rawKey, "AES")
                val cipher =
                    Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec)
                // getOutputSize is only an upper bound, so len tracks the bytes actually written.
                val ret = ByteArray(cipher.getOutputSize(encryptedMsg.size))
                var len = cipher.update(encryptedMsg, 0, encryptedMsg.size, ret, 0)
                // doFinal appends after update's output at offset len and strips the padding.
                len += cipher.doFinal(ret, len)
                val originalString = String(ret.copyOf(len), Charset.forName("UTF-8"))
                codeResult = originalString
            } catch (e: Exception) {
                // Any decoding or decryption failure yields an empty string.
            }
            return codeResult
        }
    }

}
