package lib.shared.sdk.api.request;

/**
 * A request that carries an access token; how the token is sent is up to the request.
 */
public interface TokenRequest {
    /**
     * The token type is left to each implementing request.
     */
    void setToken(Object token);
}
