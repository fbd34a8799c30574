package jp.co.valvilio.pointpartner.cyvivik.sdk.utils

/**
 * URL parts that decide the native header: pages matching HIDE_NATIVE_BAR_URL bring their own
 * bar, pages matching SHOW_NATIVE_BAR_URL (the barcode page, which arrives as a data URL after
 * login, and its one-time-barcode page) show the native one.
 */
internal object NetworkConstants {
    val HIDE_NATIVE_BAR_URL: List<String>? = listOf("/sso/authorize", "/sso/register", "/redirectLogin")
    /**
     * The first entry covers every Base64 UTF-8 HTML data URL, not one particular page.
     */
    val SHOW_NATIVE_BAR_URL: List<String>? = listOf("data:text/html;charset=utf-8;base64,", "/otb")
}
