/*
 * Turns any Volley string response into a plain onSuccess on the wrapped SmsAuthModel.Callback;
 * the body text is not read.
 */
package app.sdk.auth.sms.core;

import com.android.volley.Response;

public class PinSuccessCallback implements Response.Listener<String> {
    private final SmsAuthModel.Callback callback;

    public PinSuccessCallback(SmsAuthModel.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess();
    }
}
