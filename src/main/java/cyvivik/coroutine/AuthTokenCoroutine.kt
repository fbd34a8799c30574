package cyvivik.coroutine

suspend fun CyviVikViewModel.fetchAuthToken(
  clientId: String,
  clientSecret: String,
  memberId: String,
  androidVersion: Int,
  settersSdkVersion: String,
) {
  // Results reach the view model only through AuthTokenCallback, not a return value.
  repository.getAuthToken(
    clientId,
    clientSecret,
    memberId,
    androidVersion,
    settersSdkVersion,
    AuthTokenCallback(this@fetchAuthToken),
  )
}
