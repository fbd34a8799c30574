/*
 * Receives the broadcast for a scheduled local notification and rebuilds it as a PushMessage from
 * the serialized envelope. It stores the message's schedule ID in the core settings. In the
 * foreground it hands the app callback a NotificationEvent marked not remote through o.a. In the
 * background it shows the notification instead, so each delivery takes one of the two paths.
 */
package jp.co.privonia.sdk.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import e.b.a.a.c.o.o;

import messaging.sdk.push.core.internal.LocalNotificationEnvelope;
import messaging.sdk.push.core.internal.MessagingCore;
import messaging.sdk.push.core.internal.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure, such as a missing action, bundle or envelope extra, is caught here, so the
        // broadcast never throws.
        try {
            handleLocalSend(context, intent);
        } catch (Throwable throwable) {
            o.a(throwable);
        }
    }

    public void handleLocalSend(final Context context, Intent intent) {
        String action = intent.getAction();
        if (!action.equals("jp.co.privonia.sdk.push.action.local_send")) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("envelop");
        final LocalNotificationEnvelope envelop = (LocalNotificationEnvelope) bundle.getSerializable("envelop");
        if (envelop == null) {
            return;
        }

        // The envelope fields are copied into JSON so the message can be built with the same
        // String constructor used for tapped messages.
        JSONObject json = new JSONObject();
        try {
            json.put("label", envelop.label);
            json.put("scheduled_at", envelop.scheduledAt);
            json.put("schedule_id", envelop.scheduleId);
            json.put("message", envelop.message);
            json.put("action", envelop.action);
        } catch (JSONException jsonException) {
            o.a(jsonException);
        }
        PushMessage message = new PushMessage(json.toString());

        final JSONObject extra = message.getExtra();
        String scheduleId = message.localScheduleId;
        if (!MessagingCore.isInitialized()) {
            MessagingCore.initializeFromContext(context.getApplicationContext());
        }
        MessagingCore.instance.settings.saveScheduleId(scheduleId);

        // Read once before posting, so the callback branch and the notification branch decide on
        // the same state.
        final boolean inBackground = MessagingCore.isInBackground();
        final PrivoniaMessaging.NotificationEvent event = new PrivoniaMessaging.NotificationEvent(message.notificationId, message.text, extra, false);
        o.a(new Runnable() {
            @Override
            public void run() {
                PrivoniaMessaging.Callback callback = MessagingCore.instance.callback;
                if (callback == null) {
                    return;
                }
                if (!inBackground) {
                    // inBackground is always false here, so the callback is always told the app was not
                    // in the foreground.
                    callback.onReceiveNotification(event, inBackground);
                }
            }
        });

        if (inBackground) {
            MessagingCore.showNotification(context.getApplicationContext(), message, true);
        }
    }
}
