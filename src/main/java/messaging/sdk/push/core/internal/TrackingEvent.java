/*
 * Records one reported event with its type, parameters and creation time, and turns them into
 * JSON.
 */
package messaging.sdk.push.core.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** An event the SDK reports to the messaging server. */
public class TrackingEvent {
    public enum Type {
        LAUNCH,
        PAGE_VIEW,
        CUSTOM
    }

    public final Type type;
    public final Map<String, Object> params;
    /**
     * Set when the event is constructed, in milliseconds since the epoch, not when toJson runs.
     */
    public final long timestamp = System.currentTimeMillis();

    public TrackingEvent(Type type, Map<String, Object> params) {
        this.type = type;
        this.params = params;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The enum name in lower case, so PAGE_VIEW is sent as "page_view".
        json.put("type", type.name().toLowerCase());
        json.put("params", new JSONObject(params));
        json.put("timestamp", timestamp);
        return json;
    }
}
