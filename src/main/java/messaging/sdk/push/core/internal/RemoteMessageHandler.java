/*
 * Turns a remote push's data map into a PushMessage, with the message id added, and initializes
 * the core if needed. It then queues a Runnable through o.a that calls the app's callback and
 * shows the popup, and shows the notification itself only when the app is in the background.
 */
package messaging.sdk.push.core.internal;

import e.b.a.a.c.o.o;

import android.content.Context;

import jp.co.privonia.sdk.messaging.PrivoniaMessaging;

import org.json.JSONObject;

import java.util.Map;

/** Handles a remote push's data: tells the app, shows the popup if enabled, and the notification while the app is in the background. */
public class RemoteMessageHandler {
    public void handle(String messageId, Map<String, String> data, Context context) {
        // The id passed in replaces any message_id already in the data.
        JSONObject json = new JSONObject(data);
        if (messageId != null) {
            try {
                json.put("message_id", messageId);
            } catch (org.json.JSONException e) {
                o.a(e);
            }
        }
        // PushMessage throws IllegalArgumentException when the data has no "message", so handling
        // ends before the core is touched.
        final PushMessage message = new PushMessage(json.toString());
        final Context appContext = context.getApplicationContext();
        if (!MessagingCore.isInitialized()) {
            MessagingCore.initializeFromContext(appContext);
        }
        // Read once here so that the callback and the notification decision see the same value.
        final boolean background = MessagingCore.isInBackground();
        final PrivoniaMessaging.NotificationEvent event = new PrivoniaMessaging.NotificationEvent(message.notificationId, message.text, message.getExtra(), true);
        o.a(new Runnable() {
            @Override
            public void run() {
                PrivoniaMessaging.Callback callback = MessagingCore.instance.callback;
                if (callback != null) {
                    callback.onReceiveNotification(event, background);
                }
                MessagingCore.showPopup(appContext, message);
            }
        });
        if (background) {
            MessagingCore.showNotification(appContext, message, false);
        }
    }
}
