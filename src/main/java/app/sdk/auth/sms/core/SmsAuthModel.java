package app.sdk.auth.sms.core;

import com.android.volley.VolleyError;

/**
 * The SMS server side of the flow: requests are built on the model's settings and queued on its
 * request queue (see SmsAuthModelImpl).
 */
public interface SmsAuthModel {

    /** Outcome of one request to the SMS server. */
    interface Callback {
        void onSuccess();

        /**
         * error.networkResponse may be null; showError checks for it.
         */
        void onError(VolleyError error);
    }
}
