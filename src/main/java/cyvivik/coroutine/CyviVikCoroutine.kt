package cyvivik.coroutine

import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity
import kotlinx.coroutines.delay

// sorry document
suspend fun CyviVikViewModel.fetchSorryDocument() {
  repository.getSorryDocument(SorryDocumentCallback(this@fetchSorryDocument))
}

suspend fun CyviVikViewModel.login() {
  val loginCallback = LoginCallback(this@login)
  // Throws NullPointerException before any request if serverDeviceId or deviceId is null.
  repository.login(
    authToken,
    serverDeviceId!!,
    clientId,
    clientUserId,
    deviceId!!,
    firstTime,
    loginCallback,
  )
}

suspend fun CyviVikViewModel.fetchErrorDocument() {
  repository.getErrorDocument(ErrorDocumentCallback(this@fetchErrorDocument))
}

suspend fun CyviVikActivity.toggleBrightnessAfterDelay() {
  // Each call flips the brightness override once, after waiting timeoutMillis.
  delay(timeoutMillis)
  brightnessOverride = !brightnessOverride
  setBrightnessMode(brightnessOverride)
}
