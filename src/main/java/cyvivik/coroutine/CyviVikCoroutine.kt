package cyvivik.coroutine

import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity
import kotlinx.coroutines.delay

// sorry document
suspend fun CyviVikViewModel.fetchSorryDocument() {
  networkRepository.getSorryDocument(SorryDocumentCallback(this@fetchSorryDocument))
}

suspend fun CyviVikViewModel.login() {
  val loginCallback = LoginCallback(this@login)
  // Throws NullPointerException before any request if cardId or deviceId is null.
  networkRepository.login(
    authToken,
    cardId!!,
    pendingRequestId,
    pageUrl,
    deviceId!!,
    errorCode,
    loginCallback,
  )
}

suspend fun CyviVikViewModel.fetchErrorDocument() {
  networkRepository.getErrorDocument(ErrorDocumentCallback(this@fetchErrorDocument))
}

suspend fun CyviVikActivity.toggleProgressAfterDelay() {
  // Each call flips progress visibility once, after waiting delayMillis.
  delay(delayMillis)
  flag = !flag
  setProgressVisible(flag)
}
