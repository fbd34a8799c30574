/*
 * Implements Volley's error listener by handing each VolleyError, unchanged, to the onError of the
 * SmsAuthModel.Callback it wraps.
 */
package app.sdk.auth.sms.core;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ResendErrorCallback implements Response.ErrorListener {
    private final SmsAuthModel.Callback callback;

    public ResendErrorCallback(SmsAuthModel.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onError(error);
    }
}
