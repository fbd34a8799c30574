/*
 * Receives Firebase messages and passes their message ID, data map and application context to a
 * new RemoteMessageHandler.
 */
package jp.co.privonia.sdk.messaging;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import e.b.a.a.c.o.o;

import messaging.sdk.push.core.internal.RemoteMessageHandler;

public class MaNotificationListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            RemoteMessageHandler handler = new RemoteMessageHandler();
            String messageId = remoteMessage.toIntent().getExtras().getString("google.message_id");
            // The ID is read from the intent extras, trying "google.message_id" first. It stays
            // null when neither key is present.
            if (messageId == null) {
                messageId = remoteMessage.toIntent().getExtras().getString("message_id");
            }
            Context context = getApplicationContext();
            handler.handle(messageId, remoteMessage.getData(), context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            o.a(throwable);
        }
    }
}
