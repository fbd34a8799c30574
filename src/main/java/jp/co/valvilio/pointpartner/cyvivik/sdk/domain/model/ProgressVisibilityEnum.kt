package jp.co.valvilio.pointpartner.cyvivik.sdk.domain.model

/**
 * Key of the header state map: SHOW or HIDE the native header for the URL it holds.
 */
enum class ProgressVisibilityEnum {
    /**
     * SHOW goes with SHOW_NATIVE_BAR_URL and HIDE with HIDE_NATIVE_BAR_URL.
     */
    SHOW,
    HIDE
}
