/*
 * Every public call goes through call, which checks connectivity, runs the Retrofit request on the
 * IO dispatcher and maps the body or the error to a Result. The config call saves the token and
 * login URLs that getAuthToken and login read back, so it has to succeed before either of them. A
 * token that arrives is decrypted with decryptKey and stored in the local database.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.repository

import android.app.Application
import com.squareup.moshi.JsonDataException
import cyvivik.coroutine.AuthTokenCallback
import cyvivik.coroutine.ConfigCallback
import cyvivik.coroutine.ErrorDocumentCallback
import cyvivik.coroutine.LoginCallback
import cyvivik.coroutine.SorryDocumentCallback
import java.io.IOException
import jp.co.valvilio.pointpartner.cyvivik.sdk.R
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.AppDatabase
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.SorryEntity
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.mapper.toAuthToken
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.mapper.toConfigInfo
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.mapper.toConfigEntity
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto.AuthorizeDto
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.EncryptionUtils
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.NetworkMonitor
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.Result
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.RetrofitGenerator
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.SharedPreferenceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * The web-barcode server's calls. The app's id, key and version are fixed for the screen; the
 * member and device values come with each call. Results go to the callback on the caller's
 * dispatcher, the requests themselves run on Dispatchers.IO.
 */
internal class NetworkRepositoryImplementation(
    private val application: Application,
    private val sharedPreferenceHelper: SharedPreferenceHelper,
    private val networkMonitor: NetworkMonitor,
    private val appId: String,
    private val appKey: String,
    appVersion: String
) {
    /**
     * A version string that is not a whole number, such as 1.2.0, is sent as 0.
     */
    private val appVer = appVersion.toIntOrNull() ?: 0
    private val barcodeServer = RetrofitGenerator().getBarcodeServer()

    /** Serialized AES key and IV (EncryptionUtils) that opens the auth token the server sends. */
    var decryptKey: String = ""

    suspend fun getConfigInformation(clientUserId: String, clientId: Int, installationId: String?, callback: ConfigCallback) {
        when (val result = call({
            barcodeServer.getConfigData(
                application.getString(R.string.cyvivik_config_url), clientId, timestamp(), clientUserId,
                appId, appKey, appVer, CLIENT_TYPE, installationId.orEmpty()
            )
        }) { it.data }) {
            is Result.Success -> {
                // Both URLs are saved before the callback runs, so the follow-up calls that the
                // callback starts can find them.
                val entity = result.data.toConfigEntity()
                sharedPreferenceHelper.saveAuthTokenUrlInSP(entity.authTokenUrl)
                sharedPreferenceHelper.saveLoginUrlInSP(entity.loginUrl)
                callback.onSuccess(result.data.toConfigInfo())
            }
            is Result.Failure -> callback.onFailure(result.type)
        }
    }

    suspend fun getAuthToken(
        authToken: String?, deviceId: String, clientUserId: String, clientId: Int, installationId: String,
        callback: AuthTokenCallback
    ) {
        // The read step decrypts data.auth with decryptKey. A missing auth field or an empty
        // decrypted text becomes a server error, not a success.
        when (val result = call({
            // A null stored token is sent as an empty string.
            barcodeServer.getAuthToken(
                sharedPreferenceHelper.getAuthTokenUrlFromSP().orEmpty(), deviceId, authToken.orEmpty(),
                appId, appVer, appKey, clientId, clientUserId, timestamp(), CLIENT_TYPE, installationId
            )
        }) { dto -> dto.data?.auth?.let { EncryptionUtils.decrypt(it, decryptKey) }?.takeIf { it.isNotEmpty() } }) {
            is Result.Success -> {
                // The token is written on IO before the callback runs, so a database read after
                // onSuccess sees it. The stored entity is built from the decrypted text through
                // AuthorizeDto.
                withContext(Dispatchers.IO) { AppDatabase(application).tokenDAO().insertToken(AuthorizeDto(result.data).toAuthToken()) }
                callback.onSuccess(result.data)
            }
            is Result.Failure -> callback.onFailure(result.type)
        }
    }

    suspend fun login(
        authToken: String?, deviceId: String, clientId: Int, clientUserId: String, installationId: String,
        firstTime: Int, callback: LoginCallback
    ) {
        // The raw body text is the result here. firstTime, 1 or 0 as the token callback set it,
        // tells the server whether this is the member's first login.
        when (val result = call({
            barcodeServer.login(
                sharedPreferenceHelper.getLoginUrlFromSP().orEmpty(), authToken.orEmpty(), deviceId, appId, appVer,
                appKey, clientId, clientUserId, timestamp(), CLIENT_TYPE, installationId, firstTime
            )
        }) { it.string() }) {
            is Result.Success -> callback.onSuccess(result.data)
            is Result.Failure -> callback.onFailure(result.type)
        }
    }

    /**
     * A failed fetch is dropped: no callback runs, and the previously stored document stays.
     */
    suspend fun getSorryDocument(callback: SorryDocumentCallback) {
        val result = call({ barcodeServer.getSorryDocument(application.getString(R.string.cyvivik_sorry_url)) }) { it.string() }
        if (result is Result.Success) {
            // On success the document is written to the database here, and the callback then keeps
            // it in shared preferences.
            withContext(Dispatchers.IO) { AppDatabase(application).tokenDAO().insertSorryDocument(SorryEntity(sorryDocument = result.data)) }
            callback.onSuccess(result.data)
        }
    }

    suspend fun getErrorDocument(callback: ErrorDocumentCallback) {
        val result = call({ barcodeServer.getErrorDocument(application.getString(R.string.cyvivik_error_url)) }) { it.string() }
        // The error document goes only to the callback and is never written to the database.
        if (result is Result.Success) callback.onSuccess(result.data)
    }

    /** A body that is missing, unreadable or lacks what read picks from it is a server error. */
    private suspend fun <T, V> call(request: () -> Call<T>, read: (T) -> V?): Result<V> {
        // Without a network the request is never made, and the result is NETWORK_ERROR.
        if (!networkMonitor.isNetworkConnected()) return Result.Failure(Result.FailureType.NETWORK_ERROR)
        return withContext(Dispatchers.IO) {
            try {
                val response = request().execute()
                // An HTTP error status discards the body even when there is one, so a 500 carrying
                // JSON becomes SERVER_ERROR.
                val value = response.body()?.takeIf { response.isSuccessful }?.let(read)
                if (value != null) Result.Success(value) else Result.Failure(Result.FailureType.SERVER_ERROR)
            } catch (e: JsonDataException) {
                // A JsonDataException, thrown when the JSON does not fit the DTO, counts as a
                // server error.
                Result.Failure(Result.FailureType.SERVER_ERROR)
            } catch (e: IOException) {
                // An IOException, such as a timeout or a dropped connection, counts as a network
                // error; any other exception goes on to the caller.
                Result.Failure(Result.FailureType.NETWORK_ERROR)
            }
        }
    }

    /**
     * Seconds since the Unix epoch, as text: 1700000000123 ms becomes "1700000000".
     */
    private fun timestamp() = (System.currentTimeMillis() / 1000).toString()

    companion object {
        private const val CLIENT_TYPE = "android"
    }
}
