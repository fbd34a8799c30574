/*
 * Builds, in its constructor, the JSON body that RegistrationTask posts, reading the token, app id
 * and opt-in from MessagingCore.instance. The token is also kept apart so the task can compare it
 * with the one held later.
 */
package messaging.sdk.push.core.internal;

import e.b.a.a.c.o.o;

import org.json.JSONException;
import org.json.JSONObject;

/** The registration of this install's push token with the messaging server, taken from the core's state. */
public class RegistrationRequest {
    public final String registrationId;
    public final JSONObject body = new JSONObject();

    public RegistrationRequest() {
        // MessagingCore.instance must be set before construction, or the next line throws a
        // NullPointerException.
        MessagingCore core = MessagingCore.instance;
        registrationId = core.pushRegistration.getRegistrationId();
        try {
            body.put("app_id", core.configuration.getAppId());
            body.put("registration_id", registrationId);
            body.put("package", AppInfo.packageName);
            body.put("platform", "android");
            body.put("notifications_enabled", core.configuration.isNotificationEnabled());
        } catch (JSONException e) {
            // A failed put leaves the body holding only the keys added before it.
            o.a(e);
        }
    }
}
