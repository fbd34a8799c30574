package lib.shared.sdk.analytics.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes analytics events from a name and its parameters.
 */
public class EventFactory {
    public static final EventFactory INSTANCE = new EventFactory();

    public static AnalyticsManager.Event createEvent(String name, Map<String, Object> params) {
        // Copies params, so later changes to the caller's map do not reach the event. Null params
        // throw.
        return new AnalyticsManager.Event(name, new HashMap<>(params));
    }
}
