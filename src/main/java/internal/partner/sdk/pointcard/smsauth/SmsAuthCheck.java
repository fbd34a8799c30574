/*
 * Volley builds the form body from the map given to getParams and runs parseNetworkResponse off
 * the main thread. It then passes a success to deliverResponse and any failure, a parse error
 * included, to the error listener. Both paths end in the one Callback.
 */
package internal.partner.sdk.pointcard.smsauth;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The SMS authentication check request: a form POST answered with the JSON of an
 * SmsAuthCheckResponse.
 */
public final class SmsAuthCheck extends Request<SmsAuthCheckResponse> {

    public interface Callback {
        void onAuthResult(SmsAuthCheckResponse response);

        void onRequestError(VolleyError error);
    }

    private final Map<String, String> params;
    private final Callback callback;

    public SmsAuthCheck(String url, Map<String, String> params, final Callback callback) {
        // The error listener is a constructor argument, so it captures the callback parameter,
        // because the field cannot be set before super runs.
        super(Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onRequestError(error);
            }
        });
        this.params = params;
        this.callback = callback;
        // The answer changes with the account and the service's state, so it is never cached.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<SmsAuthCheckResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8, whatever charset the response headers name.
            JSONObject json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
            SmsAuthCheckResponse result = new SmsAuthCheckResponse();
            // A body without a status key leaves status null. A body that is not a JSON object
            // fails here and reaches onRequestError as a ParseError.
            result.status = json.optString("status", null);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(SmsAuthCheckResponse response) {
        callback.onAuthResult(response);
    }
}
