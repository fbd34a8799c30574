package sdk.auth.core.api.base.model.grant;

/**
 * OAuth2 grant of a token request: user name and password, a refresh token or an authorization
 * code (the credentials TokenParam carries).
 */
public enum GrantType {
    /**
     * Declaration order fixes ordinal() values, so reordering the constants changes them.
     */
    PASSWORD,
    REFRESH_TOKEN,
    AUTHORIZATION_CODE
}
