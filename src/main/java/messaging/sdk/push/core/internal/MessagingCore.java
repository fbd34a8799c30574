/*
 * Runs the messaging SDK from one shared core held in the static instance. initialize saves the
 * configuration to two SharedPreferences files and then calls start; initializeFromContext
 * rebuilds a Configuration from those files when code runs before the app has initialised, and
 * scheduleLocalNotification does so itself when no core exists. start replaces the core, carries
 * over the count of started activities and moves the lifecycle callbacks to the new core. Events
 * go out through sendEvent and post as JSON to serverUrl, local notifications are alarms that fire
 * LocalNotificationReceiver, and incoming messages are shown by showNotification or showPopup.
 */
package messaging.sdk.push.core.internal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;

import e.b.a.a.c.o.o;

import jp.co.privonia.sdk.messaging.CustomAttribute;
import jp.co.privonia.sdk.messaging.LaunchActionReceiver;
import jp.co.privonia.sdk.messaging.LocalNotificationReceiver;
import jp.co.privonia.sdk.messaging.PrivoniaMessaging.Callback;
import jp.co.privonia.sdk.messaging.PrivoniaMessaging.Configuration;
import jp.co.privonia.sdk.messaging.PrivoniaMessaging.Configuration.NotificationOption;
import jp.co.privonia.sdk.messaging.PrivoniaMessaging.Configuration.NotificationStyle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

/**
 * The SDK's engine: the configuration (kept in SharedPreferences so that services and receivers can restore it),
 * the push registration, notifications, local notifications and the events sent to the messaging server.
 */
public class MessagingCore {
    /**
     * Replaced on each start; sendEvent, post, isNotificationsEnabled, showNotification and
     * showPopup dereference it without a null check, so one of the initialize methods must run
     * first.
     */
    public static MessagingCore instance;

    private static final String CONFIGURATION = "jp.co.privonia.sdk.messaging.configuration";
    private static final String LOCAL_SEND = "jp.co.privonia.sdk.push.action.local_send";
    /** The one notification id of the OVERWRITE and STACK options. */
    private static final int SINGLE_NOTIFICATION_ID = 0;

    public final Context context;
    public final Settings settings;
    public final PushRegistration pushRegistration;
    public final String serverUrl;
    public Configuration configuration;
    public Callback callback;
    public BackKeyListener backKeyListener;
    public boolean launchedFromNotification;
    /**
     * Activities started and not yet stopped, kept by lifecycle; zero means the app is in the
     * background.
     */
    private int startedActivities;
    /**
     * The view currently added to the window manager by showPopup, or null when none is shown.
     */
    private View popup;

