/*
 * Classifies URL strings with case-sensitive substring tests, so a match anywhere in the string
 * counts, query strings included. Two of the checks read lists from NetworkConstants, and
 * validateLocalUrl and validateShowHeaderCase build on those two, so editing those lists changes
 * them too.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.utils.ext

import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.NetworkConstants

internal fun String.validateExtension(): Boolean {
    // True only when none of the four substrings appear. "jpeg" needs its own test because it does
    // not contain "jpg"; "x.png?v=1" gives false.
    return !this.contains("svg") && !this.contains("png") && !this.contains("jpg") && !this.contains("jpeg")
}

internal fun String.validateHeaderVisibility(): Boolean {
    return this.contains("/terms") || this.contains("/sso/authorize")
         || this.contains("/sso/register") || this.contains("/redirectLogin") || this.contains("/complete") || this.contains("/sessionAlign")
}

internal fun String.validateHideNativeBarUrl(): Boolean {
    // A null or empty list gives false before the loop runs.
    if (NetworkConstants.HIDE_NATIVE_BAR_URL.isNullOrEmpty()) return false
    for (item in NetworkConstants.HIDE_NATIVE_BAR_URL) {
        if (this.contains(item)) return true
    }
    return false
}

internal fun String.validateLocalUrl(): Boolean {
    // True only when neither native-bar list matches and none of the three hosts appears.
    return !this.validateHideNativeBarUrl() &&
         !this.validateShowNativeBarUrl() &&
         !this.contains("https://login.account-service.example") &&
         !this.contains("https://gateway-api.partner-service.example/point-partner/ptbarcode/") &&
         !this.contains("https://ptbarcode.points-service.example/")
}

internal fun String.validateMaintenanceUrl(): Boolean {
    return this.contains("maintenance/webbcd/")
}

internal fun String.validateOTBCheckUrl(): Boolean {
    return this.contains("/otb")
}

internal fun String.validateOnPageEvents(): Boolean {
    return !this.contains("/getPoints")
         && !this.contains("/getOtb")
         && !this.contains("file:///android_asset/error.html")
         && !this.contains("file:///android_asset/sorry.html")
         && !this.contains("error.html")
         && !this.contains("data:text/html;charset=utf-8;base64,")
}

internal fun String.validateProgressBarVisibility(): Boolean {
    // "authUrl" matches anywhere, so a query parameter with that name also turns this on.
    return this.contains("/sso/authorize") || this.contains("/sso/register") ||
         this.contains("/redirectLogin") || this.contains("/complete") ||
         this.contains("/sessionAlign") || this.contains("authUrl")
}

internal fun String.validateShowHeaderCase(): Boolean {
    // True when any SHOW_NATIVE_BAR_URL entry matches or "/terms" appears.
    return this.validateShowNativeBarUrl() || this.contains("/terms")
}

internal fun String.validateShowNativeBarUrl(): Boolean {
    if (NetworkConstants.SHOW_NATIVE_BAR_URL.isNullOrEmpty()) return false
    for (item in NetworkConstants.SHOW_NATIVE_BAR_URL) {
        if (this.contains(item)) return true
    }
    return false
}

internal fun String.validateShowSorryCase(): Boolean {
    return !this.contains("/otb") && !this.contains("/getPoints") && !this.contains("/getOtb") && this.contains(
        "https://ptbarcode.points-service.example/")
}

internal fun String.validateTermsUrl(): Boolean {
    return this.contains("/terms")
}

/**
 * Any "css" substring rejects the URL, as does a URL ending in "js"; the barcode host must be
 * present.
 */
internal fun String.validateUrl(): Boolean {
    // "/rat" also rejects any path that merely begins with it, such as "/rate".
    return !this.contains("/getPoints") && !this.contains("/getOtb") && !this.contains("/rat") && !this.contains("css") && !this.contains(
        "https://login.account-service.example") && !this.contains("https://gateway-api.partner-service.example/point-partner/ptbarcode/") && this.contains(
        "https://ptbarcode.points-service.example/") && !this.endsWith("js")
}
