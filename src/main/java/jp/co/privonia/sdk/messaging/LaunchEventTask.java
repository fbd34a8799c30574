/*
 * Runs after a notification tap. It posts a MainThreadCallback to the main looper so the app's
 * callback runs on the UI thread. Meanwhile this thread stores the schedule ID through
 * LaunchActionReceiver and sends a LAUNCH tracking event to the core.
 */
package jp.co.privonia.sdk.messaging;

import android.os.Handler;
import android.os.Looper;

import e.b.a.a.c.o.o;

import messaging.sdk.push.core.internal.MessagingCore;
import messaging.sdk.push.core.internal.PushMessage;
import messaging.sdk.push.core.internal.TaskRunnable;
import messaging.sdk.push.core.internal.TrackingEvent;

import java.util.Map;

public class LaunchEventTask extends TaskRunnable {
    public final boolean fromLocalPush;
    public final PushMessage message;
    public final LaunchActionReceiver receiver;

    public LaunchEventTask(LaunchActionReceiver receiver, boolean fromLocalPush, PushMessage message) {
        this.receiver = receiver;
        this.fromLocalPush = fromLocalPush;
        this.message = message;
    }

    @Override
    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new MainThreadCallback(this));
        String scheduleId;
        // Local notifications use their number as schedule ID, for example 7 becomes "7". Only
        // remote ones add the ID to the event as "sched".
        if (fromLocalPush) {
            scheduleId = String.valueOf(message.notificationNumber);
        } else {
            scheduleId = message.scheduleId;
        }
        LaunchActionReceiver.saveScheduleId(receiver, scheduleId);

        Map<String, Object> params = o.a();
        if (!fromLocalPush) {
            params.put("sched", scheduleId);
        }
        TrackingEvent event = new TrackingEvent(TrackingEvent.Type.LAUNCH, params);
        MessagingCore.sendEvent(event);
    }
}
