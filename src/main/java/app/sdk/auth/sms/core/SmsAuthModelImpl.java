/*
 * Only stores the helper and queue it is given, in public non-final fields; it builds and sends no
 * requests itself.
 */
package app.sdk.auth.sms.core;

import com.android.volley.RequestQueue;

public class SmsAuthModelImpl implements SmsAuthModel {
    public SmsAuthUiHelper uiHelper;
    public RequestQueue requestQueue;

    public SmsAuthModelImpl(SmsAuthUiHelper uiHelper, RequestQueue requestQueue) {
        this.uiHelper = uiHelper;
        this.requestQueue = requestQueue;
    }
}
