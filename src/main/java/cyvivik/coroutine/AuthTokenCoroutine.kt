/*
 * Forwards its five arguments unchanged to the repository's auth token request, with a callback
 * wrapping this view model.
 */
package cyvivik.coroutine

suspend fun CyviVikViewModel.fetchAuthToken(
  authToken: String,
  serverDeviceId: String,
  clientUserId: String,
  clientId: Int,
  deviceId: String,
) {
  repository.getAuthToken(
    authToken,
    serverDeviceId,
    clientUserId,
    clientId,
    deviceId,
    AuthTokenCallback(this@fetchAuthToken),
  )
}
