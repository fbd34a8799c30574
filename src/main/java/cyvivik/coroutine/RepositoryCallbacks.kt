package cyvivik.coroutine

import android.util.Base64
import androidx.lifecycle.viewModelScope
import jp.co.valvilio.pointpartner.cyvivik.sdk.domain.model.ConfigInfo
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.Result
import kotlinx.coroutines.launch

/**
 * The repository's answers, turned into view-model state. They run on the main thread
 * (viewModelScope), so LiveData values are set directly.
 */
class ConfigCallback(private val viewModel: CyviVikViewModel) {
    fun onSuccess(config: ConfigInfo) {
        // The server's device id goes with every later call; the token step starts on urlEvents.
        viewModel.serverDeviceId = config.deviceId
        viewModel.data_token.value = true
        viewModel.viewModelScope.launch {
            // launch returns at once; the sorry document is fetched before the error document.
            viewModel.fetchSorryDocument()
            viewModel.fetchErrorDocument()
        }
    }

    fun onFailure(type: Result.FailureType) {
        viewModel.failureType.value = type
    }
}

class AuthTokenCallback(private val viewModel: CyviVikViewModel) {
    fun onSuccess(authToken: String) {
        // No stored token before this one means the member logs in here for the first time.
        viewModel.firstTime = if (viewModel.authToken.isNullOrEmpty()) 1 else 0
        viewModel.authToken = authToken
        viewModel.data_login.value = true
    }

    fun onFailure(type: Result.FailureType) {
        viewModel.failureType.value = type
    }
}

class LoginCallback(private val viewModel: CyviVikViewModel) {
    /** The login answers with the barcode page itself, shown through the "data" URL. */
    fun onSuccess(page: String) {
        // NO_WRAP keeps the data URL on one line. For example, the page "<p>" becomes PAGE_PREFIX
        // + "PHA+".
        viewModel.handle.set("data", PAGE_PREFIX + Base64.encodeToString(page.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
    }

    fun onFailure(type: Result.FailureType) {
        viewModel.failureType.value = type
    }

    companion object {
        /**
         * The charset is declared so that the page's non-ASCII text decodes as it was sent.
         */
        const val PAGE_PREFIX = "data:text/html;charset=utf-8;base64,"
    }
}

class SorryDocumentCallback(private val viewModel: CyviVikViewModel) {
    /**
     * Only success is handled; a failed fetch leaves the saved document as it was.
     */
    fun onSuccess(document: String) = viewModel.sharedPreferenceHelper.saveSorryDocumentInSP(document)
}

class ErrorDocumentCallback(private val viewModel: CyviVikViewModel) {
    fun onSuccess(document: String) = viewModel.sharedPreferenceHelper.saveErrorDocumentInSP(document)
}
