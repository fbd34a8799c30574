package jp.co.privonia.sdk.messaging;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;

import e.b.a.a.c.o.o;
import e.b.b.i.c_2;

import messaging.sdk.push.core.internal.RemoteMessageHandler;

public class MaNotificationListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(c_2 remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            RemoteMessageHandler receipt = new RemoteMessageHandler();
            // Looks first at google.message_id and then at message_id; both may be absent, and
            // null is then passed on.
            String messageId = remoteMessage.b.getString("google.message_id");
            if (messageId == null) {
                messageId = remoteMessage.b.getString("message_id");
            }
            Context context = getApplicationContext();
            receipt.handle(messageId, remoteMessage.a(), context);
        } catch (Throwable throwable) {
            // The error is printed as well as reported, so push failures show up in logcat.
            throwable.printStackTrace();
            o.a(throwable);
        }
    }
}
