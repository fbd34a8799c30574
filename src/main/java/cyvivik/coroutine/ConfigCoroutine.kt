package cyvivik.coroutine

suspend fun CyviVikViewModel.fetchConfig(
  authToken: String,
  androidVersion: Int,
  settersSdkVersion: String,
) {
  // The result is delivered through ConfigCallback on this view model.
  repository.getConfigInformation(
    authToken,
    androidVersion,
    settersSdkVersion,
    ConfigCallback(this@fetchConfig),
  )
}
