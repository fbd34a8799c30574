package app.sdk.auth.sms.core;

/** What the input pages send to the screen. */
public interface AuthEventListener {
    /**
     * Receives the raw field text; nothing is trimmed or checked on the way.
     */
    void submitPhoneNumber(String phone);

    void submitPinCode(String pinCode);

    void resendSmsCode();
}
