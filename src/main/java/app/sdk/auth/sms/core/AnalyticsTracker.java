package app.sdk.auth.sms.core;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of the SMS screens: clicks are logged through {@link #eventLogger}, input errors
 * through the track methods.
 */
public class AnalyticsTracker {
    public final EventLogger eventLogger = new EventLogger();

    public void trackPhoneNumberError() {
        trackError("rpc_auth_phone");
    }

    public void trackPinCodeError() {
        trackError("rpc_auth_pin");
    }

    private void trackError(String page) {
        Map<String, Object> params = new HashMap<>();
        // The pgn value tells the phone page from the PIN page.
        params.put("pgn", page);
        params.put("target", "input_error");
        eventLogger.logEvent("_rpc_error", params);
    }

    /** Writes each event with its parameters to the log. */
    public static class EventLogger {
        public void logEvent(String name, Map<String, ?> params) {
            // Only writes to the Android log at info level; the map prints through its toString.
            Log.i("SmsAuthAnalytics", name + " " + params);
        }
    }
}
