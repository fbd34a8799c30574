package jp.co.valvilio.pointpartner.cyvivik.sdk.domain.model

/**
 * Which title the header shows: the terms title or the web view title.
 */
enum class TermsEnum {
    /**
     * Two values only, so a Kotlin when over this enum needs no else branch.
     */
    TERMS,
    TITLE
}
