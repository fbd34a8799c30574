package jp.co.valvilio.pointpartner.cyvivik.sdk.utils

/**
 * Outcome of one server call: the value read from the response, or why there is none.
 */
sealed class Result<out T> {
    class Success<out T>(val data: T) : Result<T>()
    /**
     * Failure is typed Nothing, so it fits a Result of any type.
     */
    class Failure(val type: FailureType) : Result<Nothing>()

    /**
     * NETWORK_ERROR: no connection or the request could not be sent; SERVER_ERROR: the server
     * answered with an error or with a body that lacks what the screen needs.
     */
    enum class FailureType {
        NETWORK_ERROR,
        SERVER_ERROR
    }
}
