/*
 * Forwards its three arguments to the repository's config request, with a callback wrapping this
 * view model.
 */
package cyvivik.coroutine

suspend fun CyviVikViewModel.fetchConfig(
  clientUserId: String,
  clientId: Int,
  deviceId: String,
) {
  repository.getConfigInformation(
    clientUserId,
    clientId,
    deviceId,
    ConfigCallback(this@fetchConfig),
  )
}
