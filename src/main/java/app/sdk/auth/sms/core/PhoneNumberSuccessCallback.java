/*
 * Adapts Volley's response listener to SmsAuthModel.Callback: the response body is discarded and
 * only onSuccess is called.
 */
package app.sdk.auth.sms.core;

import com.android.volley.Response;

public class PhoneNumberSuccessCallback implements Response.Listener<String> {
    private final SmsAuthModel.Callback callback;

    public PhoneNumberSuccessCallback(SmsAuthModel.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess();
    }
}