    private MessagingCore(Context context, Configuration configuration) {
        this.context = context;
        this.settings = new Settings(context);
        this.pushRegistration = new PushRegistration(context);
        // The user's own choice (setNotificationsEnabled) outlasts the configured default.
        configuration.setNotificationEnabled(settings.isNotificationEnabled(configuration.isNotificationEnabled()));
        this.configuration = configuration;
        this.callback = configuration.getCallback();
        String url = context.getString(o.a(context, configuration.isSandboxModeEnabled() ? "privonia_messaging_sandbox_url" : "privonia_messaging_server_url", "string"));
        // One trailing slash is dropped so that paths such as "/v1/events" can be appended without
        // doubling it: a value "x/" becomes "x".
        this.serverUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static void initialize(Application application, Configuration configuration) {
        NotificationStyle style = configuration.getNotificationStyle();
        // The values are written before start so that initializeFromContext, run later in a
        // service or receiver, rebuilds the same configuration.
        application.getSharedPreferences(CONFIGURATION, Context.MODE_PRIVATE).edit()
                .putString("appId", configuration.getAppId())
                .putBoolean("sandboxModeEnabled", configuration.isSandboxModeEnabled())
                .putBoolean("notificationEnabled", configuration.isNotificationEnabled())
                .apply();
        application.getSharedPreferences(CONFIGURATION + ".notificationStyle", Context.MODE_PRIVATE).edit()
                .putString("notificationIcon", style.getNotificationIcon())
                .putString("notificationTitle", style.getNotificationTitle())
                .putBoolean("notificationPopupEnabled", style.isNotificationPopupEnabled())
                .putString("notificationChanelId", style.getNotificationChanelId())
                .putString("notificationChanelName", style.getNotificationChanelName())
                .putString("notificationOption", style.getNotificationOption().name())
                .putString("summaryForStackedNotifications", style.getSummaryForStackedNotifications())
                .apply();
        start(application, configuration);
    }

    /** Restores the core from the stored configuration, for a service or receiver started before the app. */
    public static void initializeFromContext(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(CONFIGURATION, Context.MODE_PRIVATE);
        // With nothing stored the defaults are appId null, sandbox off and notifications on.
        Configuration configuration = new Configuration()
                .setAppId(preferences.getString("appId", null))
                .setSandboxModeEnabled(preferences.getBoolean("sandboxModeEnabled", false))
                .setNotificationEnabled(preferences.getBoolean("notificationEnabled", true))
                .setNotificationStyle(NotificationStyle.loadFromPreferences(appContext));
        // Set only when still empty, so a value already placed there is not replaced.
        if (AppInfo.packageName == null) {
            AppInfo.packageName = appContext.getPackageName();
        }
        start(appContext, configuration);
    }

    private static void start(Context context, Configuration configuration) {
        MessagingCore core = new MessagingCore(context, configuration);
        MessagingCore previous = instance;
        if (previous != null) {
            // Copying the count keeps isInBackground right across a restart: with two activities
            // started, the new core begins at 2 instead of 0.
            core.startedActivities = previous.startedActivities;
            core.launchedFromNotification = previous.launchedFromNotification;
        }
        if (context instanceof Application) {
            // The previous core's callbacks are removed so that only one core counts activities; a
            // core started from a non-Application context registers none.
            if (previous != null && previous.context instanceof Application) {
                ((Application) previous.context).unregisterActivityLifecycleCallbacks(previous.lifecycle);
            }
            ((Application) context).registerActivityLifecycleCallbacks(core.lifecycle);
        }
        instance = core;
        // A token stored before the server took it is sent now.
        if (core.pushRegistration.hasRegistrationId() && !core.pushRegistration.isRegistrationIdSent()) {
            o.a(new RegistrationTask(new RegistrationRequest()));
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void sendPageView(String screenName) {
        Map<String, Object> params = o.a();
        // The PAGE_VIEW event carries just the screen name under "screen".
        params.put("screen", screenName);
        sendEvent(new TrackingEvent(TrackingEvent.Type.PAGE_VIEW, params));
    }

    @SuppressWarnings("unchecked")
    public static void sendCustom(CustomAttribute custom) throws JSONException {
        // Each attribute is a JSON fragment; the server gets them as JSON, not as text.
        JSONObject attributes = new JSONObject();
        // Each value must be the text of a JSON object: "{\"n\":1}" is stored as an object, while
        // "5" or an array makes JSONObject throw JSONException before anything is sent.
        for (Map.Entry<String, String> entry : ((Map<String, String>) custom.convertToMap().get("attributes")).entrySet()) {
            attributes.put(entry.getKey(), new JSONObject(entry.getValue()));
        }
        Map<String, Object> params = o.a();
        params.put("attributes", attributes);
        sendEvent(new TrackingEvent(TrackingEvent.Type.CUSTOM, params));
    }

    public static void sendEvent(final TrackingEvent event) {
        // The core is taken when the event is queued, so app_id, registration_id and user_id come
        // from that core even if start replaces it before the task runs; post itself reads
        // serverUrl from whatever core is current then.
        final MessagingCore core = instance;
        o.a(new TaskRunnable() {
            @Override
            public void execute() {
                try {
                    JSONObject body = event.toJson();
                    body.put("app_id", core.configuration.getAppId());
                    body.put("registration_id", core.pushRegistration.getRegistrationId());
                    body.put("user_id", core.pushRegistration.getUserId());
                    // The answer is not read; when post returns null the event is dropped, with no
                    // retry here.
                    post("/v1/events", body);
                } catch (JSONException e) {
                    o.a(e);
                }
            }
        });
    }

    /** Posts JSON to the messaging server; its JSON answer, or null when the call failed. */
    static JSONObject post(String path, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            // Also ends in null when instance is unset, since the NullPointerException is caught
            // below.
            connection = (HttpURLConnection) new URL(instance.serverUrl + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connect and read each wait at most 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Only 2xx counts as success: 204 gives 2 and passes, 302 gives 3 and fails.
            if (status / 100 != 2) {
                throw new java.io.IOException("HTTP " + status + " from " + path);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            String text = answer.toString("UTF-8").trim();
            // An empty body, as with 204, gives an empty object rather than null, so null always
            // means failure.
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            o.a(e);
            return null;
        } finally {
            if (connection != null) {
                // The connection is closed on every path, success or failure.
                connection.disconnect();
            }
        }
    }

    public static boolean isNotificationsEnabled() {
        return instance.configuration.isNotificationEnabled();
    }

    /** True while none of the app's activities is started. */
    public static boolean isInBackground() {
        // Also true before any core exists.
        return instance == null || instance.startedActivities == 0;
    }

    public static boolean hasOverlayPermission(Activity activity) {
        // Below Android 6.0 (API 23) overlay permission comes with the manifest, so the runtime
        // check is skipped.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.canDrawOverlays(activity);
    }

    /** Opens the system screen where the user allows the overlay, when it is wanted and not yet allowed. */
    public static void requestOverlayPermission(Activity activity, boolean request) {
        if (request && !hasOverlayPermission(activity)) {
            activity.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    /** Shows scheduleId as a notification scheduleTime seconds after baseDate (LocalNotificationReceiver). */
    public static void scheduleLocalNotification(Context context, String scheduleId, Date baseDate, String scheduleTime) {
        Context appContext = context.getApplicationContext();
        // The envelope reads instance.configuration below, so a missing core is restored from the
        // stored settings first.
        if (!isInitialized()) {
            initializeFromContext(appContext);
        }
        LocalNotificationEnvelope envelope = new LocalNotificationEnvelope();
        envelope.label = instance.configuration.getNotificationStyle().getNotificationTitle();
        envelope.scheduleId = scheduleId;
        envelope.message = scheduleId;
        // scheduleTime is whole seconds as text, surrounding spaces allowed: a base of 1,000,000
        // ms and " 60 " give 1,060,000 ms; non-numeric text throws NumberFormatException.
        envelope.scheduledAt = baseDate.getTime() + Long.parseLong(scheduleTime.trim()) * 1000L;
        Bundle bundle = new Bundle();
        // The envelope travels as a Serializable inside a nested Bundle, both under the key
        // "envelop".
        bundle.putSerializable("envelop", envelope);
        Intent intent = newLocalSendIntent(appContext).putExtra("envelop", bundle);
        // All alarms share one action and receiver, and extras do not count when Android matches
        // PendingIntents, so the request code from PushMessage.number(scheduleId) is what tells
        // alarms apart; an equal code reuses the PendingIntent, FLAG_UPDATE_CURRENT puts in the
        // new envelope and set replaces the earlier alarm.
        PendingIntent operation = PendingIntent.getBroadcast(appContext, PushMessage.number(scheduleId), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, envelope.scheduledAt, operation);
    }

    public static void cancelLocalNotification(Context context, String scheduleId) {
        Context appContext = context.getApplicationContext();
        // FLAG_NO_CREATE looks up the PendingIntent made by scheduleLocalNotification without
        // making one and gives null when none exists, so an unknown id is ignored; this needs the
        // same request code and an equal intent from newLocalSendIntent.
        PendingIntent operation = PendingIntent.getBroadcast(appContext, PushMessage.number(scheduleId), newLocalSendIntent(appContext),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (operation != null) {
            ((AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
            // Cancelling the PendingIntent too stops later FLAG_NO_CREATE lookups from finding it.
            operation.cancel();
        }
    }

    private static Intent newLocalSendIntent(Context context) {
        return new Intent(context, LocalNotificationReceiver.class).setAction(LOCAL_SEND);
    }

    /** Shows the message on the configured channel: one notification each, one overwritten, or one stacked. */
    public static void showNotification(Context context, PushMessage message, boolean local) {
        Configuration configuration = instance.configuration;
        NotificationStyle style = configuration.getNotificationStyle();
        NotificationOption option = style.getNotificationOption();
        if (!configuration.isNotificationEnabled() || option == NotificationOption.NONE) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = style.getNotificationChanelId();
        // From Android 8.0 (API 26) a notification needs a channel; it is created only when
        // missing, so a changed channel name has no effect on an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, style.getNotificationChanelName(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = o.a(context, style.getNotificationIcon(), "drawable");
        // When the configured icon name yields 0, the app icon is used, then the platform default
        // if the app has none.
        if (icon == 0) {
            icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        }
        // Title order: the message's label, then the configured title, then the app's label.
        String title = message.label != null ? message.label : style.getNotificationTitle();
        if (title == null) {
            title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message.text)
                .setAutoCancel(true)
                .setContentIntent(local ? LaunchActionReceiver.newLaunchFromLocalPushPendingIntent(context, message)
                        : LaunchActionReceiver.newLaunchFromPushPendingIntent(context, message))
                .setDeleteIntent(LaunchActionReceiver.newCancelPendingIntent(context));
        // With the default option each message keeps its own id, so messages with different
        // numbers stand side by side; OVERWRITE and STACK reuse id 0 so each new one replaces the
        // last.
        int id = message.notificationNumber;
        if (option == NotificationOption.OVERWRITE) {
            id = SINGLE_NOTIFICATION_ID;
        } else if (option == NotificationOption.STACK) {
            id = SINGLE_NOTIFICATION_ID;
            // The stack holds every message since the notification was last opened or dismissed (o.a(Context)).
            SharedPreferences stack = context.getSharedPreferences(o.STACK_PREFERENCES, Context.MODE_PRIVATE);
            JSONArray texts;
            try {
                texts = new JSONArray(stack.getString("messages", "[]"));
            } catch (JSONException e) {
                // Unreadable stored text starts a fresh stack rather than failing.
                texts = new JSONArray();
            }
            texts.put(message.text);
            stack.edit().putString("messages", texts.toString()).apply();
            // A single message stays a plain notification; from two on, lines are listed newest
            // first, so stored ["a","b","c"] shows c, b, a with number 3.
            if (texts.length() > 1) {
                NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
                for (int i = texts.length() - 1; i >= 0; i--) {
                    inbox.addLine(texts.optString(i));
                }
                inbox.setSummaryText(style.getSummaryForStackedNotifications());
                builder.setStyle(inbox).setNumber(texts.length());
            }
        }
        manager.notify(id, builder.build());
    }

    /** Shows the message in the SDK's popup over the screen when the style enables it and the user allows overlays; back closes it. */
    public static void showPopup(Context context, PushMessage message) {
        final MessagingCore core = instance;
        if (!core.configuration.getNotificationStyle().isNotificationPopupEnabled()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(context)) {
            return;
        }
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (core.popup != null) {
            // An open popup is removed first so this method leaves at most one on screen; its back
            // key listener is replaced below.
            windowManager.removeView(core.popup);
        }
        final View popup = LayoutInflater.from(context).inflate(o.a(context, "jp_co_privonia_messaging_sdk_popup", "layout"), null);
        WebView webView = popup.findViewById(o.a(context, "jp_co_privonia_messaging_sdk_webview", "id"));
        // message.text is shown as HTML with no base URL.
        webView.loadDataWithBaseURL(null, message.text, "text/html", "UTF-8", null);
        core.popup = popup;
        // The listener closes only the popup made here and clears both fields, so a later
        // showPopup finds nothing to remove.
        core.backKeyListener = new BackKeyListener() {
            @Override
            public void onBackKey() {
                windowManager.removeView(popup);
                core.popup = null;
                core.backKeyListener = null;
            }
        };
        // Flags 0 leaves the window focusable, so key events such as back reach the popup;
        // TYPE_APPLICATION_OVERLAY is needed from Android 8.0 and TYPE_PHONE serves earlier
        // versions.
        windowManager.addView(popup, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.TRANSLUCENT));
    }

    /**
     * Only started and stopped matter; they keep startedActivities for isInBackground.
     */
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at 0 because a core registered after an activity started will see that
            // activity's stop without its start.
            startedActivities = Math.max(0, startedActivities - 1);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
