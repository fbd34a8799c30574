/*
 * Turns taps on push, local-push and cancel notifications into app launches. The static factories
 * build broadcast intents for this receiver that carry the message JSON and, for remote pushes,
 * the notification number. They wrap these in updatable, immutable PendingIntents. handleIntent
 * parses the message, dismisses the notification, queues a LaunchEventTask, flags the core as
 * launched from a notification and starts the launch activity. That activity is the one stored in
 * configuration, or else the package's launcher.
 */
package jp.co.privonia.sdk.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import e.b.a.a.c.o.o;

import messaging.sdk.push.core.internal.MessagingCore;
import messaging.sdk.push.core.internal.PushMessage;
import messaging.sdk.push.core.internal.PushRegistration;
import messaging.sdk.push.core.internal.TaskRunnable;

public class LaunchActionReceiver extends BroadcastReceiver {
    /**
     * Extra keys shared by the intent factories and handleIntent, so both sides must use the same
     * names.
     */
    private static final String KEY_NOTIFICATION_ID = "notification_id";
    private static final String KEY_MESSAGE_ORIGINAL = "message_original";

    /**
     * newFilter registers all three actions; handleIntent treats any action other than cancel as a
     * launch, and only the local one as local.
     */
    private static final String ACTION_LAUNCH_FROM_PUSH = "jp.co.privonia.sdk.messaging.action.launch_from_push";
    private static final String ACTION_LAUNCH_FROM_LOCAL_PUSH = "jp.co.privonia.sdk.messaging.action.launch_from_local_push";
    private static final String ACTION_LAUNCH_CANCEL = "jp.co.privonia.sdk.messaging.action.launch_cancel";

    public static PendingIntent newCancelPendingIntent(Context context) {
        int id = 0;
        Intent cancelIntent = newCancelIntent(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means every cancel intent shares a single
        // PendingIntent; FLAG_IMMUTABLE, as Android 12 and later require.
        return PendingIntent.getBroadcast(context, id, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The request code is the notification number, so each local notification gets its own
     * PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of one with the same number.
     */
    public static PendingIntent newLaunchFromLocalPushPendingIntent(Context context, PushMessage message) {
        int id = message.notificationNumber;
        Intent intent = newLaunchFromLocalPushIntent(context, message);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The request code is the schedule ID when it parses as an int. For example "42" gives 42,
     * while "abc" or null falls back to 0, so all such messages share one PendingIntent whose
     * extras the latest replaces.
     */
    public static PendingIntent newLaunchFromPushPendingIntent(Context context, PushMessage message) {
        int id = 0;
        try {
            id = Integer.parseInt(message.scheduleId);
        } catch (NumberFormatException ignored) {

        }
        Intent intent = newLaunchFromPushIntent(context, message);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            handleIntent(context, intent);
        } catch (Throwable e) {
            o.a(e);
            try {
                Intent launchIntent = createLaunchIntent(context);
                if (launchIntent != null) {
                    startLaunchActivity(context, launchIntent);
                }
            } catch (Throwable e2) {
                o.a(e2);
            }
        }
    }

    /**
     * Needs a non-null action; without one, equals throws and onReceive's fallback opens the app.
     */
    public final void handleIntent(Context context, Intent intent) {
        if (!MessagingCore.isInitialized()) {
            MessagingCore.initializeFromContext(context.getApplicationContext());
        }
        String action = intent.getAction();
        if (action.equals(ACTION_LAUNCH_CANCEL)) {
            o.a(context);
        } else {
            Intent launchIntent = createLaunchIntent(context);
            // With no launchable activity there is nothing to open, so the message is neither
            // parsed nor reported.
            if (launchIntent == null) {
                return;
            }

            String messageOriginal = intent.getStringExtra(KEY_MESSAGE_ORIGINAL);

            // Local-push intents carry no notification id, so the -1 default skips the cancel
            // below for them.
            int notificationId = intent.getIntExtra(KEY_NOTIFICATION_ID, -1);
            final PushMessage message;
            try {
                message = new PushMessage(messageOriginal);
            } catch (IllegalArgumentException e) {
                // An unparseable message still opens the app, but the notification is not
                // dismissed and no launch is reported.
                o.a(e);
                startLaunchActivity(context, launchIntent);
                return;
            }

            o.a(context);
            if (notificationId >= 0) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            }

            boolean fromLocalPush = action.equals(ACTION_LAUNCH_FROM_LOCAL_PUSH);
            LaunchEventTask task = new LaunchEventTask(this, fromLocalPush, message);
            o.a(task);
            // Set before the activity is started, so code that reads it during that start already
            // sees true.
            MessagingCore.instance.launchedFromNotification = true;
            startLaunchActivity(context, launchIntent);
        }
    }

    public static IntentFilter newFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LAUNCH_FROM_PUSH);
        filter.addAction(ACTION_LAUNCH_FROM_LOCAL_PUSH);
        filter.addAction(ACTION_LAUNCH_CANCEL);
        return filter;
    }

    public static Intent newCancelIntent(Context context) {
        Intent intent = new Intent(context, LaunchActionReceiver.class);
        intent.setAction(ACTION_LAUNCH_CANCEL);
        return intent;
    }

    public static Intent newLaunchFromLocalPushIntent(Context context, PushMessage message) {
        Intent intent = new Intent(context, LaunchActionReceiver.class);
        intent.setAction(ACTION_LAUNCH_FROM_LOCAL_PUSH);
        intent.putExtra(KEY_MESSAGE_ORIGINAL, message.originalJson);
        return intent;
    }

    public static Intent newLaunchFromPushIntent(Context context, PushMessage message) {
        Intent intent = new Intent(context, LaunchActionReceiver.class);
        intent.setAction(ACTION_LAUNCH_FROM_PUSH);
        intent.putExtra(KEY_MESSAGE_ORIGINAL, message.originalJson);
        intent.putExtra(KEY_NOTIFICATION_ID, message.notificationNumber);
        return intent;
    }

    /**
     * A stored name that loads as a class wins. An empty name, or one that fails to load, falls
     * back to the package's launcher intent, which is null when the package has none.
     */
    public final Intent createLaunchIntent(Context context) {
        String name = PrivoniaMessaging.Configuration.getNotificationLaunchActivity(context);
        if (!TextUtils.isEmpty(name)) {
            try {
                Class<?> cls = Class.forName(name);
                return new Intent(context, cls);
            } catch (ClassNotFoundException e) {
                // Falls back to the package's launch activity.
            }
        }
        name = context.getPackageName();
        return context.getPackageManager()
                .getLaunchIntentForPackage(name);
    }

    public final void startLaunchActivity(final Context context, final Intent intent) {
        // NEW_TASK is needed because a receiver's context is not an activity. setFlags replaces
        // any flags the intent already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        o.a((Runnable) new TaskRunnable() {
            @Override
            public void execute() {
                context.startActivity(intent);
            }
        });
    }

    /**
     * Empty or null schedule IDs are skipped, so the ID stored earlier is kept.
     */
    public static void saveScheduleId(LaunchActionReceiver receiver, String scheduleId) {
        if (!TextUtils.isEmpty(scheduleId)) {
            PushRegistration pushRegistration = MessagingCore.instance.pushRegistration;
            pushRegistration.editor.putString("scheduleId", scheduleId);
            pushRegistration.editor.apply();
        }
    }
}
