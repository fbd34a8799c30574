/*
 * Robolectric tests of the push-messaging SDK against a MessagingServer started for each test.
 * Each test resets the MessagingCore singleton and the Firebase instances. It then initializes the
 * SDK through one helper that routes every callback into an ordered list of strings, and drives an
 * entry point directly: a token refresh, an incoming RemoteMessage, an alarm or a broadcast
 * receiver. Results are read from the shadowed NotificationManager, AlarmManager and
 * WindowManager, from the callback list, and from the events the server recorded for this test's
 * app id. Background work is waited for by idling the main looper in a polling loop.
 */
package jp.co.privonia.sdk.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import messaging.sdk.push.core.internal.MessagingCore;
import messaging.sdk.push.core.internal.PushMessage;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import stubs.MessagingServer;

@RunWith(RobolectricTestRunner.class)
public class PrivoniaMessagingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each callback appends one line such as "receive <message> <extra> <isForeground>", so tests
     * can assert both the content and the order of calls.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * A fresh id per test keeps events recorded by the server during earlier tests from matching
     * event(), which filters on app_id.
     */
    private final String appId = "app-" + System.nanoTime();
    /**
     * Read by initialize when it builds the notification style, so a test must set it before
     * calling initialize.
     */
    private boolean popup;

    @Before
    public void setUp() {
        MessagingServer.start();
        // Clearing the singleton and the Firebase instances keeps configuration and tokens from a
        // previous test out of this one.
        MessagingCore.instance = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseInstanceId.clearInstancesForTest();
    }

    private void initialize(PrivoniaMessaging.Configuration.NotificationOption option) {
        PrivoniaMessaging.Configuration config = new PrivoniaMessaging.Configuration().setNotificationEnabled(true);
        config.setCallback(new PrivoniaMessaging.Callback() {
            public void onReceiveNotification(PrivoniaMessaging.NotificationEvent event, boolean isForeground) {
                calls.add("receive " + event.message + " " + event.extra + " " + isForeground);
            }
            public void onLaunchFromNotification(PrivoniaMessaging.NotificationEvent event) {
                calls.add("launch " + event.message + " " + event.remoteNotification);
            }
            public void onRegisterPush() {
                calls.add("push");
            }
            public void onRegisterUser() {
                calls.add("user");
            }
        });
        config.setNotificationStyle(new PrivoniaMessaging.Configuration.NotificationStyle().setNotificationTitle("Shop")
                .setNotificationIcon("notification_icon").setNotificationPopupEnabled(popup).setNotificationOption(option).setNotificationChanelId("Channel01_news")
                .setNotificationChanelName("News").setSummaryForStackedNotifications("new messages"));
        // Notification taps are expected to start this plain Activity; the tap tests read its
        // class name back from the started intent.
        PrivoniaMessaging.Configuration.setNotificationLaunchActivity(app, Activity.class);
        PrivoniaMessaging.initialize(app, appId, config);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds, idling the main looper each round so results posted back
        // from background threads are delivered. The final idle and the assertion run even when
        // time ran out.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Arguments are key/value pairs, and an odd count throws at data[i + 1]. The message id
     * encodes only the argument count: push("message", "first") gets "m-2", and a call with three
     * pairs gets "m-6".
     */
    private void push(String... data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-" + data.length);
        for (int i = 0; i < data.length; i += 2) {
            builder.addData(data[i], data[i + 1]);
        }
        // The message goes straight to onMessageReceived of a freshly created service. The looper
        // is then idled so notification work posted to the main thread completes before the caller
        // asserts.
        Robolectric.buildService(MaNotificationListenerService.class).create().get().onMessageReceived(builder.build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null" rather than throwing, so a failed
        // assertion shows a readable value.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private JSONObject event(String type) {
        for (JSONObject event : MessagingServer.events()) {
            // Returns the first recorded event for this app id and type, or null, so a test can
            // poll with event(...) != null.
            if (appId.equals(event.optString("app_id")) && type.equals(event.optString("type"))) {
                return event;
            }
        }
        return null;
    }

    /** The host (FCM) has issued this token to the app: Firebase's own store holds it. */
    private void hostIssues(String token) throws Exception {
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:123456789:android:0a1b2c")
                .setApiKey("A" + "b".repeat(38)).setProjectId("member-card").setGcmSenderId("123456789").build());
        FirebaseInstanceId.getInstance();
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        // The JSON stores the app's current versionCode and the current time beside the token. The
        // no-token test passes an empty string here to set up its case.
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().putString("|T|123456789|*",
                new JSONObject().put("token", token).put("appVersion", version).put("timestamp", System.currentTimeMillis()).toString()).commit();
    }

    @Test
    public void initializeKeepsTheConfigurationForServicesStartedLater() {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.STACK);
        // Dropping the singleton and rebuilding it from the context alone checks that initialize
        // left the app id, style, enabled flag and launch activity where a later service start can
        // read them.
        MessagingCore.instance = null;
        MessagingCore.initializeFromContext(app);
        assertEquals(appId, MessagingCore.instance.configuration.getAppId());
        PrivoniaMessaging.Configuration.NotificationStyle style = MessagingCore.instance.configuration.getNotificationStyle();
        assertEquals("Shop|notification_icon|Channel01_news|News|STACK|new messages", style.getNotificationTitle() + "|" + style.getNotificationIcon()
                + "|" + style.getNotificationChanelId() + "|" + style.getNotificationChanelName() + "|" + style.getNotificationOption() + "|"
                + style.getSummaryForStackedNotifications());
        assertTrue(PrivoniaMessaging.isNotificationsEnabled());
        assertEquals(Activity.class.getName(), PrivoniaMessaging.Configuration.getNotificationLaunchActivity(app));
    }

    @Test
    public void tokenRefreshRegistersTheTokenWithTheServer() throws Exception {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        String token = "token-" + System.nanoTime();
        hostIssues(token);
        // onTokenRefresh is called directly on a created service. Registration finishes off the
        // main thread, so the test waits for the "user" callback, which must come after "push".
        Robolectric.buildService(FcmNotificationTokenService.class).create().get().onTokenRefresh();
        await(() -> calls.contains("user"));
        assertEquals(token, PrivoniaMessaging.getRegistrationId());
        JSONObject registration = MessagingServer.registration(token);
        assertEquals(appId, registration.optString("app_id"));
        assertEquals(app.getPackageName(), registration.optString("package"));
        assertEquals(Arrays.asList("push", "user"), calls);
    }

    @Test
    public void tokenRefreshWithoutTokenRegistersNothing() throws Exception {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        hostIssues("");
        Robolectric.buildService(FcmNotificationTokenService.class).create().get().onTokenRefresh();
        // When nothing should happen there is no event to wait for. A fixed 300 ms sleep and one
        // looper idle give background work a chance to run before the test asserts silence.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PrivoniaMessaging.getRegistrationId());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void receivedPushShowsNotificationAndCallsTheApp() {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        // The extra reaches the callback as its raw JSON text. isForeground is true here, while
        // the popup test expects false.
        push("message", "Sale today", "schedule_id", "77", "extra", "{\"page\":\"news\"}");
        assertEquals(1, shown().size());
        assertEquals("Sale today", text(shown().get(0)));
        assertEquals("Channel01_news", shown().get(0).getChannelId());
        assertEquals(Arrays.asList("receive Sale today {\"page\":\"news\"} true"), calls);
    }

    @Test
    public void stackedPushesShareOneNotificationUntilDismissed() throws Exception {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.STACK);
        push("message", "first");
        // In STACK mode both messages share one notification whose number counts them: 2 after two
        // pushes.
        push("message", "second", "schedule_id", "2");
        assertEquals(1, shown().size());
        assertEquals(2, shown().get(0).number);
        // After the cancel intent is sent, the stack count restarts. The next push shows alone,
        // with number 0 rather than 3 and with its own text.
        LaunchActionReceiver.newCancelPendingIntent(app).send();
        shadowOf(Looper.getMainLooper()).idle();
        // The extra "x" pair makes this a three-pair push, so its message id "m-6" differs from
        // the earlier "m-2" and "m-4".
        push("message", "third", "schedule_id", "3", "x", "y");
        assertEquals(0, shown().get(0).number);
        assertEquals("third", text(shown().get(0)));
    }

    @Test
    public void optOutStopsNotificationsAndOutlastsRestart() {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        PrivoniaMessaging.setNotificationsEnabled(false);
        // Initializing again, as on a restart, must leave the opt-out in place until
        // setNotificationsEnabled(true) is called.
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        assertFalse(PrivoniaMessaging.isNotificationsEnabled());
        push("message", "Sale today");
        assertTrue(shown().isEmpty());
        PrivoniaMessaging.setNotificationsEnabled(true);
        push("message", "Sale today");
        assertEquals(1, shown().size());
    }

    @Test
    public void pushWithoutMessageShowsNothing() {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        // Without a "message" key, the push produces neither a notification nor a receive
        // callback.
        push("extra", "{}");
        assertTrue(shown().isEmpty());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void localNotificationIsScheduledFiredAndCancelled() throws Exception {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The delay string counts seconds added to the given date: 1_000_000 ms plus "60" gives a
        // trigger time of 1_060_000 ms.
        PrivoniaMessaging.scheduleLocalNotification(app, "Coupon expires", new Date(1_000_000L), "60");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(1_060_000L, alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent delivers it as the alarm would. Idling the looper then
        // lets the receiver post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coupon expires", text(shown().get(0)));
        PrivoniaMessaging.scheduleLocalNotification(app, "Later", new Date(), "3600");
        PrivoniaMessaging.cancelLocalNotification(app, "Later");
        // peekNextScheduledAlarm leaves the first alarm in the list, so the check only looks past
        // 1_060_000. "Later" would trigger about an hour after now, far above that, and must be
        // gone after cancelLocalNotification.
        assertTrue(alarms.getScheduledAlarms().stream().noneMatch(a -> a.getTriggerAtMs() > 1_060_000L));
    }

    @Test
    public void localSendWithoutEnvelopeShowsNothing() {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        // The intent carries only the action, with no message extras, and the receiver must post
        // nothing.
        new LocalNotificationReceiver().onReceive(app, new Intent("jp.co.privonia.sdk.push.action.local_send"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown().isEmpty());
    }

    @Test
    public void notificationTapOpensTheAppAndSendsLaunchEvent() throws Exception {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        // schedule_id "77" is expected back as the "sched" parameter of the launch event the
        // server records.
        PushMessage message = new PushMessage("{\"message\":\"Sale today\",\"schedule_id\":\"77\",\"message_id\":\"m1\"}");
        new LaunchActionReceiver().onReceive(app, LaunchActionReceiver.newLaunchFromPushIntent(app, message));
        // The tap is handled asynchronously. The test waits until the server has the launch event,
        // then checks the started activity, the launched-from-notification flag and the callback.
        await(() -> event("launch") != null);
        assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("77", event("launch").getJSONObject("params").getString("sched"));
        assertTrue(MessagingCore.instance.launchedFromNotification);
        assertEquals(Arrays.asList("launch Sale today true"), calls);
    }

    @Test
    public void tapWithBrokenMessageStillOpensTheApp() throws Exception {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        // Replacing "message_original" with the unparseable "{" must still start the launch
        // activity. No callback may fire, and the flag must stay false.
        Intent tap = LaunchActionReceiver.newLaunchFromPushIntent(app, new PushMessage("{\"message\":\"x\"}")).putExtra("message_original", "{");
        new LaunchActionReceiver().onReceive(app, tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(calls.isEmpty());
        assertFalse(MessagingCore.instance.launchedFromNotification);
    }

    @Test
    public void pageViewAndCustomEventsReachTheServer() throws Exception {
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        PrivoniaMessaging.sendPageView("AP001TopPage");
        CustomAttribute custom = new CustomAttribute();
        custom.setString("name", "say \"hi\"");
        custom.setInteger("visits", -3);
        custom.setBoolean("member", true);
        custom.setDate("since", 2017, 6, 1);
        custom.setStringArray("tags", Arrays.asList("a", "b\"c"));
        // Removing "visits" from the clone must leave the original intact: sendCustom(custom)
        // still delivers visits = -3, while the copy's map has no entry.
        CustomAttribute copy = custom.clone();
        copy.removeAttribute("visits");
        PrivoniaMessaging.sendCustom(custom);
        // Only the custom event is awaited. The page_view event, sent first, is then read without
        // a wait of its own.
        await(() -> event("custom") != null);
        assertEquals("AP001TopPage", event("page_view").getJSONObject("params").getString("screen"));
        JSONObject attributes = event("custom").getJSONObject("params").getJSONObject("attributes");
        // Each attribute is sent as an object keyed by its type, and quotes inside strings and
        // array items must survive the JSON encoding.
        assertEquals("say \"hi\"", attributes.getJSONObject("name").getJSONObject("string_value").getString("value"));
        assertEquals(-3, attributes.getJSONObject("visits").getJSONObject("sint_value").getInt("value"));
        assertTrue(attributes.getJSONObject("member").getJSONObject("bool_value").getBoolean("value"));
        // The month passed to setDate, 6, must arrive unchanged in the datetime object.
        assertEquals(6, attributes.getJSONObject("since").getJSONObject("datetime").getInt("month"));
        assertEquals("b\"c", attributes.getJSONObject("tags").getJSONObject("string_array").getJSONArray("array").getString(1));
        assertNull(copy.attributes.get("visits"));
    }

    @Test
    public void popupWaitsForOverlayPermissionAndBackClosesIt() {
        popup = true;
        initialize(PrivoniaMessaging.Configuration.NotificationOption.MULTIPLE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With overlays denied, requestOverlayPermission opens the system overlay-permission
        // screen, and the push that follows must add no popup window.
        ShadowSettings.setCanDrawOverlays(false);
        PrivoniaMessaging.requestOverlayPermission(activity, true);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        push("message", "<b>Sale</b>");
        assertNull(popup());
        ShadowSettings.setCanDrawOverlays(true);
        // Once overlays are allowed, the push opens the popup, and neither push posted a
        // notification. calls.get(1) is the second receive callback, with the default extra "{}"
        // and isForeground false.
        push("message", "<b>Sale</b>");
        assertTrue(shown().isEmpty());
        assertEquals("receive <b>Sale</b> {} false", calls.get(1));
        // A back key press, down then up, must remove the popup window.
        popup().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(popup());
    }

    private View popup() {
        // Finds the popup by its view class among the views Robolectric's window manager holds, or
        // returns null when none is attached.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().stream().filter(v -> v instanceof CustomRelativeLayout).findFirst().orElse(null);
    }
}
