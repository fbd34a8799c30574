/*
 * Common base for this package's barcode API requests. It copies the client's domain and access
 * token into the request, sends the token as an Authorization header, and turns errors reported
 * inside a response body into RPCSDKException with this request and the response attached.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import lib.shared.sdk.api.request.BaseRequest;
import lib.shared.sdk.api.request.TokenRequest;

public abstract class BarcodeBaseRequest<T> extends BaseRequest<T> implements TokenRequest {

    public BarcodeBaseRequest(BarcodeClient client,
                              Response.Listener<T> listener,
                              Response.ErrorListener errorListener) {
        super(listener, errorListener);

        // Values are copied from the client at construction; the request does not look at the
        // client again.
        setDomain(client.getDomain());
        setToken(client.getAccessToken());
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        NetworkResponse networkResponse = volleyError.networkResponse;
        // Only errors with a response body are inspected. The body is decoded with the response
        // charset and parsed as a JSON object. If checkJsonError finds nothing, the original error
        // is returned. If parsing fails, a warning is logged and the original error is returned
        // too.
        if (networkResponse != null && networkResponse.data != null) {
            try {
                String jsonString = new String(volleyError.networkResponse.data, getResponseCharset(volleyError.networkResponse).name());
                JsonParser jsonParser = new JsonParser();
                JsonObject json = jsonParser.parse(jsonString).getAsJsonObject();

                RequestUtils.checkJsonError(json);
                return volleyError;
            } catch (RPCSDKException sdkError) {
                // Rebuilds the SDK error with this request and the network response attached, and
                // keeps it as the cause.
                return new RPCSDKException(sdkError.getErrorCode(), sdkError.getMessage(), this, volleyError.networkResponse, sdkError);
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Error while parsing error: " + e.toString());
            }
        }
        return volleyError;
    }

    @Override
    public T parseResponse(NetworkResponse response) throws Exception {
        // An RPCSDKException from the parent parse is re-thrown with the request and response
        // attached; other exceptions pass through unchanged.
        try {
            return super.parseResponse(response);
        } catch (RPCSDKException rpcSDKException) {
            throw new RPCSDKException(rpcSDKException.getErrorCode(), rpcSDKException.getMessage(), this, response, rpcSDKException);
        }
    }

    @Override
    public void setToken(Object token) {
        // The header value is the prefix OAuth2, a space, then the token's string form.
        setHeader("Authorization", "OAuth2 " + token);
    }
}
