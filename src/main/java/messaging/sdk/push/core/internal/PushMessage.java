package messaging.sdk.push.core.internal;

import e.b.a.a.c.o.o;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notification as the SDK handles it, parsed from its JSON: a remote push (its data, with message_id) or a
 * local one (label, scheduled_at, schedule_id, message, action). The JSON travels in the launch intents.
 */
public class PushMessage {
    public final String originalJson;
    public final String notificationId;
    public final String text;
    public final String label;
    /** The server's schedule of a remote push. */
    public final String scheduleId;
    /** The schedule of a local notification. */
    public final String localScheduleId;
    /** The notification's number on the device: its id, or a number made from it. */
    public final int notificationNumber;
    private final JSONObject json;

    /**
     * Throws IllegalArgumentException when the JSON is null, unparsable or has no "message". Every
     * other field is optional.
     */
    public PushMessage(String originalJson) {
        if (originalJson == null) {
            throw new IllegalArgumentException("no message");
        }
        try {
            json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad message: " + originalJson, e);
        }
        this.originalJson = originalJson;
        text = json.optString("message", null);
        if (text == null) {
            throw new IllegalArgumentException("no message text: " + originalJson);
        }
        label = json.optString("label", null);
        // The presence of "scheduled_at" alone marks a local notification. Its value is not read
        // here.
        if (json.has("scheduled_at")) {
            localScheduleId = json.optString("schedule_id", "");
            scheduleId = null;
            notificationId = localScheduleId;
        } else {
            localScheduleId = null;
            scheduleId = json.optString("schedule_id", "");
            // The id falls back from message_id to schedule_id, then to an empty string.
            notificationId = json.optString("message_id", scheduleId);
        }
        notificationNumber = number(notificationId);
    }

    /**
     * A decimal id is used as is, so "42" gives 42. Any other id is hashed and its sign bit
     * cleared, so the number is never negative, though two ids can share one.
     */
    static int number(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return id.hashCode() & Integer.MAX_VALUE;
        }
    }

    /** The app's own data of the push: its "extra" object (sent as JSON text in the push data). */
    public JSONObject getExtra() {
        // Never null: malformed text is reported and an empty object is returned.
        Object extra = json.opt("extra");
        if (extra instanceof JSONObject) {
            return (JSONObject) extra;
        }
        if (extra instanceof String) {
            try {
                return new JSONObject((String) extra);
            } catch (JSONException e) {
                o.a(e);
            }
        }
        return new JSONObject();
    }
}
