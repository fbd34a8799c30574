package lib.shared.sdk.analytics.event;

import android.util.Log;

import java.util.Map;

/**
 * Tracks SDK events; the shared tracker writes each event it is given to the log.
 */
public class AnalyticsManager {
    public static final AnalyticsManager tracker = new AnalyticsManager();

    public void track(Event event) {
        // Only logs the event. Params print through string concatenation, so a null map shows as
        // "null".
        Log.i("AnalyticsManager", event.name + " " + event.params);
    }

    public static class Event {
        public final String name;
        public final Map<String, Object> params;

        public Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }
}
