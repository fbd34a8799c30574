package app.sdk.auth.sms.core;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** Asks the SMS server to send a PIN to a phone number (POST sms/send, or sms/resend for the last number). */
public class SendSmsRequest extends StringRequest {
    private final Map<String, String> params = new HashMap<>();

    /** Resends a PIN to the number the last SMS went to. */
    public SendSmsRequest(SmsAuthUiHelper uiHelper, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        // baseUrl is joined with no separator, so it must end with its slash.
        super(Method.POST, uiHelper.baseUrl + "sms/resend", listener, errorListener);
        // Takes the number the last sms/send request stored in this helper; it is null if none was
        // built.
        params.put("phone_number", uiHelper.phoneNumber);
    }

    public SendSmsRequest(SmsAuthUiHelper uiHelper, Response.Listener<String> listener,
                          Response.ErrorListener errorListener, String phoneNumber) {
        super(Method.POST, uiHelper.baseUrl + "sms/send", listener, errorListener);
        // Stored when the request is built, so resend and verify use this number even if the send
        // fails.
        uiHelper.phoneNumber = phoneNumber;
        params.put("phone_number", phoneNumber);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes these as the form body of the POST.
        return params;
    }
}
