/*
 * Implements Volley's response listener by ignoring the body and calling onSuccess on the wrapped
 * SmsAuthModel.Callback.
 */
package app.sdk.auth.sms.core;

import com.android.volley.Response;

public class ResendSuccessCallback implements Response.Listener<String> {
    private final SmsAuthModel.Callback callback;

    public ResendSuccessCallback(SmsAuthModel.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess();
    }
}
