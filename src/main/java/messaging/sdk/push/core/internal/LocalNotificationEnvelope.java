package messaging.sdk.push.core.internal;

import java.io.Serializable;

/** A scheduled local notification, carried to LocalNotificationReceiver in the alarm's intent. */
public class LocalNotificationEnvelope implements Serializable {
    /**
     * Kept fixed so an envelope already inside a pending alarm still deserialises.
     */
    private static final long serialVersionUID = 1L;

    public String label;
    public long scheduledAt;
    public String scheduleId;
    public String message;
    public String action;
}
