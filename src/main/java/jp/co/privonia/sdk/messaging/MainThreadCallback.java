/*
 * Runs on the main thread to tell the app's callback that the app was opened from a notification.
 */
package jp.co.privonia.sdk.messaging;

import messaging.sdk.push.core.internal.MessagingCore;

import org.json.JSONObject;

public class MainThreadCallback implements Runnable {
    public final LaunchEventTask task;

    public MainThreadCallback(LaunchEventTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PrivoniaMessaging.Callback callback = MessagingCore.instance.callback;
        if (callback != null) {
            JSONObject notificationData;
            // Local pushes pass no extra data and are marked not remote; remote ones pass the
            // message's extra JSON. With no callback registered, nothing happens.
            if (task.fromLocalPush) {
                notificationData = null;
            } else {
                notificationData = task.message.getExtra();
            }
            PrivoniaMessaging.NotificationEvent notificationEvent = new PrivoniaMessaging.NotificationEvent(task.message.notificationId,
                    task.message.text,
                    notificationData, !task.fromLocalPush);
            callback.onLaunchFromNotification(notificationEvent);
        }
    }
}
