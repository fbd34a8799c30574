package app.sdk.auth.sms.core;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** Checks the PIN the user typed for the number the last SMS went to (POST sms/verify). */
public class VerifyPinRequest extends StringRequest {
    private final Map<String, String> params = new HashMap<>();

    public VerifyPinRequest(SmsAuthUiHelper uiHelper, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, String pin) {
        // The PIN is sent as given, with no trimming or length check.
        super(Method.POST, uiHelper.baseUrl + "sms/verify", listener, errorListener);
        // The number comes from the last send stored in the helper, not from the PIN page.
        params.put("phone_number", uiHelper.phoneNumber);
        params.put("pin", pin);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
